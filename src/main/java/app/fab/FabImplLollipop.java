/*
 * Drives a floating action button's shadow through the view's own elevation and translationZ
 * properties rather than a drawn shadow. onElevationsChanged() builds a StateListAnimator that the
 * framework runs on each drawable-state change, then refreshes the padding when shouldAddPadding()
 * allows. The padding rules in turn depend on the shadow delegate's compat-padding flag and on
 * whether bounds are expanded for accessibility. The ripple, rotation and drawable-state hooks are
 * left empty.
 */
package app.fab;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButtonImpl;
import com.google.android.material.shadow.ShadowViewDelegate;

import java.util.ArrayList;
import java.util.List;

public class FabImplLollipop extends FloatingActionButtonImpl {
    public FabImplLollipop(FloatingActionButton view, ShadowViewDelegate shadowViewDelegate) {
        super(view, shadowViewDelegate);
    }

    @Override
    public float getElevation() {
        // Reads the elevation live from the view, so it reflects whatever the state animators last
        // set.
        return this.view.getElevation();
    }

    @Override
    public void getPadding(Rect outRect) {
        // With compat padding enabled, the padding rules of the base class apply unchanged.
        if(shadowViewDelegate.isCompatPaddingEnabled()){
            super.getPadding(outRect);
        }else {
            // Without compat padding, a button that does not expand its bounds gets a negative
            // inset of half its size on each side. For example, size 56 gives (0 - 56) / 2 = -28,
            // and an odd size 57 also gives -28 because integer division truncates toward zero.
            // When bounds are expanded for accessibility the inset stays 0.
            int offset = 0;
            if (!shouldExpandBoundsForA11y()) {
                offset = (0 - view.getSizeDimension())/2;
            }
            outRect.set(offset, offset, offset, offset);
        }
    }

    @Override
    public void onCompatShadowChanged() {
        // A shadow or padding change updates the padding.
        updatePadding();
    }

    @Override
    public void jumpDrawableToCurrentState() {}

    @Override
    public boolean shouldAddPadding() {
        // Every pass through onElevationsChanged() updates the padding when this is true.
        return shadowViewDelegate.isCompatPaddingEnabled() || !shouldExpandBoundsForA11y();
    }

    @Override
    public void setRippleColor(ColorStateList tint) {}

    @Override
    public void onElevationsChanged(float elevation, float hoveredFocusedTranslationZ,
           float pressedTranslationZ) {
        // The animator uses the first added state set that matches the view's current state, so
        // the order below is a priority list: pressed beats hovered-and-focused, which beats
        // focused alone or hovered alone.
        StateListAnimator stateListAnimator = new StateListAnimator();

        stateListAnimator.addState(
                FloatingActionButtonImpl.PRESSED_ENABLED_STATE_SET, createElevationAnimator(elevation,
                        pressedTranslationZ));

        stateListAnimator.addState(
                FloatingActionButtonImpl.HOVERED_FOCUSED_ENABLED_STATE_SET,
                createElevationAnimator(elevation, hoveredFocusedTranslationZ));

        stateListAnimator.addState(
                FloatingActionButtonImpl.FOCUSED_ENABLED_STATE_SET,
                createElevationAnimator(elevation, hoveredFocusedTranslationZ));

        stateListAnimator.addState(
                FloatingActionButtonImpl.HOVERED_ENABLED_STATE_SET,
                createElevationAnimator(elevation, hoveredFocusedTranslationZ));

        // Sets the elevation at once, then animates translationZ back to zero.
        AnimatorSet set = new AnimatorSet();
        List<Animator> animators = new ArrayList<>();
        // The zero duration makes the elevation change instant, so only translationZ moves over
        // time.
        animators.add(ObjectAnimator.ofFloat(view, "elevation", elevation)
                .setDuration(0));

        animators.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_Z,
                        0f)
                .setDuration(FloatingActionButtonImpl.ELEVATION_ANIM_DURATION));

        // Played one after another, so translationZ starts easing to 0 only after the elevation is
        // already in place, for example when a press ends.
        set.playSequentially(animators.toArray(new Animator[0]));
        set.setInterpolator(FloatingActionButtonImpl.ELEVATION_ANIM_INTERPOLATOR);
        // Added after the pressed, hover and focus sets, so it applies only to an enabled button
        // that is in none of those states.
        stateListAnimator.addState(FloatingActionButtonImpl.ENABLED_STATE_SET, set);

        // The empty state set drops both elevation and translationZ to 0.
        stateListAnimator.addState(
                FloatingActionButtonImpl.EMPTY_STATE_SET, createElevationAnimator(0f, 0f));

        // Replaces any animator set by an earlier call, since this method runs again whenever the
        // elevations change.
        view.setStateListAnimator(stateListAnimator);

        if (shouldAddPadding()) {
            updatePadding();
        }
    }

    @Override
    public void updateFromViewRotation() {}

    @Override
    public void onDrawableStateChanged(int[] state) {}

    public final Animator createElevationAnimator(float elevation,
                                             float translationZ) {
        AnimatorSet set = new AnimatorSet();
        // Both animators start together. With elevation 6 and translationZ 6, the elevation lands
        // on 6 at once and translationZ climbs to 6 over the animation duration, giving a total Z
        // of 12.
        set.play(ObjectAnimator.ofFloat(view, "elevation",
                        elevation)
                .setDuration(0))
                .with(ObjectAnimator.ofFloat(view, View.TRANSLATION_Z, translationZ)
                        .setDuration(FloatingActionButtonImpl.ELEVATION_ANIM_DURATION));

        // Set on the whole set, so it applies to both child animators.
        set.setInterpolator(FloatingActionButtonImpl.ELEVATION_ANIM_INTERPOLATOR);

        return set;
    }
}
