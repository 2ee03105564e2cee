/*
 * Draws a discrete seek bar as a horizontal line with one dot per step; the dots grow in radius
 * from left to right, and the part up to the current step uses the active color. Progress is kept
 * in its own field instead of the platform's, and setProgress, getProgress and onDraw all go
 * through it. setMax derives the step count. Dragging snaps progress to the nearest step and
 * reports it with fromUser true, while setProgress reports changes with fromUser false. The change
 * listener is stored here as well as passed to the superclass so the touch handler can call it.
 */
package com.jalbevex.listeningdevice.ui.customViews;

import androidx.core.content.res.ResourcesCompat;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.jalbevex.listeningdevice.R;


public class NSeekBar extends AppCompatSeekBar implements View.OnTouchListener {

    /**
     * Number of dots, set to max + 1 by setMax. onDraw and onTouch divide the usable width into
     * stepCount - 1 gaps.
     */
    public int stepCount;
    /**
     * Current step; it shadows the platform progress and is the only value that drawing and
     * getProgress use.
     */
    public int progress;

    public int activeColor;
    public int inactiveColor;

    /**
     * Radii, stroke and padding are given in dp here and multiplied by density in the constructor.
     */
    public float minRadius = 4;
    public float maxRadius = 9;
    public float strokeWidth = 3;
    public float padding = 10;

    public float density;

    public Paint linePaint;
    public Paint dotPaint;

    public SeekBar.OnSeekBarChangeListener seekBarListener;

    public NSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        activeColor = ResourcesCompat.getColor(getResources(), R.color.item_white, null);
        inactiveColor = ResourcesCompat.getColor(getResources(), R.color.item_blue_dark, null);

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NSeekBar);
            // nsb_colorProgress is read as the active color and nsb_colorBase as the inactive one.
            activeColor = ta.getInt(R.styleable.NSeekBar_nsb_colorProgress, getResources().getColor(R.color.item_white));
            inactiveColor = ta.getInt(R.styleable.NSeekBar_nsb_colorBase, getResources().getColor(R.color.item_blue_dark));

            ta.recycle();
        }

        density = context.getApplicationContext().getResources().getDisplayMetrics().density;
        strokeWidth = strokeWidth * density;
        padding = padding * density;
        minRadius = minRadius * density;
        maxRadius = maxRadius * density;

        linePaint = new Paint();
        linePaint.setColor(activeColor);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setAntiAlias(true);

        dotPaint = new Paint();
        dotPaint.setColor(activeColor);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setAntiAlias(true);

        setOnTouchListener(this);
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        float centY = getHeight() / 2;
        float startX = padding;
        // Gap between neighbouring dots: for a 220 px width, 10 px padding and 5 steps, (220 - 20)
        // / 4 = 50 px.
        float unitWidth = (getWidth() - 2 * padding) / (stepCount - 1);
        // The radius grows by this much per step, so the last dot reaches minRadius + (maxRadius -
        // minRadius) * (stepCount - 1) / stepCount, just under maxRadius.
        float unitRadius = (maxRadius - minRadius) / stepCount;

        // At step 0 the whole line is inactive, though dot 0 still draws active because 0 >= 0
        // holds in the dot loop.
        if (getProgress() == 0){
            linePaint.setColor(inactiveColor);
            canvas.drawLine(startX, centY,
                    unitWidth * (stepCount - 1) + startX, centY,
                    linePaint);
        } else {
            linePaint.setColor(activeColor);
            canvas.drawLine(startX, centY,
                    getProgress() * unitWidth + startX, centY,
                    linePaint);

            linePaint.setColor(inactiveColor);
            canvas.drawLine(getProgress() * unitWidth + startX, centY,
                    unitWidth * (stepCount - 1) + startX, centY,
                    linePaint);
        }

        for (int i = 0; i < stepCount; i++) {
            dotPaint.setColor(getProgress() >= i ? activeColor : inactiveColor);
            canvas.drawCircle(unitWidth * i + startX,
                    centY,
                    minRadius + unitRadius * i,
                    dotPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes whatever their mode and raises them to at least 200 dp wide and 2 *
        // padding (20 dp) tall.
        int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec);

        int expectedHeight = (int) (2 * padding);
        int expectedWidth = (int) (200 * density);
        measuredWidth = measuredWidth < expectedWidth ? expectedWidth
                : measuredWidth;
        measuredHeight = measuredHeight < expectedHeight ? expectedHeight
                : measuredHeight;
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener l) {
        super.setOnSeekBarChangeListener(l);
        seekBarListener = l;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float mX = motionEvent.getX();
                float unitWidth = (getWidth() - 2 * padding) / (stepCount - 1);
                float bufferSize = unitWidth / 2;
                // Step i owns x from its dot centre minus half a gap up to its dot centre plus
                // half a gap. With padding 10 and a gap of 50, x = 80 falls in [35, 85) and
                // selects step 1.
                float upper = padding + bufferSize;
                float bottom = padding - bufferSize;
                for (int i = 0; i < stepCount; i++) {
                    if (mX < unitWidth * i + upper && mX >= unitWidth * i + bottom && getProgress() != i) {
                        if (progress == i)
                            return true;
                        progress = i;
                        break;
                    }
                }
                // Also reached when the finger is outside every step's range or over the current
                // step, so the listener can receive the unchanged progress again.
                invalidate();
                if (seekBarListener != null)
                    seekBarListener.onProgressChanged(this, this.progress, true);
                return true;
            // A press alone does not change progress; only ACTION_MOVE picks a step.
            case MotionEvent.ACTION_DOWN:
                if (seekBarListener != null)
                    seekBarListener.onStartTrackingTouch(this);
                return true;

            case MotionEvent.ACTION_CANCEL:
                if (seekBarListener != null)
                    seekBarListener.onStopTrackingTouch(this);
                return true;
            case MotionEvent.ACTION_UP:
                if (seekBarListener != null)
                    seekBarListener.onStopTrackingTouch(this);
                return true;
            default:
                return true;
        }
    }

    @Override
    public synchronized void setMax(int max) {
        super.setMax(max);
        // Max 4 gives 5 dots, steps 0 to 4.
        stepCount = max + 1;
    }

    @Override
    public synchronized void setProgress(int progress) {
        // Setting the same value again neither redraws nor notifies.
        if (this.progress == progress)
            return;

        this.progress = progress;
        invalidate();

        if (seekBarListener != null)
            seekBarListener.onProgressChanged(this, this.progress, false);
    }

    @Override
    public synchronized int getProgress() {
        return progress;
    }
}
