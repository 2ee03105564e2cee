/*
 * Draws byte samples as a scrolling waveform, one pixel column per sample, followed by a cursor
 * line with a circular thumb and arrow at each end. Data enters through setInitialData or
 * addSample; onSizeChanged derives margins, vertical scale and the sample cap from the view size
 * and trims the list, and addSample then drops the oldest sample whenever the cap is reached. Each
 * negative sample also gets a full-height marker line and a notched tag at the bottom edge.
 */
package com.jalbevex.listeningdevice.ui.customViews;

import androidx.core.content.res.ResourcesCompat;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.jalbevex.listeningdevice.R;

import java.util.ArrayList;
import java.util.List;

public class RecorderVisualizer extends View {

	public Paint amplitudePaint;
	public Paint centerPaint;
	public Paint boxPaint;
	public Paint markerPaint;
	public Paint arrowPaint;

	public List<Byte> samples = new ArrayList<>();
	public float amplitudeScale;
	public float centerY;
	public float topMargin;
	public float bottomMargin;

	public float thumbRadius;
	public Path path;
	/**
	 * Zero until the first onSizeChanged, and while zero the list is never treated as full, so it
	 * can grow without limit.
	 */
	public int maxSampleCount;
	public float density;

	public RecorderVisualizer(Context context, AttributeSet attrs) {
		super(context, attrs);


		Resources resources = context.getResources();
		density = context.getApplicationContext().getResources().getDisplayMetrics().density;

		amplitudePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		amplitudePaint.setColor(
				ResourcesCompat.getColor(resources, R.color.recorder_view_amplitude_line, null));
		amplitudePaint.setStrokeWidth(1f * density);

		centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		centerPaint.setColor(
				ResourcesCompat.getColor(resources, R.color.recorder_view_central_line, null));
		centerPaint.setStrokeWidth(1f * density);
		centerPaint.setStyle(Paint.Style.FILL);

		boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		boxPaint.setColor(ResourcesCompat.getColor(resources, R.color.recorder_view_box, null));
		boxPaint.setStrokeWidth(1f * density);

		markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		markerPaint.setColor(ResourcesCompat.getColor(resources, R.color.recorder_view_marker, null));
		markerPaint.setStrokeWidth(1f * density);
		markerPaint.setStyle(Paint.Style.FILL);


		arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		arrowPaint.setColor(ResourcesCompat.getColor(resources, R.color.recorder_thumb_arrow, null));
		arrowPaint.setStrokeWidth(1f * density);
		arrowPaint.setStyle(Paint.Style.FILL);

		path = new Path();
	}

	public void addSample(byte sample) {
		if (isBufferFull()) {
			samples.remove(0);
		}
		samples.add(sample);
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {

		float x = 0;
		for (int i = 0; i < samples.size(); i++) {
			float sample = samples.get(i);
			// Example: height 226 and density 1 give topMargin 13 and scale 1, so a sample of 100
			// draws from y 13 to y 213; a negative sample draws the same line.
			float amplitude = (sample == 0) ? 0 : amplitudeScale * sample;
			canvas.drawLine(x, centerY + amplitude, x, centerY - amplitude, amplitudePaint);

			x += 1;
			float markerW = 5f * density;

			if (sample < 0) {
				float leftX = x - markerW;
				float rightX = x + markerW;

				float markerTop = bottomMargin;
				// markerBot equals the view height, since bottomMargin is height minus topMargin;
				// the tag fills the bottom margin strip with a notch of markerW up from the edge.
				float markerBot = topMargin + bottomMargin;

				path.reset();
				path.moveTo(leftX, markerTop);
				path.lineTo(rightX, markerTop);
				path.lineTo(rightX, markerBot);
				path.lineTo(x, markerBot - markerW);
				path.lineTo(leftX, markerBot);
				path.close();

				canvas.drawLine(x, topMargin, x, bottomMargin, markerPaint);
				canvas.drawPath(path, markerPaint);
			}
		}
		// After the loop x equals the sample count, so the cursor follows the newest sample.
		canvas.drawLine(x, topMargin, x, bottomMargin, centerPaint);

		// sqrt(3) at float precision
		float arrowEdge = (float) (thumbRadius / 4.f * 1.7320507764816284);
		// Each arrow is an equilateral triangle with base half-width r·√3/4 and height r/2 + r/4 =
		// 3r/4; with r = 10, the apex sits 5 beyond the thumb center and the base 2.5 inside it.
		float arrowHeight = thumbRadius / 2.f;
		float arrowMargin = arrowHeight / 2.f;

		float topArrowTop = topMargin - arrowHeight;
		float topArrowLeft = x + arrowEdge;
		float topArrowRight = x - arrowEdge;
		float topArrowBot = topMargin + arrowMargin;

		float botArrowTop = bottomMargin + arrowHeight;
		float botArrowRight = x + arrowEdge;
		float botArrowLeft = x - arrowEdge;
		float botArrowBot = bottomMargin - arrowMargin;

		canvas.drawCircle(x, topMargin, thumbRadius, centerPaint);

		path.reset();
		path.moveTo(x, topArrowTop);
		path.lineTo(topArrowLeft, topArrowBot);
		path.lineTo(topArrowRight, topArrowBot);
		path.lineTo(x, topArrowTop);
		path.close();
		canvas.drawPath(path, arrowPaint);

		canvas.drawCircle(x, bottomMargin, thumbRadius, centerPaint);

		path.reset();
		path.moveTo(x, botArrowTop);
		path.lineTo(botArrowRight, botArrowBot);
		path.lineTo(botArrowLeft, botArrowBot);
		path.lineTo(x, botArrowTop);
		path.close();
		canvas.drawPath(path, arrowPaint);
	}

	public final boolean isBufferFull() {
		return samples != null && samples.size() >= maxSampleCount && maxSampleCount != 0;
	}

	// Drops older samples so that the list fits maxSampleCount
	public final void trimSamples() {
		if (samples != null && maxSampleCount != 0) {
			// When full, the last maxSampleCount samples are kept; otherwise size is below the
			// cap, (size + cap) % cap equals size and start is 0, e.g. 40 samples with cap 100
			// keep all 40.
			int start = isBufferFull() ? (samples.size() - maxSampleCount)
					: (samples.size() - (samples.size() + maxSampleCount) % maxSampleCount);
			// subList returns a view backed by the previous list, and later adds and removes go
			// through that view.
			samples = samples.subList(start, samples.size());
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		topMargin = density * 13;
		bottomMargin = height - topMargin;
		centerY = height / 2f;

		// Divides the space between the margins by 200, so a sample of ±100 reaches a margin and
		// larger magnitudes draw past it.
		amplitudeScale = (height - topMargin * 2) / 200f;

		thumbRadius = 10f * density;

		// Each sample advances x by one pixel but the cap is half the width, so a full list covers
		// the left half of the view.
		maxSampleCount = width / 2;
		trimSamples();
	}

	public void setInitialData(byte[] samples) {
		this.samples = new ArrayList<>();
		for (int i = 0; i < samples.length; i++) {
			this.samples.add(samples[i]);
		}
		if (maxSampleCount > 0) {
			trimSamples();
		}

	}
}
