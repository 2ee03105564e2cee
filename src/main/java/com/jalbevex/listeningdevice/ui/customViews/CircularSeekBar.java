/*
 * Replaces the seek bar's look and touch handling with an upper half circle: a solid-colour arc
 * and a gradient arc meeting at a round thumb. Progress is held as an angle in degrees, -180 at
 * the left end for 0 and 0 at the right end for getMax(), and setProgress, getProgress and
 * dragging all convert through it. The view height is half its width plus arcRadius, which puts
 * the arc's centre arcRadius above the bottom edge, the point both drawing and touch handling
 * measure from.
 */
package com.jalbevex.listeningdevice.ui.customViews;

import androidx.core.content.res.ResourcesCompat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.jalbevex.listeningdevice.R;

import geometry.GeometryUtils;

public final class CircularSeekBar extends AppCompatSeekBar implements View.OnTouchListener {

    public int gradientStart;
    public int gradientEnd;
    public int progressColor;
    public int trackColor;
    public final Paint trackPaint = new Paint();
    public final Paint progressPaint = new Paint();
    public final Paint thumbPaint = new Paint();
    public OnSeekBarChangeListener seekBarListener;
    /**
     * Thumb position in degrees in Canvas arc convention, where 0 points right and negative values
     * go upward: -180 is progress 0 and 0 is getMax().
     */
    public float angle;
    public float density;
    /**
     * Inset of the arc's bounding square from the view edges and radius of the thumb's halo, in
     * pixels after density scaling.
     */
    public float arcRadius;
    public float padding;
    public float strokeWidth = 23f;
    public float thumbStrokeWidth = 1.5f;

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        DisplayMetrics displayMetrics = context.getApplicationContext().getResources().getDisplayMetrics();
        density = displayMetrics.density;
        Resources resources = getResources();
        progressColor = ResourcesCompat.getColor(resources, R.color.item_white, null);
        ResourcesCompat.getColor(getResources(), R.color.circular_seekbar_second_line1, null);
        ResourcesCompat.getColor(getResources(), R.color.circular_seekbar_second_line2, null);
        ResourcesCompat.getColor(getResources(), R.color.item_blue, null);
        trackColor = ResourcesCompat.getColor(getResources(), R.color.color_gain_seekbar_empty, null);

        gradientStart = ResourcesCompat.getColor(getResources(), R.color.color_gain_seek_bar_gradient_1, null);
        gradientEnd = ResourcesCompat.getColor(getResources(), R.color.color_gain_seek_bar_gradient_2, null);


        padding = 8.0f;
        strokeWidth *= density;
        padding *= density;
        arcRadius = strokeWidth + padding;
        thumbStrokeWidth *= density;

        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(progressColor);

        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.FILL);

        thumbPaint.setAntiAlias(true);
        thumbPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        thumbPaint.setStrokeWidth(thumbStrokeWidth);

        setOnTouchListener(this);
    }

    @Override
    public synchronized void setProgress(final int progress) {
        // With max 100, progress 25 gives 180 * (0.25 - 1) = -135 degrees; an unchanged angle
        // returns before redrawing or notifying, and the listener is told fromUser false.
        final float angle = 180 * (1.0f * progress / getMax() - 1);
        if (this.angle == angle) return;

        this.angle = angle;

        invalidate();

        if (this.seekBarListener != null) this.seekBarListener.onProgressChanged(this, progress, false);
    }

    @Override
    public synchronized int getProgress() {
        // Inverse of setProgress, truncated by the int cast: angle -135 with max 100 gives 25.
        return (int) (getMax() * (1 + (angle / 180)));
    }

    @Override
    public void setOnSeekBarChangeListener(final OnSeekBarChangeListener l) {
        this.seekBarListener = l;
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, int heightMeasureSpec) {
        int size = View.MeasureSpec.getSize(widthMeasureSpec);
        // Half the width fits the top half of a circle inscribed in that width, and the extra
        // arcRadius leaves room below the centre for the stroke and halo.
        setMeasuredDimension(size, (int) (size / 2 + arcRadius));
    }

    @SuppressLint("DrawAllocation")
    @Override
    public synchronized void onDraw(final Canvas canvas) {
        drawTrack(canvas);
        drawThumb(canvas);
    }

    public final void drawTrack(final Canvas canvas) {
        trackPaint.setColor(trackColor);
        // Arc angles start at 3 o'clock and run clockwise, so sweeping the negative angle from 0
        // covers the right end up to the thumb in trackColor; the second arc sweeps from the thumb
        // to -180 with the gradient. With angle -135 the plain part spans 135° and the gradient
        // 45°.
        canvas.drawArc(arcRadius, arcRadius, getWidth() - arcRadius, getWidth() - arcRadius, 0, angle, false, trackPaint);

        Shader progressShader = new LinearGradient(arcRadius, arcRadius, getWidth() - arcRadius, getWidth() - arcRadius, gradientStart, gradientEnd, Shader.TileMode.MIRROR);
        trackPaint.setShader(progressShader);
        canvas.drawArc(arcRadius, arcRadius, getWidth() - arcRadius, getWidth() - arcRadius, angle, -180 - angle, false, trackPaint);

        // Cleared so the next frame's plain arc shows trackColor instead of the gradient.
        trackPaint.setShader(null);
    }

    public final void drawThumb(final Canvas canvas) {
        float y = GeometryUtils.scaleAndShift(getWidth() / 2, arcRadius, (float) Math.sin(Math.PI * angle / 180), getHeight() - arcRadius);
        float x = GeometryUtils.scaleAndShift(getWidth() / 2, arcRadius, (float) Math.cos(Math.PI * angle / 180), getWidth() / 2);

        float thumbRadius = strokeWidth;
        float haloRadius = arcRadius;

        Shader progressShader;

        // setAlpha alters the paint colour, so the colour is reset each draw before alpha 90 makes
        // the halo translucent.
        thumbPaint.setColor(progressColor);
        thumbPaint.setAlpha(90);
        thumbPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(x, y, haloRadius, thumbPaint);

        // The gradient spans the thumb's bounding square so it runs corner to corner across the
        // inner circle, drawn one density pixel smaller than strokeWidth.
        progressShader = new LinearGradient(x - thumbRadius, y - thumbRadius, x + thumbRadius, y + thumbRadius, gradientStart, gradientEnd, Shader.TileMode.MIRROR);
        progressPaint.setShader(progressShader);
        canvas.drawCircle(x, y, thumbRadius - density, progressPaint);
        progressPaint.setShader(null);
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        // Returning true consumes every event, so the seek bar's own touch handling does not run
        // and progress changes only through this method.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only notifies; the value changes once the finger moves.
                if (this.seekBarListener != null) this.seekBarListener.onStartTrackingTouch(this);
                break;
            case MotionEvent.ACTION_MOVE:
                final float x = event.getX();
                final float y = event.getY();
                // This is the distance from the touch point to the arc's centre, arcRadius above the
                // bottom edge. asin of the height over it gives the elevation, and touches below the
                // centre are clamped to 0.
                double hyp = Math.sqrt(GeometryUtils.scaleAndShift(getHeight() - arcRadius, y, getHeight() - arcRadius - y, (x - getWidth() / 2) * (x - getWidth() / 2)));
                float computedAngle = (float) (180 * (Math.asin((getHeight() - arcRadius - y) / hyp) / Math.PI));
                // A touch level with the centre gives 0 and one straight above it gives 90.
                if (computedAngle < 0) computedAngle = 0;

                // Right of centre maps to 0 through -90, left of or at centre to -180 through -90;
                // a touch straight above the centre gives -90, half of getMax().
                computedAngle = x > getWidth() / 2 ? -computedAngle : -180 + computedAngle;
                if (angle == computedAngle) return true;

                angle = computedAngle;

                // Same conversion as getProgress; the listener is told fromUser true.
                final int progress = (int) (getMax() * (1 + (angle / 180)));
                invalidate();

                if (this.seekBarListener == null) break;
                this.seekBarListener.onProgressChanged(this, progress, true);
                break;

            case MotionEvent.ACTION_UP:
            // Cancel is handled like up, so a cancelled drag still redraws and reports
            // onStopTrackingTouch.
            case MotionEvent.ACTION_CANCEL:
                invalidate();

                if (this.seekBarListener == null) break;
                this.seekBarListener.onStopTrackingTouch(this);
                break;
        }
        return true;
    }
}
