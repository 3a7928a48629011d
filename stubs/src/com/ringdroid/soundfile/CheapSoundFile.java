// Stand-in for ringdroid's sound file class (an outside library no registry serves):
// reads the 16-bit PCM frames of a WAV file, gives their gains and writes a range of frames back
// to a WAV file. No codec is rebuilt: a file of any other extension is refused with null.
package com.ringdroid.soundfile;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Parses a RIFF/WAVE header chunk by chunk until the data chunk. It then reads the PCM data in
 * frames of 1024 samples per channel and keeps each frame's root-mean-square gain. writeFile
 * copies a byte range of that data behind a new 44-byte header.
 */
public class CheapSoundFile {

	/** Told the loaded fraction; returning false stops the load. */
	public interface ProgressListener {
		boolean reportProgress(double fractionComplete);
	}

	private static final int SAMPLES_PER_FRAME = 1024;

	private File file;
	private int sampleRate;
	private int channels;
	private long dataOffset;
	private long dataLength;
	private int numFrames;
	private int[] frameGains;

	private CheapSoundFile() {
	}

	/**
	 * Loads a WAV file. Returns null for a file that is not a WAV by its extension; throws for a
	 * missing or unreadable file.
	 */
	public static CheapSoundFile create(String path, ProgressListener listener) throws IOException {
		File f = new File(path);
		if (!f.exists()) {
			throw new FileNotFoundException(path);
		}
		// Only .wav files are loaded in this stub. Ringdroid picks a reader by extension and also
		// loads formats such as MP3 and AAC, giving null only for an extension it does not know.
		if (!f.getName().toLowerCase().endsWith(".wav")) {
			return null;
		}
		CheapSoundFile soundFile = new CheapSoundFile();
		soundFile.read(f, listener);
		return soundFile;
	}

	private void read(File f, ProgressListener listener) throws IOException {
		file = f;
		DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(f)));
		try {
			byte[] id = new byte[4];
			in.readFully(id);
			if (!"RIFF".equals(new String(id, "US-ASCII"))) {
				throw new IOException("not a RIFF file: " + f);
			}
			readIntLE(in);
			in.readFully(id);
			if (!"WAVE".equals(new String(id, "US-ASCII"))) {
				throw new IOException("not a WAVE file: " + f);
			}
			long pos = 12;
			int bits = 0;
			while (true) {
				in.readFully(id);
				long size = readIntLE(in) & 0xffffffffL;
				pos += 8;
				String chunk = new String(id, "US-ASCII");
				if ("fmt ".equals(chunk)) {
					int format = readShortLE(in);
					channels = readShortLE(in);
					sampleRate = readIntLE(in);
					readIntLE(in);
					readShortLE(in);
					bits = readShortLE(in);
					if (format != 1 || bits != 16 || channels < 1) {
						throw new IOException("only 16-bit PCM WAV files are read: " + f);
					}
					skipFully(in, size - 16 + (size & 1));
				} else if ("data".equals(chunk)) {
					if (bits == 0) {
						throw new IOException("data before fmt: " + f);
					}
					dataOffset = pos;
					dataLength = Math.min(size, f.length() - pos);
					break;
				} else {
					skipFully(in, size + (size & 1));
				}
				pos += size + (size & 1);
			}
			readFrames(in, listener);
		} finally {
			in.close();
		}
	}

	private void readFrames(DataInputStream in, ProgressListener listener) throws IOException {
		int frameBytes = SAMPLES_PER_FRAME * channels * 2;
		numFrames = (int) ((dataLength + frameBytes - 1) / frameBytes);
		frameGains = new int[numFrames];
		byte[] buffer = new byte[frameBytes];
		for (int i = 0; i < numFrames; i++) {
			int length = (int) Math.min(frameBytes, dataLength - (long) i * frameBytes);
			in.readFully(buffer, 0, length);
			double sum = 0;
			int samples = length / 2;
			for (int j = 0; j + 1 < length; j += 2) {
				int sample = (short) ((buffer[j] & 0xff) | (buffer[j + 1] << 8));
				sum += (double) sample * sample;
			}
			frameGains[i] = samples == 0 ? 0 : (int) Math.sqrt(sum / samples);
			if (listener != null && !listener.reportProgress((double) (i + 1) / numFrames)) {
				break;
			}
		}
	}

	public int getNumFrames() {
		return numFrames;
	}

	public int[] getFrameGains() {
		return frameGains;
	}

	public int getSampleRate() {
		return sampleRate;
	}

	public int getSamplesPerFrame() {
		return SAMPLES_PER_FRAME;
	}

	/** Writes frames [startFrame, startFrame + frameCount) as a WAV file of the same format. */
	public void writeFile(File outFile, int startFrame, int frameCount) throws IOException {
		long frameBytes = (long) SAMPLES_PER_FRAME * channels * 2;
		long start = Math.min(startFrame * frameBytes, dataLength);
		long length = Math.max(0, Math.min(frameCount * frameBytes, dataLength - start));
		RandomAccessFile in = new RandomAccessFile(file, "r");
		FileOutputStream out = new FileOutputStream(outFile);
		try {
			out.write(wavHeader(length));
			in.seek(dataOffset + start);
			byte[] buffer = new byte[8192];
			while (length > 0) {
				int n = in.read(buffer, 0, (int) Math.min(buffer.length, length));
				if (n < 0) {
					break;
				}
				out.write(buffer, 0, n);
				length -= n;
			}
		} finally {
			in.close();
			out.close();
		}
	}

	private byte[] wavHeader(long dataSize) {
		int blockAlign = channels * 2;
		byte[] h = new byte[44];
		putAscii(h, 0, "RIFF");
		putIntLE(h, 4, (int) (36 + dataSize));
		putAscii(h, 8, "WAVE");
		putAscii(h, 12, "fmt ");
		putIntLE(h, 16, 16);
		h[20] = 1;
		h[22] = (byte) channels;
		putIntLE(h, 24, sampleRate);
		putIntLE(h, 28, sampleRate * blockAlign);
		h[32] = (byte) blockAlign;
		h[34] = 16;
		putAscii(h, 36, "data");
		putIntLE(h, 40, (int) dataSize);
		return h;
	}

	private static void putAscii(byte[] b, int at, String s) {
		for (int i = 0; i < 4; i++) {
			b[at + i] = (byte) s.charAt(i);
		}
	}

	private static void putIntLE(byte[] b, int at, int v) {
		for (int i = 0; i < 4; i++) {
			b[at + i] = (byte) (v >> (8 * i));
		}
	}

	private static int readIntLE(DataInputStream in) throws IOException {
		return Integer.reverseBytes(in.readInt());
	}

	private static int readShortLE(DataInputStream in) throws IOException {
		return Short.reverseBytes(in.readShort()) & 0xffff;
	}

	private static void skipFully(DataInputStream in, long n) throws IOException {
		while (n > 0) {
			long skipped = in.skip(n);
			if (skipped <= 0) {
				throw new EOFException();
			}
			n -= skipped;
		}
	}
}
