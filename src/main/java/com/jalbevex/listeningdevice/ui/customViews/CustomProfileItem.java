/*
 * Draws a profile entry as a large shadowed circle holding a profile icon, joined by a concave
 * neck to a smaller shadowed button circle below it that carries an activate or deactivate icon;
 * in PROFILE_ONLY it draws just the profile icon. The constructor derives every size from the
 * circle radius and screen density. onMeasure asks for room for both circles plus margins,
 * onSizeChanged stores the padded bounds, and onDraw places each shape from those bounds and the
 * current state. Touches on the button or profile area change the small circle's shadow blur and
 * report a click with the item's position to the registered listener.
 */
package com.jalbevex.listeningdevice.ui.customViews;

import androidx.core.content.res.ResourcesCompat;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import kotlin.reflect.KProperty;

import com.jalbevex.listeningdevice.R;

import kotlin.jvm.internal.Intrinsics;


import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.properties.Delegates;

import kotlin.properties.ReadWriteProperty;

/**
 * Acts as its own touch listener, so press feedback and click reporting both run through onTouch
 * rather than through View click handling.
 */
public final class CustomProfileItem extends View implements View.OnTouchListener {

    /**
     * Receives true when a release lands on the profile circle in PROFILE_ONLY, and false when it
     * lands on the small button in the other two states; position is whatever setPosition last
     * stored.
     */
    public interface OnProfileClickListener {
        void onProfileClick(boolean fromProfile, int position);
    }

    /**
     * Picks what onDraw paints and which hit area onTouch checks. The two PROFILE_AND_ states draw
     * both circles and differ only in the button icon and the gradient disc; PROFILE_ONLY draws
     * the profile icon alone.
     */
    public static enum ProfileState {
        PROFILE_AND_ACTIVATE,
        PROFILE_AND_DEACTIVATE,
        PROFILE_ONLY;
    }

    /**
     * Property references indexed 0 to 6 by the private getters and setters below, so their order
     * in the static block must match those indices.
     */
    public static final KProperty[] delegatedProperties;

    /**
     * Kotlin notNull delegates: reading one before its setter has run throws
     * IllegalStateException, so the constructor sets each before anything reads it.
     */
    public final ReadWriteProperty colorBackgroundItemDelegate;
    public final ReadWriteProperty colorBackgroundItemDarkDelegate;
    public final ReadWriteProperty colorCircleForShadowDelegate;
    public final ReadWriteProperty colorShadowDelegate;
    public final ReadWriteProperty colorGradient1Delegate;
    public final ReadWriteProperty colorGradient2Delegate;
    public final ReadWriteProperty smallCircleRadiusDelegate;

    /**
     * Loaded in the constructor; setIcon may later replace profileIcon. onDraw sets each one's
     * bounds on every draw before drawing it.
     */
    public Drawable profileIcon;
    public Drawable activateIcon;
    public Drawable deactivateIcon;
    public Paint fillPaint;
    public Paint shadowPaint;
    public Paint smallShadowPaint;

    /**
     * Radius in pixels of the large profile circle. iconSize, clipWidth, gap and the small circle
     * radius are all derived from it in the constructor.
     */
    public float circleRadius;
    public float iconSize;
    public float clipWidth;
    public float gap;
    public float baseShadowRadius;
    /**
     * shadowRadius is the blur of the large circle's shadow and stays at baseShadowRadius.
     * pressedShadowRadius is the small circle's blur, which onTouch switches between topMargin
     * while pressed and baseShadowRadius otherwise.
     */
    public float shadowRadius;
    public float pressedShadowRadius;
    /**
     * Padded drawing area, all zero until onSizeChanged first runs. Every horizontal centre is
     * taken as half of its right edge.
     */
    public final RectF bounds;
    public Rect clipRect;
    /**
     * Built up by drawClippedShadow during drawing; clipRect holds the integer bounds of the same
     * neck area.
     */
    public Path clipPath;

    public Paint gradientPaint;
    public Paint strokePaint;

    /**
     * Display density of the application context, used to turn the constructor's default sizes
     * into pixels.
     */
    public final float density;

    public int position;
    public CustomProfileItem.OnProfileClickListener listener;

    public ProfileState state;

    /**
     * Vertical offset added to every shape's y position and counted twice in the measured width
     * and height; onTouch also uses it as the pressed shadow blur.
     */
    public float topMargin;

    /**
     * Inset of the button icon inside the small circle, a quarter of the small radius; the
     * deactivate icon uses 1.8 times this.
     */
    public float smallRadiusOffset;

    /**
     * Handles down, up and cancel only. Down and cancel change the button's shadow blur; up
     * restores it and may fire the listener. Other actions, such as move, leave state untouched.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                switch(this.state) {
                    case PROFILE_AND_ACTIVATE:
                        if (this.isInButtonArea(event)) {
                            // In PROFILE_AND_ACTIVATE the button shows as pressed only when the
                            // down lands inside it. With density 2 this raises the blur from 14 px
                            // to topMargin, 24 px.
                            this.pressedShadowRadius = this.topMargin;
                        }
                        break;
                    case PROFILE_AND_DEACTIVATE:
                        // In PROFILE_AND_DEACTIVATE a down anywhere in the view shows the button
                        // as pressed.
                        this.pressedShadowRadius = this.topMargin;
                        break;
                }
                break;
            case MotionEvent.ACTION_UP:
                switch(this.state) {
                    case PROFILE_AND_ACTIVATE:
                    case PROFILE_AND_DEACTIVATE:
                        // Any release ends the press look, whether or not a click is then
                        // reported.
                        this.pressedShadowRadius = this.baseShadowRadius;
                        break;
                }

                // In PROFILE_ONLY, only a release inside the square around the profile circle
                // reports a click, with fromProfile true. Like the drawn circle, it starts
                // topMargin below the top.
                if (this.state == ProfileState.PROFILE_ONLY) {
                    float centerX = this.bounds.right / (float)2;
                    float top = this.bounds.top + this.topMargin;
                    boolean insideProfile;
                    // With density 2, circleRadius 120 and topMargin 24, on a view 400 px wide
                    // with no padding, the area is x in (80, 320) and y in (24, 264). Edges are
                    // excluded because every comparison is strict.
                    if (event.getX() > centerX - this.circleRadius && event.getX() < centerX + this.circleRadius && event.getY() > top && event.getY() < this.circleRadius * (float)2 + top) {
                        insideProfile = true;
                    } else {
                        insideProfile = false;
                    }

                    if (insideProfile && this.listener != null) {
                        CustomProfileItem.OnProfileClickListener profileListener = this.listener;
                        if (profileListener != null) {
                            profileListener.onProfileClick(true, this.position);
                        }
                    }
                }

                // A release reports a button click only if the up point itself is inside the
                // button, whatever the down point was.
                if ((this.state == ProfileState.PROFILE_AND_ACTIVATE || this.state == ProfileState.PROFILE_AND_DEACTIVATE) && this.isInButtonArea(event) && this.listener != null) {
                    CustomProfileItem.OnProfileClickListener buttonListener = this.listener;
                    if (buttonListener != null) {
                        buttonListener.onProfileClick(false, this.position);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                switch(this.state) {
                    case PROFILE_AND_ACTIVATE:
                    case PROFILE_AND_DEACTIVATE:
                        // A cancelled gesture restores the blur without reporting any click.
                        this.pressedShadowRadius = this.baseShadowRadius;
                        break;
                }
        }

        // Always consuming the event keeps the later up or cancel events of a gesture coming to
        // this view after its down.
        return true;
    }

    /**
     * Each private accessor reads or writes its delegate using the property reference at the
     * matching delegatedProperties index; the value is boxed, so getters unbox through Number.
     */
    private final int getColorBackgroundItem() {
        return ((Number)this.colorBackgroundItemDelegate.getValue(this, delegatedProperties[0])).intValue();
    }

    private final void setColorBackgroundItem(int color) {
        this.colorBackgroundItemDelegate.setValue(this, delegatedProperties[0], color);
    }

    private final int getColorBackgroundItemDark() {
        return ((Number)this.colorBackgroundItemDarkDelegate.getValue(this, delegatedProperties[1])).intValue();
    }

    private final void setColorBackgroundItemDark(int color) {
        this.colorBackgroundItemDarkDelegate.setValue(this, delegatedProperties[1], color);
    }

    private final int getColorCircleForShadow() {
        return ((Number)this.colorCircleForShadowDelegate.getValue(this, delegatedProperties[2])).intValue();
    }

    private final void setColorCircleForShadow(int color) {
        this.colorCircleForShadowDelegate.setValue(this, delegatedProperties[2], color);
    }

    private final int getColorShadow() {
        return ((Number)this.colorShadowDelegate.getValue(this, delegatedProperties[3])).intValue();
    }

    private final void setColorShadow(int color) {
        this.colorShadowDelegate.setValue(this, delegatedProperties[3], color);
    }

    private final int getColorGradient1() {
        return ((Number)this.colorGradient1Delegate.getValue(this, delegatedProperties[4])).intValue();
    }

    private final void setColorGradient1(int color) {
        this.colorGradient1Delegate.setValue(this, delegatedProperties[4], color);
    }

    private final int getColorGradient2() {
        return ((Number)this.colorGradient2Delegate.getValue(this, delegatedProperties[5])).intValue();
    }

    private final void setColorGradient2(int color) {
        this.colorGradient2Delegate.setValue(this, delegatedProperties[5], color);
    }

    private final float getSmallCircleRadius() {
        return ((Number)this.smallCircleRadiusDelegate.getValue(this, delegatedProperties[6])).floatValue();
    }

    private final void setSmallCircleRadius(float radius) {
        this.smallCircleRadiusDelegate.setValue(this, delegatedProperties[6], radius);
    }

    /**
     * The hit box is the square around the small circle, which is narrower than the view. Like
     * drawSmallCircle, it adds topMargin to the circle's position.
     */
    public final boolean isInButtonArea(MotionEvent event) {
        float centerX = this.bounds.right / (float)2;
        float buttonLeft = centerX - this.getSmallCircleRadius();
        float buttonRight = centerX + this.getSmallCircleRadius();
        // With density 2 and no padding, the button top is 240 + 15 + 24 = 279 and its bottom is
        // 279 + 2 × 85.71 ≈ 450.4.
        float buttonTop = this.bounds.top + this.circleRadius * (float)2 + this.gap + this.topMargin;
        float buttonBottom = buttonTop + this.getSmallCircleRadius() * (float)2;
        return event.getX() > buttonLeft && event.getX() < buttonRight && event.getY() > buttonTop && event.getY() < buttonBottom;
    }

    public final void drawBackgroundCircle(Canvas canvas) {
        float centerX = this.bounds.right / (float)2;
        // The circle's top edge sits topMargin below the bounds top, so with radius 120 and margin
        // 24 the centre is at y 144.
        float centerY = this.bounds.top + this.circleRadius + this.topMargin;
        this.shadowPaint.setShadowLayer(this.shadowRadius, 0.0F, 0.0F, this.getColorShadow());
        // Software rendering is set on every draw because setShadowLayer on an ordinary shape
        // needs software rendering on older hardware-accelerated canvases.
        this.setLayerType(LAYER_TYPE_SOFTWARE, this.shadowPaint);
        // Painting the shadow paint first and the fill on top at the same radius leaves only the
        // blurred halo of the shadow paint visible around the fill colour.
        canvas.drawCircle(centerX, centerY, this.circleRadius, this.shadowPaint);
        canvas.drawCircle(centerX, centerY, this.circleRadius, this.fillPaint);
    }

    public final void drawSmallCircle(Canvas canvas) {
        float centerX = this.bounds.right / (float)2;
        // The small circle starts gap below the large circle's bottom edge: with density 2 the
        // centre is 240 + 85.71 + 15 + 24 ≈ 364.7.
        float centerY = this.bounds.top + this.circleRadius * (float)2 + this.getSmallCircleRadius() + this.gap + this.topMargin;
        float currentRadius = this.getSmallCircleRadius();
        // The blur is reapplied on every draw so that a radius changed by onTouch appears on the
        // next redraw.
        this.smallShadowPaint.setShadowLayer(this.pressedShadowRadius, 0.0F, 0.0F, this.getColorShadow());
        this.setLayerType(LAYER_TYPE_SOFTWARE, this.smallShadowPaint);
        canvas.drawCircle(centerX, centerY, currentRadius, this.smallShadowPaint);
        canvas.drawCircle(centerX, centerY, currentRadius, this.fillPaint);
    }

    // Fills the concave neck joining the profile circle and the small button circle.
    public final void drawClippedShadow(Canvas canvas) {
        float centerLineX = this.bounds.right / (float)2;
        float circleBottom = this.bounds.top + this.circleRadius * (float)2;
        float centerLineTop = circleBottom + this.topMargin;
        float centerLineBottom = circleBottom + this.gap + this.topMargin;
        // The curve control point sits halfway down the gap, so both sides bow inward and the neck
        // is narrowest at mid-gap.
        float centerPointY = centerLineTop + this.gap / (float)2;
        float currentClipWidth = this.clipWidth / (float)2;
        float clipLeft = centerLineX - currentClipWidth;
        float clipRight = centerLineX + currentClipWidth;
        // The clip extends 2 dp above and below the gap so it overlaps both circles. With density
        // 2 and no padding: clipTop is 264 − 4 = 260, clipBottom is 279 + 4 = 283, and the sides
        // sit 15 px either side of the centre line.
        float verticalMargin = this.density * (float)2;
        float clipTop = centerLineTop - verticalMargin;
        float clipBottom = centerLineBottom + verticalMargin;
        this.clipPath.moveTo(clipLeft, clipTop);
        this.clipPath.quadTo(centerLineX, centerPointY, clipLeft, clipBottom);
        this.clipPath.lineTo(clipRight, clipBottom);
        this.clipPath.quadTo(centerLineX, centerPointY, clipRight, clipTop);
        this.clipPath.lineTo(clipLeft, clipTop);
        this.clipRect.left = (int)clipLeft;
        this.clipRect.top = (int)clipTop;
        this.clipRect.right = (int)clipRight;
        this.clipRect.bottom = (int)clipBottom;
        // The clip is not restored afterwards, so any later drawing on this canvas would be
        // limited to the neck; onDraw therefore calls this last.
        canvas.clipPath(this.clipPath);
        // Both rectangles fill the same area, but the clip path cuts them to the concave neck,
        // with the fill drawn over the shadow paint.
        canvas.drawRect(this.clipRect, this.shadowPaint);
        canvas.drawRect(this.clipRect, this.fillPaint);
        this.clipPath.close();
    }

    public final void drawProfileIcon(Canvas canvas) {
        float centerX = this.bounds.right / (float)2;
        // The icon is a square of half-side iconSize centred on the large circle. topMargin is
        // added to its top and bottom rather than to centerY.
        float centerY = this.bounds.top + this.circleRadius;
        float left = centerX - this.iconSize;
        float top = centerY - this.iconSize + this.topMargin;
        float right = centerX + this.iconSize;
        float bottom = centerY + this.iconSize + this.topMargin;
        this.profileIcon.setBounds((int)left, (int)top, (int)right, (int)bottom);
        this.profileIcon.draw(canvas);
    }

    public final float getDensity() {
        return this.density;
    }

    public final int getPosition() {
        return this.position;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final CustomProfileItem.OnProfileClickListener getListener() {
        return this.listener;
    }

    public final void setListener(CustomProfileItem.OnProfileClickListener listener) {
        this.listener = listener;
    }

    public final ProfileState getState() {
        return this.state;
    }

    /**
     * Redraws so the new state's shapes appear. Hit testing follows the new state from the next
     * touch on.
     */
    public final void setState(ProfileState value) {
        Intrinsics.checkNotNullParameter(value, "value");
        this.state = value;
        this.invalidate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wants the larger of the suggested minimum and the content size. With density 2 and no
        // padding: width is 240 + 48 = 288, and height is (int)(240 + 171.43 + 15 + 48) = 474.
        // resolveSize then applies the parent's constraint.
        int desiredWidth = Math.max(this.getSuggestedMinimumWidth() + this.getPaddingLeft() + this.getPaddingRight(), (int)((float)2 * this.circleRadius + (float)this.getPaddingLeft() + (float)this.getPaddingRight() + (float)2 * this.topMargin));
        int desiredHeight = Math.max(this.getSuggestedMinimumHeight() + this.getPaddingTop() + this.getPaddingBottom(), (int)((float)2 * this.circleRadius + this.getSmallCircleRadius() * (float)2 + this.gap + (float)this.getPaddingTop() + (float)this.getPaddingBottom() + (float)2 * this.topMargin));
        this.setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Insets the bounds by padding; every draw and hit test reads these values.
        this.bounds.left = 0.0F + (float)this.getPaddingLeft();
        this.bounds.right = (float)w - (float)this.getPaddingRight();
        this.bounds.top = 0.0F + (float)this.getPaddingTop();
        this.bounds.bottom = (float)h - (float)this.getPaddingBottom();
    }

    @Override
    public void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        // Both PROFILE_AND_ states break out to the neck drawing after the switch, while
        // PROFILE_ONLY and default return early without it.
        switch(this.state) {
            case PROFILE_AND_ACTIVATE:
                this.drawBackgroundCircle(canvas);
                this.drawSmallCircle(canvas);
                this.drawProfileIcon(canvas);
                // The activate icon fills the small circle's square inset by smallRadiusOffset on
                // each side. With density 2, the 171.4 px square shrinks by about 21.4 px per
                // side.
                float activateLeft = this.bounds.right / (float)2 - this.getSmallCircleRadius() + this.smallRadiusOffset;
                float activateRight = this.bounds.right / (float)2 + this.getSmallCircleRadius() - this.smallRadiusOffset;
                float activateTop = this.bounds.top + this.circleRadius * (float)2 + this.gap + this.smallRadiusOffset + this.topMargin;
                float activateBottom = this.bounds.top + this.circleRadius * (float)2 + this.getSmallCircleRadius() * (float)2 + this.gap - this.smallRadiusOffset + this.topMargin;
                this.activateIcon.setBounds((int)activateLeft, (int)activateTop, (int)activateRight, (int)activateBottom);
                this.activateIcon.draw(canvas);
                break;
            case PROFILE_AND_DEACTIVATE:
                this.drawBackgroundCircle(canvas);
                float gradientCenterX = this.bounds.right / (float)2;
                float gradientCenterY = this.bounds.top + this.circleRadius + this.topMargin;
                // The gradient disc is 1.2 times iconSize: about 102.9 px for a 120 px circle. It
                // sits inside the large circle, beneath the profile icon.
                float gradientRadius = (float)((double)this.iconSize * 1.2D);
                // The gradient runs diagonally across the disc's bounding square, from its
                // top-left to its bottom-right corner. A new shader is built on each draw from the
                // current colours and position.
                LinearGradient gradient = new LinearGradient(gradientCenterX - gradientRadius, gradientCenterY - gradientRadius, gradientCenterX + gradientRadius, gradientCenterY + gradientRadius, this.getColorGradient1(), this.getColorGradient2(), Shader.TileMode.MIRROR);
                this.gradientPaint.setShader(gradient);
                canvas.drawCircle(gradientCenterX, gradientCenterY, gradientRadius, this.gradientPaint);
                this.drawSmallCircle(canvas);
                this.drawProfileIcon(canvas);
                // The deactivate icon is inset 1.8 times smallRadiusOffset, about 38.6 px per side
                // with density 2, so it draws smaller than the activate icon. Values are cut to
                // int when the bounds are set.
                double deactivateLeft = (double)(this.bounds.right / (float)2 - this.getSmallCircleRadius()) + (double)this.smallRadiusOffset * 1.8D;
                double deactivateRight = (double)(this.bounds.right / (float)2 + this.getSmallCircleRadius()) - (double)this.smallRadiusOffset * 1.8D;
                double deactivateTop = (double)(this.bounds.top + this.circleRadius * (float)2 + this.gap) + (double)this.smallRadiusOffset * 1.8D + (double)this.topMargin;
                double deactivateBottom = (double)(this.bounds.top + this.circleRadius * (float)2 + this.getSmallCircleRadius() * (float)2 + this.gap) - (double)this.smallRadiusOffset * 1.8D + (double)this.topMargin;
                this.deactivateIcon.setBounds((int)deactivateLeft, (int)deactivateTop, (int)deactivateRight, (int)deactivateBottom);
                this.deactivateIcon.draw(canvas);
                break;
            case PROFILE_ONLY:
                float iconLeft = this.bounds.right / (float)2 - this.getSmallCircleRadius();
                float iconRight = this.bounds.right / (float)2 + this.getSmallCircleRadius();
                // In this state the profile icon takes the small circle's size, about 171.4 px
                // square with density 2, centred where the large circle would be.
                float iconTop = this.bounds.top + this.circleRadius - this.getSmallCircleRadius() + this.topMargin;
                float iconBottom = this.bounds.top + this.circleRadius + this.getSmallCircleRadius() + this.topMargin;
                this.profileIcon.setBounds((int)iconLeft, (int)iconTop, (int)iconRight, (int)iconBottom);
                this.profileIcon.draw(canvas);
                // Returns before the neck, since no circles are drawn that it could join.
                return;
            default:
                return;
        }

        // Runs last because it clips the canvas without restoring it.
        this.drawClippedShadow(canvas);
    }

    /**
     * Replaces the profile icon and redraws; onDraw gives it bounds before drawing, so its
     * existing bounds do not matter.
     */
    public final void setIcon(Drawable drawable) {
        Intrinsics.checkNotNullParameter(drawable, "drawable");
        this.profileIcon = drawable;
        this.invalidate();
    }

    public CustomProfileItem(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 0);
        Intrinsics.checkNotNullParameter(context, "context");
        // The item starts in PROFILE_AND_ACTIVATE until setState changes it.
        this.state = ProfileState.PROFILE_AND_ACTIVATE;
        // The delegates must exist before the setters below store the colours; the small radius
        // delegate is filled in later, from iconSize.
        this.colorBackgroundItemDelegate = Delegates.INSTANCE.notNull();
        this.colorBackgroundItemDarkDelegate = Delegates.INSTANCE.notNull();
        this.colorCircleForShadowDelegate = Delegates.INSTANCE.notNull();
        this.colorShadowDelegate = Delegates.INSTANCE.notNull();
        this.colorGradient1Delegate = Delegates.INSTANCE.notNull();
        this.colorGradient2Delegate = Delegates.INSTANCE.notNull();
        // Defaults in dp-like units. Only baseShadowRadius, topMargin and circleRadius are
        // multiplied by density below; iconSize, clipWidth, gap and smallRadiusOffset are
        // recomputed from the scaled radius instead.
        this.circleRadius = 60.0F;
        this.iconSize = 44.0F;
        this.smallCircleRadiusDelegate = Delegates.INSTANCE.notNull();
        this.clipWidth = 10.0F;
        this.gap = 20.0F;
        this.baseShadowRadius = 7.0F;
        this.topMargin = 12.0F;
        this.shadowRadius = this.baseShadowRadius;
        this.pressedShadowRadius = this.baseShadowRadius;
        this.smallRadiusOffset = 10.0F;
        this.bounds = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
        this.density = context.getApplicationContext().getResources().getDisplayMetrics().density;
        this.clipRect = new Rect();
        this.setColorBackgroundItem(ResourcesCompat.getColor(this.getResources(), R.color.color_profile_item, null));
        this.setColorBackgroundItemDark(ResourcesCompat.getColor(this.getResources(), R.color.color_profile_item_dark, null));
        this.setColorCircleForShadow(ResourcesCompat.getColor(this.getResources(), R.color.colorPrimary, null));
        this.setColorShadow(ResourcesCompat.getColor(this.getResources(), R.color.color_profile_item_shadow, null));
        this.setColorGradient1(ResourcesCompat.getColor(this.getResources(), R.color.color_profile_item_gradient_1, null));
        this.setColorGradient2(ResourcesCompat.getColor(this.getResources(), R.color.color_profile_item_gradient_2, null));
        // Scaling happens before the shadow radii are copied again on the next lines, so both
        // blurs start from the pixel value, for example 14 px at density 2.
        this.baseShadowRadius *= this.density;
        this.topMargin *= this.density;
        this.circleRadius *= this.density;
        this.shadowRadius = this.baseShadowRadius;
        this.pressedShadowRadius = this.baseShadowRadius;
        // checkNotNull throws if a drawable resource cannot be loaded, so the icons are never null
        // afterwards.
        Drawable icon = ResourcesCompat.getDrawable(this.getResources(), R.drawable.ic_svg_profile_d_0_n, null);
        Intrinsics.checkNotNull(icon);
        this.profileIcon = icon;
        icon = ResourcesCompat.getDrawable(this.getResources(), R.drawable.svg_activate_profile, null);
        Intrinsics.checkNotNull(icon);
        this.activateIcon = icon;
        icon = ResourcesCompat.getDrawable(this.getResources(), R.drawable.svg_deactivate_profile, null);
        Intrinsics.checkNotNull(icon);
        this.deactivateIcon = icon;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomProfileItem);
            Intrinsics.checkNotNullExpressionValue(typedArray, "context.obtainStyledAttr…leable.CustomProfileItem)");
            // The layout attribute, already in pixels, replaces the scaled default; when it is
            // absent, 60 dp in pixels is used. This step and the touch listener run only when
            // attrs is non-null.
            this.circleRadius = typedArray.getDimension(R.styleable.CustomProfileItem_circleRadius, (float)60 * this.getDensity());
            typedArray.recycle();
            this.setOnTouchListener(this);
        }

        // With circleRadius 120: iconSize ≈ 85.71, clipWidth 30, gap 15, small radius ≈ 85.71 and
        // smallRadiusOffset ≈ 21.43.
        this.iconSize = (float)((double)this.circleRadius / 1.4);
        this.clipWidth = this.circleRadius / (float)4;
        this.gap = this.circleRadius / (float)8;
        this.setSmallCircleRadius(this.iconSize);
        this.smallRadiusOffset = this.getSmallCircleRadius() / (float)4;
        // Paints are created after the colour delegates are set, since each one reads a colour
        // getter; shadowPaint and smallShadowPaint are kept separate so each circle can have its
        // own blur.
        this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.fillPaint.setColor(this.getColorBackgroundItem());
        (new Paint(Paint.ANTI_ALIAS_FLAG)).setColor(this.getColorBackgroundItemDark());
        this.shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.shadowPaint.setColor(this.getColorCircleForShadow());
        this.smallShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.smallShadowPaint.setColor(this.getColorCircleForShadow());
        this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.strokePaint.setColor(this.getColorBackgroundItem());
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeWidth(1.0F * this.density);
        this.gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.clipPath = new Path();
    }

    static {
        // Each reference records a property name and getter signature for the notNull delegates,
        // which use the name in the error they throw when read too early.
        MutablePropertyReference1Impl colorBackgroundItemProperty = new MutablePropertyReference1Impl(CustomProfileItem.class, "colorBackgroundItem", "getColorBackgroundItem()I", 0);
        MutablePropertyReference1Impl colorBackgroundItemDarkProperty = new MutablePropertyReference1Impl(CustomProfileItem.class, "colorBackgroundItemDark", "getColorBackgroundItemDark()I", 0);
        MutablePropertyReference1Impl colorCircleForShadowProperty = new MutablePropertyReference1Impl(CustomProfileItem.class, "colorCircleForShadow", "getColorCircleForShadow()I", 0);
        MutablePropertyReference1Impl colorShadowProperty = new MutablePropertyReference1Impl(CustomProfileItem.class, "colorShadow", "getColorShadow()I", 0);
        MutablePropertyReference1Impl colorGradient1Property = new MutablePropertyReference1Impl(CustomProfileItem.class, "colorGradient1", "getColorGradient1()I", 0);
        MutablePropertyReference1Impl colorGradient2Property = new MutablePropertyReference1Impl(CustomProfileItem.class, "colorGradient2", "getColorGradient2()I", 0);
        MutablePropertyReference1Impl smallCircleRadiusProperty = new MutablePropertyReference1Impl(CustomProfileItem.class, "smallCircleRadius", "getSmallCircleRadius()F", 0);
        // The array order sets the indices the accessors use: the background colour is at 0 and
        // smallCircleRadius at 6.
        delegatedProperties = new KProperty[]{colorBackgroundItemProperty, colorBackgroundItemDarkProperty, colorCircleForShadowProperty, colorShadowProperty, colorGradient1Property, colorGradient2Property, smallCircleRadiusProperty};
    }
}
