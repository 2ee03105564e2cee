/*
 * Shows a sound level meter of 28 bars drawn from vector drawables: lit bars fall in three color
 * bands and the rest are empty. setData turns a buffer of 16-bit samples into a target level in
 * bars. It then moves the displayed level 0.7 bars toward that target per call, so the meter rises
 * and falls gradually over successive buffers, and each change triggers a redraw.
 */
package com.jalbevex.listeningdevice.ui.customViews;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.jalbevex.listeningdevice.R;

public final class NoiseLevelView extends View {

    public final int barCount;
    public float barSpacing;
    public int barWidth;
    public int barHeight;

    /**
     * Displayed level in bars. Bar i is lit when i < level, so 5.6 lights bars 0 to 5.
     */
    public float level;

    public VectorDrawableCompat emptyDrawable;

    public VectorDrawableCompat normalDrawable;

    public VectorDrawableCompat mediumDrawable;

    public VectorDrawableCompat highDrawable;

    public NoiseLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.barCount = 28;
        this.barSpacing = 1.0f;

        float density = getResources().getDisplayMetrics().density;
        barSpacing = barSpacing * density;

        emptyDrawable = VectorDrawableCompat.create(getResources(), R.drawable.svg_noise_level_empty, null);
        normalDrawable = VectorDrawableCompat.create(getResources(), R.drawable.svg_noise_level_fill_normal, null);
        mediumDrawable = VectorDrawableCompat.create(getResources(), R.drawable.svg_noise_level_fill_medium, null);
        highDrawable = VectorDrawableCompat.create(getResources(), R.drawable.svg_noise_level_fill_high, null);

        // Every bar, lit or empty, is drawn at the empty drawable's intrinsic size.
        barWidth = emptyDrawable.getIntrinsicWidth();
        barHeight = emptyDrawable.getIntrinsicHeight();
    }

    @Override
    public void onDraw(Canvas canvas) {
        emptyDrawable.setBounds(0, 0, barWidth, barHeight);
        normalDrawable.setBounds(0, 0, barWidth, barHeight);
        mediumDrawable.setBounds(0, 0, barWidth, barHeight);
        highDrawable.setBounds(0, 0, barWidth, barHeight);

        // With 28 bars, third is 9: bars 0 to 9 use the normal drawable, 10 to 18 the medium one
        // and 19 to 27 the high one.
        int third = (int) (barCount / 3.0);

        for (int i = 0; i < barCount; i++) {
            VectorDrawableCompat drawable = null;

            if (i < level) {
                if (i >= 0 && i <= third) {
                    drawable = normalDrawable;
                } else if (third <= i && i <= third * 2) {
                    drawable = mediumDrawable;
                } else {
                    drawable = highDrawable;
                }
            } else {
                drawable = emptyDrawable;
            }
            drawable.draw(canvas);

            // Each bar is drawn at the origin, and then the canvas shifts right by one bar width
            // plus spacing.
            canvas.translate(barWidth + barSpacing, 0);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 28 bars and 27 gaps; for 10 px bars and 2 px spacing that is 280 + 54 = 334 px.
        float width = (float) barWidth * barCount;
        width += (float) (barCount - 1) * barSpacing;
        setMeasuredDimension((int) width, barHeight);
    }

    public final void setData(short[] data) {
        // An empty buffer sums to 0 and takes the silence branch below, so size is not used as a
        // divisor when it is zero.
        int size = data.length;

        float sum = 0f;
        for (short sample : data) {
            sum = sum + Math.abs(sample);
        }

        // Target level in bars is the mean absolute sample in dBFS plus 33, truncated. A mean of
        // 32767 gives 33, so all bars are lit; -20 dBFS gives 13. Silence gives 0.
        float currentLevel = sum == 0f ? 0f : (int) (Math.log10((sum / size) / Short.MAX_VALUE) * 20) + 33;
        if (currentLevel == level)
            return;

        // Steps 0.7 bars toward the target instead of jumping there, and never drops below 0.
        level = currentLevel > level ? level + 0.7f : level - 0.7f;
        if (level < 0)
            level = 0;
        invalidate();
    }
}
