/*
 * Draws a square balance grid of eight by eight cells over left and right headphone icons, with a
 * draggable thumb whose horizontal position stands for left/right balance and whose height stands
 * for sound level. setLevels places the thumb from two level values. setDbLevels builds a filled
 * outline of the region the thumb may occupy and turns on clamping to it. onLayout reruns both
 * with their stored values once the real size is known. Touch events move the thumb through
 * updateFromTouch and report balance and level to an OnBalanceListener.
 */
package com.jalbevex.listeningdevice.ui.customViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.jalbevex.listeningdevice.R;

public class BalanceHeadsetView extends View implements View.OnTouchListener {

    /**
     * Inset in pixels around the grid where the edge labels are drawn; the constructor multiplies
     * it by density, so 20 means 20 dp.
     */
    public float padding = 20;
    public float viewSize = 300;

    /**
     * Side of the grid square, viewSize minus twice padding, set in onLayout; the outline
     * coordinates built in setDbLevels are measured in it.
     */
    public float ringSize;
    public float iconSize = 30;
    /**
     * Thumb centre in view pixels; getBalance and the listener callbacks derive balance and level
     * from these two values.
     */
    public float knobX;
    public float knobY;

    /**
     * When true, touches move the thumb only vertically, and setDbLevels draws a plain band
     * instead of the diagonal outline.
     */
    public boolean oneEar = false;
    public boolean pathVisible = false;

    public Bitmap balanceBitmap;

    public Paint gridPaint;
    public Paint bitmapPaint;
    public Paint textPaint;
    public OnBalanceListener balanceListener = null;

    /**
     * Limits derived in setDbLevels as fractions of ringSize: maxOffset caps how far below the top
     * the thumb may go, and rightOffset and leftOffset shift the two 45° diagonals that
     * updateFromTouch clamps against.
     */
    public float maxOffset = 0.0f;
    public float rightOffset = 0.0f;
    public float leftOffset = 0.0f;

    public float density;

    public VectorDrawableCompat leftIcon;
    public VectorDrawableCompat rightIcon;

    /**
     * Last inputs to setDbLevels, kept unclamped so onLayout can rebuild the outline; -100 becomes
     * -90 once clamped there.
     */
    public float leftDb = -100;
    public float rightDb = -100;

    public float leftDbLevel = -53;
    public float rightDbLevel = -53;

    public Paint pathPaint;
    public Path balancePath;

    public BalanceHeadsetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics displayMetrics = context.getApplicationContext().getResources().getDisplayMetrics();
        density = displayMetrics.density;

        padding *= density;
        iconSize *= density;
        knobX *= density;
        knobY *= density;

        leftIcon = VectorDrawableCompat.create(getResources(), R.drawable.svg_headphones_left, null);
        rightIcon = VectorDrawableCompat.create(getResources(), R.drawable.svg_headphones_right, null);

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_balance_thumb);
        // The thumb bitmap is scaled once to iconSize pixels square; onDraw centres it on the knob
        // by offsetting half of iconSize.
        balanceBitmap = Bitmap.createScaledBitmap(bitmap, (int) iconSize, (int) iconSize, false);

        gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(density);
        gridPaint.setColor(getResources().getColor(R.color.color_white_alpha_20));

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setColor(getResources().getColor(R.color.color_text_dark_blue));
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);

        // No style is set, so the paint keeps the default fill style: drawPath fills balancePath
        // and closes each contour back to its start point.
        pathPaint = new Paint();
        pathPaint.setColor(getResources().getColor(R.color.item_orange));
        pathPaint.setAlpha(150);
        pathPaint.setStrokeWidth(3f * density);

        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true for every action keeps this view receiving the MOVE and UP events of the
        // gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                updateFromTouch(event);
                if (balanceListener != null) balanceListener.onBalanceStop();
                break;
            case MotionEvent.ACTION_DOWN:
                updateFromTouch(event);

                // Maps knobX from [padding, viewSize - padding] to [-1, 1] and knobY from the
                // bottom (0) to the top (1), as getBalance does; with viewSize 300 and padding 20,
                // a knob at (150, 20) reports balance 0 and level 1.
                if (balanceListener != null)
                    balanceListener.onBalanceStart(
                            (knobX - padding) * 2 / (viewSize - padding * 2) - 1,
                            (viewSize - padding - knobY) / (viewSize - padding * 2)
                    );

                break;

            case MotionEvent.ACTION_MOVE:
                updateFromTouch(event);
                if (balanceListener != null)
                    balanceListener.onBalanceMove(
                            (knobX - padding) * 2 / (viewSize - padding * 2) - 1,
                            (viewSize - padding - knobY) / (viewSize - padding * 2)
                    );
                break;
        }

        return true;
    }

    public final void updateFromTouch(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        // In one-ear mode the horizontal position stays as last set, so only the height follows
        // the finger.
        if (!oneEar) {
            if (x < padding) x = padding;
            else if (x > viewSize - padding) x = viewSize - padding;
            knobX = x;
        }

        if (y < padding) y = padding;
        else if (y > viewSize - padding) y = viewSize - padding;
        knobY = y;

        // keep the knob inside the area outlined by the balance path
        if (pathVisible) {
            // Screen y grows downward, so each greater-than test caps how low the knob may sit:
            // above padding + maxOffset, and above the diagonals y = x + rightOffset and y = -x +
            // ringSize/2 + 2*padding + leftOffset.
            if (knobY > padding + maxOffset)
                knobY = padding + maxOffset;
            if (knobY > knobX + rightOffset)
                knobY = knobX + rightOffset;
            if (knobY > -knobX + ringSize / 2 + padding * 2 + leftOffset)
                knobY = -knobX + ringSize / 2 + padding * 2 + leftOffset;

            // Raising knobY back to padding can break the diagonal limits just applied; the x
            // clamps below then slide the knob sideways onto the same diagonals, which before this
            // line could not have been violated.
            if ((knobY < padding))
                knobY = padding;
            if (!oneEar) {
                if (knobX < knobY - rightOffset)
                    knobX = knobY - rightOffset;
                if (knobX > padding * 2 + (ringSize / 2 - knobY) + leftOffset)
                    knobX = padding * 2 + (ringSize / 2 - knobY) + leftOffset;
            }
        }

        invalidate();
    }

    public void setLevels(float leftValue, float rightValue) {
        leftDbLevel = leftValue;
        rightDbLevel = rightValue;

        // Values are stored before this check so onLayout can apply them once the size is known.
        if (viewSize <= 0) return;
        float topY = padding;
        float maxDB = -60;

        float louderLevel = Math.max(leftValue, rightValue);
        // 0 dB maps to the top line and -60 dB to the bottom line; nothing is clamped here, so
        // louder values or a difference beyond 30 dB place the knob outside the grid.
        float progressRelation = louderLevel / maxDB;

        knobY = topY + ((viewSize - padding * 2) * progressRelation);

        float difference = leftValue - rightValue;
        // A 30 dB difference moves the knob half the grid width toward the louder side: with
        // viewSize 300 and padding 20, left -40 and right -30 give shiftX = 260 * (1/3) / 2 ≈ 43
        // and knobX ≈ 193.
        float shiftX = (viewSize - padding * 2) * (difference / -30) / 2;

        knobX = viewSize / 2 + shiftX;

        invalidate();
    }

    public void setDbLevels(float leftValue, float rightValue) {
        leftDb = leftValue;
        rightDb = rightValue;

        if (viewSize <= 0) return;
        if (leftValue > 0) leftValue = 0;
        else if (leftValue < -90) leftValue = -90;
        if (rightValue > 0) rightValue = 0;
        else if (rightValue < -90) rightValue = -90;

        pathVisible = true;

        float topY = padding;
        float maxDB = -60;

        // the knob itself does not go below -53 dB
        float knobLevel = Math.max(leftValue, rightValue) < -53 ? -53 : Math.max(leftValue, rightValue);

        float progressRelation = Math.max(leftValue, rightValue) / maxDB;
        maxOffset = progressRelation * ringSize;
        // The right offset is shifted by 30 dB and the left is not: with both channels at -30 dB,
        // rightOffset is 0 and leftOffset is ringSize / 2, so the two diagonals meet at the centre
        // of the view.
        float rightOffs = (rightValue + 30) / maxDB;
        float leftOffs = leftValue / maxDB;

        rightOffset = rightOffs * ringSize;
        leftOffset = leftOffs * ringSize;

        // knobY uses the level floored at -53 dB, while maxOffset and maxDistance use the
        // unfloored level, so the outline can reach lower than the knob is placed.
        knobY = topY + ((viewSize - padding * 2) * (knobLevel / maxDB));

        // The knob is centred here; when called from onLayout, setLevels runs next and replaces
        // both knob coordinates.
        knobX = viewSize / 2;

        // balanceRelation runs from -1 to 1 over a ±30 dB difference, and balanceX is that point
        // across the grid from 0 to ringSize, without padding: left -40 and right -30 give 1/3 and
        // balanceX = 2/3 of ringSize.
        float balanceRelation = (leftValue - rightValue) / -30;
        // Equal to maxOffset and not clamped, so below -60 dB it exceeds ringSize (1.5 times
        // ringSize at -90 dB).
        float maxDistance = Math.max(leftValue, rightValue) / maxDB * ringSize;
        if (balanceRelation > 1) balanceRelation = 1;
        else if (balanceRelation < -1) balanceRelation = -1;

        float balanceX = balanceRelation * ringSize / 2 + ringSize / 2;

        // orientation is 1 when the balance point lies in the right half
        float sideDistance;
        int orientation;
        // sideDistance is the gap from balanceX to the nearer grid edge.
        if (balanceX > ringSize / 2) {
            sideDistance = ringSize - balanceX;
            orientation = 1;
        } else {
            sideDistance = balanceX;
            orientation = 0;
        }

        // p1 sits at the grid centre maxDistance below the top and p2 level with it at balanceX;
        // from p2 a 45° edge rises toward the nearer side to p3, then p4 and p5 run down the
        // nearer side, p6 is the far bottom corner and p7, p8 lie on the far side.
        PointF p1 = new PointF(ringSize / 2 + padding, padding + maxDistance);
        PointF p2 = new PointF(balanceX + padding, padding + maxDistance);
        PointF p3 = new PointF();
        PointF p4 = new PointF();

        // If the diagonal reaches the top before the nearer edge, p3 lands on the top line and p4
        // is the corner; otherwise p3 lands on the edge and p4 aliases the same PointF. Example:
        // ringSize 260, sideDistance 87 and maxDistance 130 put p3 on the edge 43 pixels below the
        // grid top.
        if (sideDistance >= maxDistance) {
            p3.x = (orientation == 1 ? 1 : -1) * maxDistance + (balanceX + padding);
            p3.y = padding;
            p4.x = ringSize * orientation + padding;
            p4.y = padding;
        } else {
            p3.x = ringSize * orientation + padding;
            p3.y = maxDistance - sideDistance + padding;
            p4 = p3;
        }

        PointF p5 = new PointF(orientation * ringSize + padding, padding + ringSize);
        PointF p6 = new PointF((orientation == 1 ? 0 : 1) * ringSize + padding, padding + ringSize);
        PointF p7 = new PointF();
        PointF p8 = new PointF();

        // The far side mirrors this: while maxDistance is under half the grid, the fill's closing
        // edge from p8 back to p1 is a 45° line meeting the top at p8, with p7 at the far top
        // corner; otherwise p7 sits on the far edge bottomOffset below the top and p8 aliases it.
        float bottomOffset = maxDistance - ringSize / 2;
        p7.x = (orientation == 1 ? 0 : 1) * ringSize + padding;

        if (bottomOffset < 0) {
            p7.y = padding;
            p8.x = (orientation == 1 ? -1 : 1) * maxDistance + (ringSize / 2 + padding);
            p8.y = padding;
        } else {
            p7.y = bottomOffset + padding;
            p8 = p7;
        }

        // With both channels below -60 dB both aliases apply and the outline shrinks to two 45°
        // triangles in the bottom corners. set copies values, so p1 and p2 must take the old p3
        // and p5 before p3 is replaced and p5 overwritten; p4 still references the old p3 object
        // and receives p7's values.
        if ((leftValue < -60) && (rightValue < -60)) {

            p1.set(p3);
            p2.set(p5);

            p3 = new PointF(orientation == 1 ? p3.y : ringSize - p3.y + padding * 2, ringSize + padding);

            p4.set(p7);
            p5.set(p6);

            p8 = new PointF(orientation == 0 ? p7.y : padding * 2 + (ringSize - p7.y), ringSize + padding);
            p7 = p8;

        }

        balancePath = new Path();

        // The one-ear outline runs from the left edge at depth maxDistance, capped at the bottom,
        // down, across and up the right edge; the fill closes it along the top of that band.
        if (oneEar) {
            balancePath.moveTo(padding, (padding + maxDistance > padding + ringSize ? padding + ringSize : padding + maxDistance));
            balancePath.lineTo(padding, padding + ringSize);
            balancePath.lineTo(padding + ringSize, padding + ringSize);
            balancePath.lineTo(padding + ringSize, (padding + maxDistance > padding + ringSize ? padding + ringSize : padding + maxDistance));
        } else {
            balancePath.moveTo(p1.x, p1.y);          // p1
            balancePath.lineTo(p2.x, p2.y);          // p2
            balancePath.lineTo(p3.x, p3.y);          // p3

            if ((leftValue < -60) && (rightValue < -60)) {
                // moveTo starts a second contour, so the fill closes the first triangle on its own
                // instead of joining the two.
                balancePath.moveTo(p4.x, p4.y);
            } else {
                balancePath.lineTo(p4.x, p4.y);          // p4
            }

            balancePath.lineTo(p5.x, p5.y);          // p5
            balancePath.lineTo(p6.x, p6.y);          // p6
            balancePath.lineTo(p7.x, p7.y);          // p7
            balancePath.lineTo(p8.x, p8.y);         // p8

        }
        invalidate();
    }

    public PointF getBalance() {
        float level = (viewSize - padding - knobY) / (viewSize - padding * 2);
        float balance = (knobX - padding) * 2 / (viewSize - padding * 2) - 1;
        return new PointF(balance, level);
    }

    @Override
    public void onDraw(Canvas canvas) {
        float bmpLeft = knobX - iconSize / 2;
        float bmpTop = knobY - iconSize / 2;

        int vLeft = (int) padding;
        int vTop = (int) padding;
        int vRight = (int) (vLeft + ringSize);
        int vBottom = (int) (vTop + ringSize);

        leftIcon.setBounds(vLeft, vTop, vRight, vBottom);
        rightIcon.setBounds(vLeft, vTop, vRight, vBottom);

        // shift is 0 at the centre and ±100 at a distance of viewSize/2: with viewSize 300 and
        // padding 20, a knob at x 20 gives shift 86, left alpha 211 and right alpha 39, so the
        // nearer icon looks stronger.
        int shift = (int) ((((viewSize / 2) - knobX) * 100) / (viewSize / 2));
        int leftIconAlpha = 100 + 25 + shift;
        int rightIconAlpha = 100 + 25 - shift;

        leftIcon.setAlpha(leftIconAlpha);
        leftIcon.draw(canvas);

        rightIcon.setAlpha(rightIconAlpha);
        rightIcon.draw(canvas);

        canvas.drawRect(padding, padding, viewSize - padding, viewSize - padding, gridPaint);

        float sectorSize = (viewSize - padding * 2) / 8;

        for (int i = 1; i < 8; i++) {
            // The centre lines (i == 4) are five times thicker; resetting the width at i == 5
            // leaves the paint at density for the next frame's border rectangle.
            if (i == 4) gridPaint.setStrokeWidth(5 * density);
            if (i == 5) gridPaint.setStrokeWidth(density);
            canvas.drawLine(padding, padding + sectorSize * i, viewSize - padding, padding + sectorSize * i, gridPaint);
            canvas.drawLine(padding + sectorSize * i, padding, padding + sectorSize * i, viewSize - padding, gridPaint);
        }

        // Drawn before the thumb so the thumb stays on top.
        if (pathVisible) canvas.drawPath(balancePath, pathPaint);

        bitmapPaint.setAlpha(255);

        canvas.drawBitmap(balanceBitmap, bmpLeft, bmpTop, bitmapPaint);

        String text = "+";
        textPaint.setTextSize(14 * density);
        canvas.drawText(text, viewSize / 2 - textPaint.measureText(text) / 2, padding - 5 * density, textPaint);
        text = "_";
        canvas.drawText(text, viewSize / 2 - textPaint.measureText(text) / 2, viewSize - padding + 10 * density, textPaint);

        textPaint.setTextSize(12 * density);
        text = "Balance";
        canvas.drawText(text, padding + 10 * density, padding - 5 * density, textPaint);

        // Text after each rotation reuses top-edge coordinates, so the 90° turn puts "+3 Db" along
        // the right side and the further 180° turn puts "Sound level" and "-3 Db" along the left
        // side.
        canvas.rotate(90, viewSize / 2, viewSize / 2);

        canvas.drawText("+3 Db", viewSize / 2 - textPaint.measureText("+3 Db") / 2, padding - 5 * density, textPaint);

        canvas.rotate(180, viewSize / 2, viewSize / 2);

        canvas.drawText("Sound level", padding + 10 * density, padding - 5 * density, textPaint);
        canvas.drawText("-3 Db", viewSize / 2 - textPaint.measureText("-3 Db") / 2, padding - 5 * density, textPaint);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewSize = Math.max(left - right, bottom - top);
        // ringSize must be set before setDbLevels builds the outline from it; setLevels runs last,
        // so the knob ends where the level values put it.
        ringSize = viewSize - padding * 2;
        setDbLevels(leftDb, rightDb);
        setLevels(leftDbLevel, rightDbLevel);
    }

    public void setOnBalanceListener(OnBalanceListener listener) {
        this.balanceListener = listener;
    }

    /**
     * Only stores the flag; it takes effect on the next touch or setDbLevels call.
     */
    public void setOneEar(boolean flag) {
        oneEar = flag;
    }

    /**
     * Values use the same mapping as getBalance; start and move carry the position after clamping,
     * stop carries none.
     */
    public interface OnBalanceListener {
        void onBalanceStart(double balance, double level);

        void onBalanceMove(double balance, double level);

        void onBalanceStop();
    }
}
