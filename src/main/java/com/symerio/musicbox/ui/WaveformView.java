/*
 * Draws each frame's gain as a vertical bar centred on the view's middle row, with one bar per
 * pixel column. Bars inside the start–end selection get the selected colour, and a line marks the
 * play position. The zoom index decides how many pixels one frame covers, and every pixel position
 * scales when the zoom changes. setParameters and setPlayback only store values and redraw, so the
 * caller keeps start, end, offset and the play position in the current zoom's pixels.
 */
package com.symerio.musicbox.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ringdroid.soundfile.CheapSoundFile;

/**
 * 波形视图
 * Draws the frame gains of the loaded sound file, one column per pixel, with the selection
 * between start and end highlighted and a line at the play position. Positions are in pixels of
 * the whole waveform at the current zoom; offset is the first pixel shown.
 */
public class WaveformView extends View {

	/** Pixels per frame at each zoom level. */
	private static final float[] ZOOM_FACTORS = {0.125f, 0.25f, 0.5f, 1f, 2f, 4f};
	/**
	 * Index into ZOOM_FACTORS: level 3 draws one pixel per frame, and each level up doubles the
	 * pixels per frame.
	 */
	private static final int DEFAULT_ZOOM = 3;

	private final Paint selectedPaint = new Paint();
	private final Paint unselectedPaint = new Paint();
	private final Paint playbackPaint = new Paint();
	private CheapSoundFile soundFile;
	/**
	 * Largest frame gain, used to scale the bars so that the loudest frame fills the full height.
	 */
	private int maxGain;
	private int zoomLevel = DEFAULT_ZOOM;
	private int start;
	private int end;
	private int offset;
	/**
	 * -1 lies left of any offset of 0 or more, so no play line is drawn until a position is set.
	 */
	private int playbackPos = -1;

	public WaveformView(Context context, AttributeSet attrs) {
		super(context, attrs);
		selectedPaint.setColor(Color.rgb(0x33, 0x99, 0xcc));
		unselectedPaint.setColor(Color.rgb(0x99, 0x99, 0x99));
		playbackPaint.setColor(Color.rgb(0xcc, 0x33, 0x33));
	}

	public void setSoundFile(CheapSoundFile soundFile) {
		this.soundFile = soundFile;
		// Starts at 1 rather than 0, so a file whose gains are all 0 still divides by 1 in onDraw.
		maxGain = 1;
		for (int gain : soundFile.getFrameGains()) {
			maxGain = Math.max(maxGain, gain);
		}
		// A new file always opens at one pixel per frame, whatever zoom the previous file used.
		zoomLevel = DEFAULT_ZOOM;
		invalidate();
	}

	public void setParameters(int start, int end, int offset) {
		this.start = start;
		this.end = end;
		this.offset = offset;
		invalidate();
	}

	public void setPlayback(int pos) {
		playbackPos = pos;
		invalidate();
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}

	public int getOffset() {
		return offset;
	}

	public int getMaxPos() {
		return soundFile == null ? 0 : framesToPixels(soundFile.getNumFrames());
	}

	public void zoomIn() {
		if (zoomLevel < ZOOM_FACTORS.length - 1) {
			zoom(zoomLevel + 1);
		}
	}

	public void zoomOut() {
		if (zoomLevel > 0) {
			zoom(zoomLevel - 1);
		}
	}

	/** Rescales the positions to the new level and keeps the centre of the view in place. */
	private void zoom(int level) {
		// Example: from level 3 to 4 the ratio is 2; with width 400 (half 200) and offset 100, the
		// centre pixel 300 becomes 600, so the new offset is 600 - 200 = 400.
		float ratio = ZOOM_FACTORS[level] / ZOOM_FACTORS[zoomLevel];
		int half = getWidth() / 2;
		// Set before the clamp below, because getMaxPos measures the waveform at the new level.
		zoomLevel = level;
		start = Math.round(start * ratio);
		end = Math.round(end * ratio);
		offset = Math.round((offset + half) * ratio) - half;
		// max is applied last, so a waveform narrower than the view clamps to offset 0.
		offset = Math.max(0, Math.min(offset, getMaxPos() - getWidth()));
		invalidate();
	}

	public int pixelsToFrames(int pixels) {
		return Math.round(pixels / ZOOM_FACTORS[zoomLevel]);
	}

	public int framesToPixels(int frames) {
		return Math.round(frames * ZOOM_FACTORS[zoomLevel]);
	}

	/**
	 * Pixels become frames (divided by the zoom), frames become samples, and samples become ms at
	 * the sample rate. Example: 100 px at zoom 1 with 1152 samples per frame at 44100 Hz gives
	 * 115200 samples, or 2612 ms.
	 */
	public int pixelsToMillisecs(int pixels) {
		return (int) (pixels * 1000.0 * soundFile.getSamplesPerFrame()
				/ (soundFile.getSampleRate() * ZOOM_FACTORS[zoomLevel]));
	}

	public int millisecsToPixels(int ms) {
		return (int) (ms * (double) soundFile.getSampleRate() * ZOOM_FACTORS[zoomLevel]
				/ (1000.0 * soundFile.getSamplesPerFrame()));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (soundFile == null) {
			return;
		}
		int[] gains = soundFile.getFrameGains();
		float mid = getHeight() / 2f;
		for (int x = 0; x < getWidth(); x++) {
			int pos = offset + x;
			// Truncates to the frame under this pixel, so at zoom 4 pixels 0–3 all draw frame 0.
			int frame = (int) (pos / ZOOM_FACTORS[zoomLevel]);
			if (frame >= gains.length) {
				break;
			}
			// Half-height of the bar, drawn above and below mid, so a gain equal to maxGain spans
			// the whole view height.
			float h = gains[frame] * mid / maxGain;
			// The selection is half-open: pixel start is highlighted and pixel end is not.
			Paint paint = pos >= start && pos < end ? selectedPaint : unselectedPaint;
			canvas.drawLine(x, mid - h, x, mid + h, paint);
		}
		// The play line is drawn only when its pixel falls inside the visible window.
		if (playbackPos >= offset && playbackPos < offset + getWidth()) {
			canvas.drawLine(playbackPos - offset, 0, playbackPos - offset, getHeight(), playbackPaint);
		}
	}
}
