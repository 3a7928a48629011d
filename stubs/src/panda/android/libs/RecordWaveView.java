// Stand-in for panda.android.libs.RecordWaveView (an outside view no registry serves): records the
// microphone through AudioRecord into a WAV file, draws the input level, plays the recording back
// through MediaPlayer and tells its RecordListener about each step on the main thread.
package panda.android.libs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RecordWaveView extends View {

	public interface RecordListener {
		void onRecordProgress(float time);

		void onRecordStart();

		void onRecordStop();

		void onPlayStart();

		void onPlayStop();
	}

	private static final int SAMPLE_RATE = 44100;
	private static final int LEVELS = 100;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Paint paint = new Paint();
	private final float[] levels = new float[LEVELS];
	private int levelCount;
	private RecordListener listener;
	private volatile boolean recording;
	private volatile boolean progressPending;
	private Thread recordThread;
	private String recordedPath;
	private MediaPlayer player;

	public RecordWaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.rgb(0x33, 0x99, 0xcc));
	}

	public void setListener(RecordListener listener) {
		this.listener = listener;
	}

	/** The last finished recording, or null when nothing was recorded. */
	public String getRecordedPath() {
		return recordedPath;
	}

	public synchronized void startRecording() {
		if (recordThread != null) {
			return;
		}
		stopPlayback();
		File dir = getContext().getExternalFilesDir("record");
		if (dir == null) {
			dir = getContext().getFilesDir();
		}
		dir.mkdirs();
		String name = "record_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".wav";
		final File file = new File(dir, name);
		levelCount = 0;
		recording = true;
		recordThread = new Thread("RecordWaveView") {
			@Override
			public void run() {
				record(file);
			}
		};
		recordThread.start();
	}

	public void stopRecording() {
		recording = false;
	}

	private void record(File file) {
		boolean saved = false;
		AudioRecord recorder = null;
		RandomAccessFile out = null;
		try {
			int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
			int bufferSize = Math.max(minBuffer, 4096);
			recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, bufferSize);
			out = new RandomAccessFile(file, "rw");
			out.setLength(0);
			out.write(new byte[44]);
			recorder.startRecording();
			runOnMain(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.onRecordStart();
					}
				}
			});
			short[] samples = new short[bufferSize / 2];
			byte[] bytes = new byte[samples.length * 2];
			long total = 0;
			while (recording) {
				int n = recorder.read(samples, 0, samples.length);
				if (n < 0) {
					break;
				}
				int peak = 0;
				for (int i = 0; i < n; i++) {
					bytes[2 * i] = (byte) samples[i];
					bytes[2 * i + 1] = (byte) (samples[i] >> 8);
					peak = Math.max(peak, Math.abs((int) samples[i]));
				}
				out.write(bytes, 0, 2 * n);
				total += n;
				showProgress(peak / 32768f, total / (float) SAMPLE_RATE);
			}
			recorder.stop();
			out.seek(0);
			out.write(wavHeader(total * 2));
			saved = true;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			if (recorder != null) {
				recorder.release();
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		final String path = saved ? file.getAbsolutePath() : null;
		runOnMain(new Runnable() {
			@Override
			public void run() {
				synchronized (RecordWaveView.this) {
					recordThread = null;
				}
				recording = false;
				if (path != null) {
					recordedPath = path;
				}
				if (listener != null) {
					listener.onRecordStop();
				}
			}
		});
	}

	/** Posts at most one level and time update at a time, so a fast source cannot flood the main thread. */
	private void showProgress(final float level, final float time) {
		if (progressPending) {
			return;
		}
		progressPending = true;
		runOnMain(new Runnable() {
			@Override
			public void run() {
				progressPending = false;
				levels[levelCount % LEVELS] = level;
				levelCount++;
				invalidate();
				if (listener != null) {
					listener.onRecordProgress(time);
				}
			}
		});
	}

	private void runOnMain(Runnable r) {
		handler.post(r);
	}

	public void togglePlayback() {
		if (player != null) {
			stopPlayback();
			return;
		}
		if (recordedPath == null) {
			return;
		}
		MediaPlayer mp = new MediaPlayer();
		try {
			mp.setDataSource(recordedPath);
			mp.prepare();
		} catch (IOException e) {
			e.printStackTrace();
			mp.release();
			return;
		}
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer m) {
				stopPlayback();
			}
		});
		player = mp;
		mp.start();
		if (listener != null) {
			listener.onPlayStart();
		}
	}

	private void stopPlayback() {
		if (player == null) {
			return;
		}
		player.release();
		player = null;
		if (listener != null) {
			listener.onPlayStop();
		}
	}

	/** Stops any recording and playback. */
	public void release() {
		recording = false;
		if (player != null) {
			player.release();
			player = null;
		}
	}

	private static byte[] wavHeader(long dataSize) {
		byte[] h = new byte[44];
		putAscii(h, 0, "RIFF");
		putIntLE(h, 4, (int) (36 + dataSize));
		putAscii(h, 8, "WAVE");
		putAscii(h, 12, "fmt ");
		putIntLE(h, 16, 16);
		h[20] = 1;
		h[22] = 1;
		putIntLE(h, 24, SAMPLE_RATE);
		putIntLE(h, 28, SAMPLE_RATE * 2);
		h[32] = 2;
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

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = Math.min(levelCount, LEVELS);
		if (count == 0) {
			return;
		}
		float step = getWidth() / (float) LEVELS;
		float mid = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			float level = levels[(levelCount - count + i) % LEVELS];
			float x = i * step + step / 2;
			canvas.drawLine(x, mid - level * mid, x, mid + level * mid, paint);
		}
	}
}
