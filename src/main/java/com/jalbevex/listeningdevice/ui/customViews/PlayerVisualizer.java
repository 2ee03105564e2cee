/*
 * Draws a recording's amplitude bytes as a horizontally scrolling waveform centred on the playback
 * position. Time ticks and clock labels sit below it, and a fixed centre line with round handles
 * marks the current point. Positions are kept in units of 25 ms, one pixel per unit, and each
 * amplitude byte covers four units. Playback calls setProgress to scroll the waveform unless a
 * drag is in progress. Horizontal drags compute a new time and call seekToMillis, which pauses and
 * seeks the recorder through the view model. A negative amplitude byte is drawn with a marker line
 * and a flag.
 */
package com.jalbevex.listeningdevice.ui.customViews;

import androidx.core.content.res.ResourcesCompat;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalbevex.listeningdevice.R;
import com.jalbevex.listeningdevice.media.recorder.MicRecord;

import java.util.Arrays;
import java.util.Locale;

import recording.RecorderProgressListener;

import app.viewmodel.MicRecordViewModel;

public class PlayerVisualizer extends View {
    /**
     * Converts scroll units to milliseconds in onTouchEvent; the same 25 ms per unit appears as
     * the divisor in seekToMillis.
     */
    private static final float DP_PER_SECOND = 25f;

    /**
     * Current drag position in units. It is static, so every instance shares it, and setData
     * resets it.
     */
    public static float scrollOffset;

    public AmplitudeBuffer buffer;
    public ProgressListener progressListener;

    public Paint centerPaint;
    public Paint waveformPaint;
    public Paint arrowPaint;
    public Paint tickPaint;
    public Paint textPaint;
    public Paint markerPaint;
    public Path path;
    public float density;
    /**
     * Pixels per amplitude step, chosen so that a magnitude of 100 reaches the top or bottom edge
     * of the waveform area.
     */
    public float amplitudeScale;
    public float midY;
    public float topY;
    public int bottomY;
    public float centerX;
    public float shortTickEndY;
    public float longTickEndY;
    public float thumbRadius;
    /**
     * Number of one-pixel columns drawn: the view width plus 40 dp on each side.
     */
    public float visibleSamples;
    public int startX;
    public int triangleHeight;

    public float lastTouchX;
    public boolean dragging;
    /**
     * Reused for every column in onDraw so no object is created per column.
     */
    public final Amplitude tmpAmplitude = new Amplitude((byte) 0);

    public PlayerVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);

        density = context.getApplicationContext().getResources().getDisplayMetrics().density;

        Resources res = context.getResources();

        waveformPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        waveformPaint.setColor(ResourcesCompat.getColor(getResources(), R.color.recorder_view_amplitude_line, null));
        waveformPaint.setStrokeWidth(density);

        arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arrowPaint.setColor(ResourcesCompat.getColor(getResources(), R.color.recorder_view_amplitude_line, null));
        arrowPaint.setStrokeWidth(density);

        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setColor(ResourcesCompat.getColor(getResources(), R.color.recorder_view_central_line, null));
        centerPaint.setStrokeWidth(density);
        centerPaint.setStyle(Paint.Style.FILL);

        tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickPaint.setColor(ResourcesCompat.getColor(getResources(), R.color.recorder_view_box, null));
        tickPaint.setStrokeWidth(density);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(ResourcesCompat.getColor(getResources(), R.color.recorder_text, null));
        textPaint.setTextSize(12 * density);

        markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        markerPaint.setColor(ResourcesCompat.getColor(getResources(), R.color.recorder_view_marker, null));
        markerPaint.setStrokeWidth(density);
        markerPaint.setStyle(Paint.Style.FILL);

        arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arrowPaint.setColor(ResourcesCompat.getColor(getResources(), R.color.recorder_thumb_arrow, null));
        arrowPaint.setStrokeWidth(density);
        arrowPaint.setStyle(Paint.Style.FILL);

        path = new Path();
        buffer = new AmplitudeBuffer();
    }

    public final void seekToMillis(long ms, boolean byUser) {
        // 10 000 ms gives position 400. start sits half a width earlier, and drawing begins at
        // startX = -pad, so the column for position lands on centerX.
        buffer.position = (int) (ms / 25L);
        buffer.start = buffer.position - buffer.width / 2;
        invalidate();
        // Only user seeks reach the recorder. progressListener must be a RecorderProgressListener,
        // since it is cast to find the view model.
        if (byUser && ms >= 0) {
            MicRecordViewModel viewModel = ((RecorderProgressListener) progressListener).fragment.viewModel;
            viewModel.ignoreProgress = true;
            viewModel.recorder.pause();
            viewModel.recorder.seekTo(ms);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        for (int i = 0; i < visibleSamples; i++) {
            tmpAmplitude.valid = true;
            tmpAmplitude.value = 0;
            tmpAmplitude.timeStamp = 0L;
            int idx = buffer.start + i;

            // Only every fourth column holds a sample: column 3 shows amplitude 0 and column 7
            // shows amplitude 1. The other columns are invalid and draw nothing.
            if (idx >= 0 && (idx + 1) % 4 == 0) {
                int z = (idx + 1) / 4 - 1;
                if (z < buffer.amplitudes.length) {
                    tmpAmplitude.value = buffer.amplitudes[z];
                } else {
                    // Columns past the last sample are invalid, which leaves empty space after the
                    // recording ends.
                    tmpAmplitude.valid = false;
                    tmpAmplitude.value = 0;
                }

                // The timestamp is based on 4 * z, so amplitude z is labelled z * 100 ms.
                idx = 4 * z;
            } else {
                tmpAmplitude.valid = false;
                tmpAmplitude.value = 0;
                idx = 4 * idx;
            }

            tmpAmplitude.timeStamp = idx * 25L;

            if (tmpAmplitude.valid) {
                // A negative value gives a negative delta, but the line from midY + delta to midY
                // - delta covers the same span.
                float yDelta = (tmpAmplitude.value * amplitudeScale);
                canvas.drawLine(startX + i, midY + yDelta, startX + i, midY - yDelta, waveformPaint);
                long time = tmpAmplitude.timeStamp;
                long sec = time / 1000;
                long min = sec / 60;
                sec = sec - min * 60;
                String clock = String.format(Locale.getDefault(), "%02d:%02d", min, sec);
                float textWidth = textPaint.measureText(clock);

                // Long ticks with a clock label fall where the timestamp is a multiple of 1000 *
                // density ms, and short ticks at multiples of 250 * density ms.
                if (time % (1000 * density) == 0) {
                    canvas.drawLine(startX + i, bottomY, startX + i, longTickEndY, tickPaint);
                    canvas.drawText(clock, startX + i + textWidth / 4, longTickEndY, textPaint);
                } else if (time % (250 * density) == 0) {
                    canvas.drawLine(startX + i, bottomY, startX + i, shortTickEndY, tickPaint);
                }
                float thumbX = 5 * density;
                // A negative byte marks a point: a full-height line, plus a flag at the top of the
                // view with a notch cut into its lower edge.
                if (tmpAmplitude.value < 0) {
                    float left = startX + i - thumbX;
                    float right = startX + i + thumbX;
                    float top = triangleHeight;
                    path.reset();
                    path.moveTo(left, 0);
                    path.lineTo(right, 0);
                    path.lineTo(right, top);
                    path.lineTo(startX + i, top - thumbX);
                    path.lineTo(left, top);
                    path.close();

                    canvas.drawLine(startX + i, 0, startX + i, bottomY, markerPaint);
                    canvas.drawPath(path, markerPaint);
                }
            }
        }

        canvas.drawLine(centerX, topY, centerX, bottomY, centerPaint);
        // Half-width of each handle arrow is a quarter of the radius times the square root of 3;
        // arrowH is half the radius.
        float arrowThumb = (float) (thumbRadius / 4 * 1.73205080757);
        float arrowH = (float) (thumbRadius / 2);
        float arrowYDelta = arrowH / 2;
        canvas.drawCircle(centerX, topY, thumbRadius, centerPaint);

        path.reset();
        float top = topY - arrowH;
        float bottom = bottomY + arrowH;
        float right = centerX + arrowThumb;
        float left = centerX - arrowThumb;
        float arrowTopY = topY + arrowYDelta;
        float arrowBottomY = bottomY - arrowYDelta;

        // The upper arrow points up out of the top handle. The lower one, built the same way,
        // points down out of the bottom handle.
        path.moveTo(centerX, top);
        path.lineTo(right, arrowTopY);
        path.lineTo(left, arrowTopY);
        path.lineTo(centerX, top);
        path.close();
        canvas.drawPath(path, arrowPaint);


        canvas.drawCircle(centerX, bottomY, thumbRadius, centerPaint);

        path.reset();
        path.moveTo(centerX, bottom);
        path.lineTo(right, arrowBottomY);
        path.lineTo(left, arrowBottomY);
        path.lineTo(centerX, bottom);
        path.close();
        canvas.drawPath(path, arrowPaint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldW, int oldH) {
        // The waveform area runs from 13 dp down to 30 dp above the bottom; the space below it
        // holds the ticks and labels.
        topY = 13 * density;
        float waveBottomY = h - 30 * density;
        midY = (topY + waveBottomY) / 2;
        amplitudeScale = (waveBottomY - topY) / 200;
        thumbRadius = 10 * density;
        int pad = (int) (40 * density);
        // Drawing extends 40 dp past both edges so columns enter and leave off screen.
        visibleSamples = w + 2 * pad;
        centerX = w / 2;
        bottomY = h - (int) (30 * density);
        shortTickEndY = bottomY + 10 * density;
        longTickEndY = bottomY + 20 * density;
        startX = 0 - pad;
        triangleHeight = (int) (topY);

        buffer.width = (int) (visibleSamples);
        // Recentres the visible range on the current position after a size change.
        buffer.start = buffer.position - buffer.width / 2;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredHeight = getSuggestedMinimumHeight();
        int desiredWidth = getSuggestedMinimumWidth();
        int width = getDefaultSize(desiredWidth, widthMeasureSpec);
        int height = getDefaultSize(desiredHeight, heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch(event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                dragging = false;
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                lastTouchX = event.getX();
                // The drag starts from where playback has moved the waveform.
                scrollOffset = buffer.position;
                dragging = true;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float nextTouchX = event.getX();
                // Dragging left gives a positive delta and moves forward in time.
                float delta = lastTouchX - nextTouchX;
                lastTouchX = event.getX();
                // Moves of 1 px or less are dropped. lastTouchX has already been updated, so these
                // small moves do not add up during a slow drag.
                if (Math.abs(delta) > 1) {
                    scrollOffset += delta;
                    if (scrollOffset <= 0)
                        scrollOffset = 0;
                    else if (scrollOffset >= buffer.maxPosition)
                        scrollOffset = buffer.maxPosition;

                    if (scrollOffset >= 0) {
                        // An offset of 400 gives 400 * 25 = 10 000 ms, which seekToMillis maps
                        // back to position 400.
                        long ms = (long)(scrollOffset * DP_PER_SECOND);
                        seekToMillis(ms, true);
                    }
                }
                break;
            }
        }
        return true;
    }

    public void setData(MicRecord record) {
        if (record == null) return;
        byte[] amplitudes = record.getAmplitudes();
        // Copies the bytes so later changes to the record's array do not alter the drawn waveform.
        buffer.amplitudes = Arrays.copyOf(amplitudes, amplitudes.length);
        scrollOffset = 0;
        // max position is in units
        buffer.maxPosition = buffer.amplitudes.length * AmplitudeBuffer.UNITS_PER_SAMPLE;
    }

    public void setProgressListener(ProgressListener listener) {
        progressListener = listener;
    }

    public interface ProgressListener {
    }

    public void setProgress(long ms) {
        // While the finger is down, playback progress is ignored so it does not fight the drag.
        if (dragging) return;
        seekToMillis(ms, false);
    }

    public static class Amplitude {
        public byte value;
        public long timeStamp;
        public boolean valid = true;

        public Amplitude(byte value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return "Amplitude{" +
                    "mSize=" + value +
                    ", mTimeStamp=" + timeStamp +
                    '}';
        }
    }

    public static class AmplitudeBuffer {
        /**
         * Units per amplitude byte; both the column mapping in onDraw and maxPosition rely on
         * four.
         */
        static final int UNITS_PER_SAMPLE = 4;

        public byte[] amplitudes = new byte[0];
        /**
         * First unit drawn, at startX. It can be negative near the start of a recording, and those
         * columns are skipped.
         */
        public int start;
        public int width;
        /**
         * Unit shown under centerX, equal to elapsed milliseconds divided by 25.
         */
        public int position;
        public long maxPosition;
    }
}
