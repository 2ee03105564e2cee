/*
 * Seek bar that draws its own track, tick marks and thumb and handles touch itself, keeping the
 * value in currentProgress instead of the base ProgressBar's progress. onTouch maps the x position
 * to a step from 0 to getMax(), capped at lockPosition, stores it, invalidates and reports it to
 * changeListener. setProgress does the same for changes made by code, passing fromUser false. The
 * track beyond lockPosition is drawn in secondaryColor. setMax resets lockPosition, so
 * setLockPosition has to be called after setMax.
 */
package com.jalbevex.listeningdevice.ui.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.jalbevex.listeningdevice.R;


public class LinearSeekBar extends AppCompatSeekBar implements View.OnTouchListener {

    /**
     * Mode value that DallaLinView checks to split progress into alternating left and right steps.
     */
    public final static int MODE_TWO_WAY = 1;

    public Paint trackPaint;
    public Paint tickPaint;
    public Paint thumbPaint;
    public Paint haloPaint;
    public Paint indicatorPaint;
    public float density;

    /**
     * dp values that the constructor scales to px; sidePadding is the inset at both ends of the
     * track and of the tick row.
     */
    public float sidePadding = 15;
    public float thumbRadius = 8;
    public float haloRadius = 8;
    public float trackStrokeWidth = 10;
    public float indicatorStrokeWidth = 1.5f;

    /**
     * Kept here because onTouch and setProgress call the listener directly, outside the base
     * class's own progress updates.
     */
    public OnSeekBarChangeListener changeListener;

    public boolean showTicks = false;
    public boolean showCenterLine = false;
    public int currentProgress;
    /**
     * Highest step a touch can reach. Field initialisers run after the super constructor, so this
     * takes the base maximum at that point.
     */
    public int lockPosition = getMax();
    public int activeColor;

    public int disabledColor;

    public int secondaryColor;
    public int inactiveColor;
    public int haloColor;

    public LinearSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Without attrs the colours read here stay 0, which is fully transparent, and both ticks
        // and the centre line stay off.
        if (attrs != null) {
            // lsb_colorDisabled feeds both disabledColor and secondaryColor.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LinearSeekBar);
            activeColor = ta.getInt(R.styleable.LinearSeekBar_lsb_colorEnabled, getResources().getColor(R.color.item_white));
            disabledColor = ta.getInt(R.styleable.LinearSeekBar_lsb_colorDisabled, getResources().getColor(R.color.item_blue_dark));
            secondaryColor = ta.getInt(R.styleable.LinearSeekBar_lsb_colorDisabled, getResources().getColor(R.color.item_orange));
            inactiveColor = ta.getInt(R.styleable.LinearSeekBar_lsb_inactiveColor, getResources().getColor(R.color.item_gray));
            showTicks = ta.getBoolean(R.styleable.LinearSeekBar_lsb_showTicks, false);
            showCenterLine = ta.getBoolean(R.styleable.LinearSeekBar_lsb_showCenterLine, false);
            ta.recycle();
        }

        haloColor = getResources().getColor(R.color.color_settings_sb_circle_outside);

        density = context.getApplicationContext().getResources().getDisplayMetrics().density;
        indicatorStrokeWidth *= density;
        trackStrokeWidth *= density;
        sidePadding *= density;
        thumbRadius *= density;
        // Halo is 1.4 times the thumb, truncated: at density 2 thumbRadius is 16 and haloRadius
        // 22.
        haloRadius = (int) (thumbRadius * 1.4);

        trackPaint = new Paint();
        trackPaint.setColor(activeColor);
        trackPaint.setStyle(Paint.Style.FILL);
        trackPaint.setStrokeWidth(trackStrokeWidth);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setAntiAlias(true);

        tickPaint = new Paint();
        tickPaint.setColor(inactiveColor);
        tickPaint.setStyle(Paint.Style.FILL);
        tickPaint.setStrokeWidth(density);
        tickPaint.setAntiAlias(true);

        thumbPaint = new Paint();
        thumbPaint.setColor(activeColor);
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setAntiAlias(true);

        haloPaint = new Paint();
        haloPaint.setColor(activeColor);
        haloPaint.setStyle(Paint.Style.FILL);
        haloPaint.setAntiAlias(true);

        indicatorPaint = new Paint();
        indicatorPaint.setColor(activeColor);
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStrokeWidth(indicatorStrokeWidth);

        // onTouch returns true for every action, so the base SeekBar's own touch handling does not
        // run.
        this.setOnTouchListener(this);
        // The value lives in currentProgress, not in ProgressBar's saved state: restoring that
        // state would set 0 through setProgress. The screens set their values themselves.
        setSaveEnabled(false);
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        // Draws getMax()+1 evenly spaced ticks; at density 1 a width of 330 and max 16 give 18.75
        // px steps. Each tick runs inward from the top and bottom edges and stops short of the
        // thumb area.
        if (showTicks) {
            for (int i = 0; i <= getMax(); i++) {
                float x = sidePadding + (getWidth() - sidePadding * 2) * i / getMax();
                float length = (getHeight() - 3 * thumbRadius) / 2 - 5 * density;

                canvas.drawLine(x, 0, x, length, tickPaint);
                canvas.drawLine(x, getHeight(), x, getHeight() - length, tickPaint);
            }
        }

        // Subtracts thumbRadius once instead of three times, so the centre line is longer than a
        // tick.
        if (showCenterLine) {
            float centerX = getWidth() / 2;
            float length = (getHeight() - thumbRadius) / 2 - 5 * density;

            canvas.drawLine(centerX, 0, centerX, length, tickPaint);
            canvas.drawLine(centerX, getHeight(), centerX, getHeight() - length, tickPaint);
        }

        final float centerY = getHeight() / 2;
        // The float cast keeps the division from truncating; progress 8 of 16 puts the thumb at
        // the track's midpoint.
        final float progressX = sidePadding + (getWidth() - sidePadding * 2) * (float) getProgress() / getMax();
        final float lockX = sidePadding + (getWidth() - sidePadding * 2) * (float) lockPosition / getMax();

        if (lockPosition == getMax()) {
            trackPaint.setColor(isEnabled() ? activeColor : disabledColor);
            canvas.drawLine(sidePadding, centerY, progressX, centerY, trackPaint);

            trackPaint.setColor(disabledColor);
            canvas.drawLine(progressX, centerY, getWidth() - sidePadding, centerY, trackPaint);
        } else {
            // With a lock below the max the track has three parts: filled up to the thumb,
            // disabledColor up to the lock, and secondaryColor beyond it.
            trackPaint.setColor(isEnabled() ? activeColor : disabledColor);
            canvas.drawLine(sidePadding, centerY, progressX, centerY, trackPaint);

            trackPaint.setColor(disabledColor);
            canvas.drawLine(progressX, centerY, lockX, centerY, trackPaint);

            trackPaint.setColor(secondaryColor);
            canvas.drawLine(lockX, centerY, getWidth() - sidePadding, centerY, trackPaint);
        }

        // Halo is drawn first so the thumb covers its centre.
        haloPaint.setColor(isEnabled() ? haloColor : disabledColor);
        canvas.drawCircle(progressX, centerY, haloRadius, haloPaint);

        thumbPaint.setColor(isEnabled() ? activeColor : disabledColor);
        canvas.drawCircle(progressX, centerY, thumbRadius, thumbPaint);
    }

    @Override
    public synchronized int getProgress() {
        return currentProgress;
    }

    @Override
    public synchronized void setProgress(int progress) {
        // Equal values return with no redraw and no callback. This path has no clamp to 0, max or
        // lockPosition, unlike touch input.
        if (progress == currentProgress) return;

        currentProgress = progress;
        invalidate();

        if (changeListener != null) {
            changeListener.onProgressChanged(this, currentProgress, false);
        }
    }

    @Override
    public synchronized void setMax(int max) {
        // Replaces any lock set earlier: setLockPosition(10) followed by setMax(16) leaves the
        // lock at 16.
        lockPosition = max;

        super.setMax(max);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes are used whatever the spec mode, raised to at least 200dp wide and 2 ×
        // sidePadding (30dp) high.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int finalHeight = (int) (2 * sidePadding);
        int finalWidth = (int) (200 * density);

        if (width < finalWidth) width = finalWidth;

        if (height < finalHeight) height = finalHeight;

        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the gesture; ACTION_UP clears this
                // request.
                v.getParent().requestDisallowInterceptTouchEvent(true);

                float touchPosition = event.getX() - sidePadding;
                float lineLength = getWidth() - 2 * sidePadding;
                if (touchPosition < 0) touchPosition = 0;
                else if (touchPosition > lineLength) touchPosition = lineLength;

                // The mapping truncates: with lineLength 300 and max 16, a touch 100 px into the
                // track gives (int) 5.33 = 5, and the lock may lower it further.
                int newProgress = (int) (touchPosition / lineLength * getMax());
                if (newProgress > lockPosition) newProgress = lockPosition;

                // A touch-down that leaves the value unchanged returns here without
                // onStartTrackingTouch, while ACTION_UP still sends onStopTrackingTouch.
                if (newProgress == currentProgress) return true;

                currentProgress = newProgress;
                invalidate();

                if (changeListener != null) {
                    changeListener.onStartTrackingTouch(this);
                }

                if (changeListener == null) return true;

                changeListener.onProgressChanged(this, currentProgress, true);
                return true;
            // Repeats the down mapping and cap but sends only onProgressChanged.
            case MotionEvent.ACTION_MOVE:
                touchPosition = event.getX() - sidePadding;
                lineLength = getWidth() - 2 * sidePadding;
                if (touchPosition < 0) touchPosition = 0;
                else if (touchPosition > lineLength) touchPosition = lineLength;

                newProgress = (int) (touchPosition / lineLength * getMax());
                if (newProgress > lockPosition) newProgress = lockPosition;

                if (newProgress == currentProgress) return true;

                currentProgress = newProgress;
                invalidate();

                if (changeListener == null) return true;

                changeListener.onProgressChanged(this, currentProgress, true);
                return true;
            case MotionEvent.ACTION_UP:
                v.getParent().requestDisallowInterceptTouchEvent(false);
                invalidate();

                if (changeListener == null) return true;

                changeListener.onStopTrackingTouch(this);
                return true;
            // Ends tracking with onStopTrackingTouch, as ACTION_UP does.
            case MotionEvent.ACTION_CANCEL:
                invalidate();

                if (changeListener == null) return true;

                changeListener.onStopTrackingTouch(this);
                return true;
            default:
                return true;
        }
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        super.setOnSeekBarChangeListener(l);

        changeListener = l;
    }

    public int getLockPosition() {
        return lockPosition;
    }

    /**
     * Neither redraws nor changes currentProgress, so a value already above the new lock stays
     * until the next touch moves it. The value is not checked against 0 or the max.
     */
    public void setLockPosition(int lockPosition) {
        this.lockPosition = lockPosition;
    }
}
