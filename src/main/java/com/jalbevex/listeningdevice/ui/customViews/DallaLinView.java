/*
 * Draws a two-sided diagram: an icon and a string drawable on each side and, for the active side,
 * a circular arc and a row of eight progress dots. setProgress stores a value from 0 to 16. In
 * two-way mode it also derives the state from that value (0 idle, odd left, even right) and then
 * invalidates. onDraw chooses the drawables and dot colours from the state. All sizes are dp
 * values that the constructor scales by density, and onSizeChanged has to run before a meaningful
 * draw because it fills bounds and recomputes the dot size from the width.
 */
package com.jalbevex.listeningdevice.ui.customViews;

import androidx.core.content.res.ResourcesCompat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.jalbevex.listeningdevice.R;

import java.util.Objects;

@SuppressWarnings("unused")
public final class DallaLinView extends View {
    /**
     * Radius in px (80dp after scaling); it also sizes the icons and sets the start of the dot
     * row, which begins two radii in from the side edge.
     */
    public float arcRadius;
    /**
     * Extra height in px (200dp) that onMeasure adds on top of the arc's diameter.
     */
    public float minHeight;

    public final float density;

    /**
     * Each state draws a different subset. The Bottom icons are drawn only while their own side is
     * active. The Top icons and the Inactive strings are drawn only while their side is not
     * active. The Active strings are drawn only on the active side.
     */
    public Drawable leftBottomIcon;
    public Drawable leftTopIcon;
    public Drawable rightTopIcon;
    public Drawable rightBottomIcon;
    public Drawable leftStringActive;
    public Drawable leftStringInactive;
    public Drawable rightStringActive;
    public Drawable rightStringInactive;

    public final Paint arcPaint;
    /**
     * Content area inside the padding, filled in onSizeChanged; it stays all zero until the first
     * layout, so an earlier draw places everything at the origin.
     */
    public final RectF bounds;
    /**
     * Width of the arc stroke, also used as an inset so the arc is not clipped at the edges of
     * bounds.
     */
    public float strokeWidth;
    public float iconOffset;

    /**
     * dotWidth and dotLength hold 24dp and 8dp only until onSizeChanged replaces them with values
     * derived from the width; dotMargin is the gap between neighbouring dots.
     */
    public float dotWidth, dotLength, dotMargin, dotCornerRadius;
    public final RectF dotRect;
    public final Paint dotPaint;

    /**
     * Chooses which side onDraw treats as active; setProgress sets it in two-way mode, and
     * setState sets it directly.
     */
    public DallaLinState state;
    /**
     * Compared with LinearSeekBar.MODE_TWO_WAY. Any other value leaves state unchanged in
     * setProgress and uses progressValue itself as the dot index.
     */
    public int mode;
    public int progressValue;
    public int colorFreqItemFill;

    public DallaLinView(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 0);

        state = DallaLinState.IDLE;
        bounds = new RectF(0, 0, 0, 0);
        arcRadius = 80;
        strokeWidth = 2;
        dotWidth = 24;
        dotLength = 8;
        dotMargin = 3;
        dotCornerRadius = 2;
        iconOffset = 24;
        minHeight = 200;
        dotRect = new RectF();
        density = context.getApplicationContext().getResources().getDisplayMetrics().density;
        colorFreqItemFill = ResourcesCompat.getColor(getResources(), R.color.color_hearing_test_item_freq_fill, null);

        // Converts each dp default to px; at density 2, for example, arcRadius becomes 160 and
        // iconOffset becomes 48.
        arcRadius *= density;
        strokeWidth *= density;
        dotWidth *= density;
        dotLength *= density;
        dotMargin *= density;
        dotCornerRadius *= density;
        iconOffset *= density;
        minHeight *= density;
        leftBottomIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_svg_ear_buy_white, null);
        // A missing drawable throws here, during construction, rather than as a
        // NullPointerException later in onDraw.
        Objects.requireNonNull(leftBottomIcon);
        rightBottomIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_svg_ear_sell_white, null);
        Objects.requireNonNull(rightBottomIcon);
        rightTopIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_svg_ear_sellear_white, null);
        Objects.requireNonNull(rightTopIcon);
        leftTopIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_svg_ear_buyear_white, null);
        Objects.requireNonNull(leftTopIcon);
        leftStringActive = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_svg_left_string_active, null);
        Objects.requireNonNull(leftStringActive);
        rightStringActive = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_svg_right_string_active, null);
        Objects.requireNonNull(rightStringActive);
        leftStringInactive = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_svg_left_string_inactive, null);
        Objects.requireNonNull(leftStringInactive);
        rightStringInactive = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_svg_right_string_inactive, null);
        Objects.requireNonNull(rightStringInactive);

        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setColor(Color.WHITE);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);

        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setStyle(Paint.Style.STROKE);
        dotPaint.setColor(Color.WHITE);
        dotPaint.setStrokeWidth(1 * density);
    }

    /**
     * Places leftTopIcon below the arc circle, from 1.5 to 2.875 radii down and a quarter radius
     * in from each side of the arc's width. The icon used in the active state sits higher, inside
     * the arc.
     */
    public final void drawLeftTop(Canvas canvas) {
        leftTopIcon.setBounds(
                (int) (bounds.left + strokeWidth + arcRadius / 4),
                (int) (bounds.top + strokeWidth + arcRadius * 2 - arcRadius / 2),
                (int) (bounds.left + strokeWidth + arcRadius * 2 - arcRadius / 4),
                (int) (bounds.top + strokeWidth + arcRadius * 3 - arcRadius / 8));
        leftTopIcon.draw(canvas);
    }

    public final void drawRightTop(Canvas canvas) {
        rightTopIcon.setBounds(
                (int) (bounds.right - strokeWidth - arcRadius * 2 + arcRadius / 4),
                (int) (bounds.top + strokeWidth + arcRadius * 2 - arcRadius / 2),
                (int) (bounds.right - strokeWidth - arcRadius / 4),
                (int) (bounds.top + strokeWidth + arcRadius * 3 - arcRadius / 8));
        rightTopIcon.draw(canvas);
    }

    /**
     * Draws the inactive left string under the arc's centre. Its bottom edge is 10dp past
     * bounds.bottom, so it reaches into the bottom padding.
     */
    public final void drawLeftBottom(Canvas canvas) {
        int l = (int) (bounds.left + strokeWidth + arcRadius - iconOffset + 6 * density);
        int t = (int) (bounds.top + strokeWidth + arcRadius * 2 + arcRadius / 2 + 14 * density);
        int r = (int) (bounds.left + strokeWidth + arcRadius + iconOffset + 12 * density);
        int b = (int) (bounds.bottom + 10 * density);
        leftStringInactive.setBounds(l, t, r, b);
        leftStringInactive.draw(canvas);
    }

    /**
     * Mirror of drawLeftBottom about the right edge, with l and r measured back from bounds.right.
     */
    public final void drawRightBottom(Canvas canvas) {
        int r = (int) (bounds.right - strokeWidth - arcRadius + iconOffset - 6 * density);
        int l = (int) (bounds.right - strokeWidth - arcRadius - iconOffset - 12 * density);
        int t = (int) (bounds.top + strokeWidth + arcRadius * 2 + arcRadius / 2 + 14 * density);
        int b = (int) (bounds.bottom + 10 * density);
        rightStringInactive.setBounds(l, t, r, b);
        rightStringInactive.draw(canvas);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // IDLE draws the right inactive pair and then, after the break, the left inactive pair.
        // LEFT returns early, so drawLeftBottom and drawLeftTop are skipped. RIGHT breaks, so they
        // run, but drawRightBottom and drawRightTop are not called.
        switch (state) {
            case IDLE:
                drawRightBottom(canvas);
                drawRightTop(canvas);
                break;
            // The arc sweeps 340 degrees starting at 10, which leaves a 20 degree gap at the three
            // o'clock side facing the dot row.
            case LEFT:
                //Arc
                canvas.drawArc(bounds.left + strokeWidth,
                        bounds.top + strokeWidth,
                        bounds.left + 2 * strokeWidth + 2 * arcRadius,
                        bounds.top + 2 * strokeWidth + 2 * arcRadius,
                        10, 340, false, arcPaint);

                //Progress dots
                final float leftStartX = (int) (bounds.left + 2 * arcRadius - dotMargin);
                // In two-way mode odd progress 1 to 15 maps to dots 0 to 7. Progress 5, for
                // example, gives (5-1)/2 = 2: dots 0 and 1 are filled, dot 2 is white and 6dp
                // longer, and dots 3 to 7 are outlined. In other modes values of 8 or more fill
                // every dot.
                final int leftDotIndex = mode == LinearSeekBar.MODE_TWO_WAY ? (progressValue - 1) / 2 : progressValue;

                for (int i = 0; i < 8; i++) {
                    final float itemLength;
                    if (i < leftDotIndex) {
                        dotPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                        dotPaint.setColor(colorFreqItemFill);

                        itemLength = dotLength;
                    } else if (i == leftDotIndex) {
                        dotPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                        dotPaint.setColor(Color.WHITE);

                        itemLength = dotLength + 6 * density;
                    } else {
                        dotPaint.setStyle(Paint.Style.STROKE);

                        itemLength = dotLength;
                    }
                    // Centres each dot vertically near the arc's centre line, so the longer
                    // current dot grows by the same amount up and down.
                    final float dotTop = bounds.top + strokeWidth + arcRadius - itemLength / 2;

                    dotRect.top = dotTop;
                    dotRect.bottom = dotTop + itemLength + strokeWidth;
                    dotRect.left = leftStartX + dotMargin + i * dotWidth;
                    dotRect.right = dotRect.left + dotWidth - dotMargin;
                    canvas.drawRoundRect(dotRect, dotCornerRadius, dotCornerRadius, dotPaint);
                }

                // Starts an eighth of a radius plus 16dp above the arc's bottom, overlapping the
                // arc, and runs 10dp past bounds.bottom.
                leftStringActive.setBounds(
                        (int) (bounds.left + strokeWidth + arcRadius - iconOffset / 2 - 6 * density),
                        (int) (bounds.top + strokeWidth + arcRadius * 2 - arcRadius / 8 - 16 * density),
                        (int) (bounds.left + strokeWidth + arcRadius + iconOffset),
                        (int) (bounds.bottom + 10 * density));
                leftStringActive.draw(canvas);

                // In the active state the icon sits inside the arc circle, from 0.5 to 1.875 radii
                // down.
                leftBottomIcon.setBounds(
                        (int) (bounds.left + strokeWidth + arcRadius / 4),
                        (int) (bounds.top + strokeWidth + arcRadius / 2),
                        (int) (bounds.left + strokeWidth + arcRadius * 2 - arcRadius / 4),
                        (int) (bounds.top + strokeWidth + arcRadius * 2 - arcRadius / 8));
                leftBottomIcon.draw(canvas);

                drawRightBottom(canvas);
                drawRightTop(canvas);

                return;
            // Mirror of LEFT: the arc starts at 190 degrees, so its gap faces left toward the
            // dots.
            case RIGHT:
                //Arc
                canvas.drawArc(bounds.right - 2 * strokeWidth - 2 * arcRadius,
                        bounds.top + strokeWidth,
                        bounds.right - strokeWidth,
                        bounds.top + 2 * strokeWidth + 2 * arcRadius,
                        190, 340, false, arcPaint);

                //Progress dots
                final float rightStartX = bounds.right - 2 * arcRadius - dotMargin;
                // Even progress 2 to 16 maps to dots 0 to 7; progress 6, for example, gives
                // (6-2)/2 = 2.
                final int rightDotIndex = mode == LinearSeekBar.MODE_TWO_WAY ? (progressValue - 2) / 2 : progressValue;

                for (int i = 0; i < 8; i++) {
                    final float itemLength;
                    if (i < rightDotIndex) {
                        dotPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                        dotPaint.setColor(colorFreqItemFill);
                        dotPaint.setStrokeCap(Paint.Cap.ROUND);

                        itemLength = dotLength;
                    } else if (i == rightDotIndex) {
                        dotPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                        dotPaint.setStrokeCap(Paint.Cap.ROUND);
                        dotPaint.setColor(Color.WHITE);

                        itemLength = dotLength + 6 * density;
                    } else {
                        dotPaint.setStyle(Paint.Style.STROKE);
                        dotPaint.setStrokeCap(Paint.Cap.ROUND);

                        itemLength = dotLength;
                    }
                    final float dotTop = bounds.top + strokeWidth + arcRadius - itemLength / 2;

                    dotRect.top = dotTop;
                    dotRect.bottom = dotTop + itemLength + strokeWidth;
                    // Dots step leftward from rightStartX, so index 0 is nearest the right arc,
                    // mirroring the left row.
                    dotRect.left = rightStartX + dotMargin - i * dotWidth;
                    dotRect.right = dotRect.left - dotWidth + dotMargin;
                    canvas.drawRoundRect(dotRect, dotCornerRadius, dotCornerRadius, dotPaint);
                }

                rightStringActive.setBounds(
                        (int) (bounds.right - strokeWidth - arcRadius - iconOffset),
                        (int) (bounds.top + strokeWidth + arcRadius * 2 - arcRadius / 8 - 16 * density),
                        (int) (bounds.right - strokeWidth - arcRadius + iconOffset / 2 + 6 * density),
                        (int) (bounds.bottom + 10 * density));
                rightStringActive.draw(canvas);

                rightBottomIcon.setBounds(
                        (int) (bounds.right - strokeWidth - arcRadius * 2 + arcRadius / 4),
                        (int) (bounds.top + strokeWidth + arcRadius / 2),
                        (int) (bounds.right - strokeWidth - arcRadius / 4),
                        (int) (bounds.top + strokeWidth + arcRadius * 2 - arcRadius / 8));
                rightBottomIcon.draw(canvas);

                break;
        }

        // Reached only after IDLE and RIGHT, because LEFT returns before this point.
        drawLeftBottom(canvas);
        drawLeftTop(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int minWidth = getSuggestedMinimumWidth() + getPaddingLeft() + getPaddingRight();
        int minHeight = getSuggestedMinimumHeight() + getPaddingTop() + getPaddingBottom();

        int w = Math.max(minWidth, getWidth());
        // The height always reserves the arc's diameter plus minHeight. The width keeps the current
        // width, padding included, so the first measure may report only the padding.
        int h = Math.max(minHeight, (int) (this.minHeight + 2 * arcRadius + getPaddingTop() + getPaddingBottom()));

        // At density 2 with no padding the wanted height is h = 400 + 320 = 720 px, which
        // resolveSize then caps or replaces according to the parent's spec.
        int widthSize = resolveSize(w, widthMeasureSpec);
        int heightSize = resolveSize(h, heightMeasureSpec);

        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        bounds.left = 0 + (float) getPaddingLeft();
        bounds.right = w - (float) getPaddingRight();
        bounds.top = 0 + (float) getPaddingTop();
        bounds.bottom = h - (float) getPaddingBottom();

        // Eight dots share the space to the right of the arc, separated by seven margins
        dotWidth = (bounds.right - (int) (bounds.left + 2 * arcRadius - dotMargin) - 7 * dotMargin) / 8;

        // Example at density 1, width 400, no padding: start = 160 - 3 = 157, so dotWidth = (400 -
        // 157 - 21) / 8 = 27.75 and dotLength = 9.25. The current dot is drawn 6dp longer than
        // this.
        dotLength = dotWidth / 3;
    }

    /**
     * Fixed at 16, which gives eight dots per side with one step each in two-way mode.
     */
    public final int getMax() {
        return 16;
    }

    public final int getProgress() {
        return progressValue;
    }

    /**
     * Only values above 16 are rejected; negative values are stored. In two-way mode 0 gives IDLE,
     * 7 gives LEFT and 8 gives RIGHT; in other modes state stays as it was.
     */
    public final void setProgress(int progress) {
        Log.d("ProgressProblem", "progress " + progress);
        if (progress > getMax()) return;

        progressValue = progress;

        if (mode == LinearSeekBar.MODE_TWO_WAY) {
            if (progress == 0) state = DallaLinState.IDLE;
            else state = progress % 2 == 0 ? DallaLinState.RIGHT : DallaLinState.LEFT;
        }

        invalidate();

    }

    public final int getMode() {
        return mode;
    }

    /**
     * Neither recomputes state nor redraws; the new mode is used at the next setProgress or draw.
     */
    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final int getColorFreqItemFill() {
        return colorFreqItemFill;
    }

    /**
     * Takes effect at the next draw, since nothing calls invalidate here.
     */
    public final void setColorFreqItemFill(int colorFreqItemFill) {
        this.colorFreqItemFill = colorFreqItemFill;
    }

    public final float getDensity() {
        return density;
    }

    public final DallaLinState getState() {
        return state;
    }

    /**
     * Does not invalidate, so the change appears at the next redraw; in two-way mode the next
     * setProgress overwrites it.
     */
    public final void setState(DallaLinState s) {
        state = s;
    }


    public enum DallaLinState {
        IDLE, LEFT, RIGHT;
    }
}
