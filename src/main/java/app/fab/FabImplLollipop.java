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

import java.util.ArrayList;
import java.util.List;

/**
 * Sets shadow and elevation through the view's own elevation and a StateListAnimator rather than
 * drawn shadows.
 */
public class FabImplLollipop extends FloatingActionButtonImpl {
    public FabImplLollipop(FloatingActionButton view, c3.b_2 shadowViewDelegate) {
        super(view, shadowViewDelegate);
    }

    @Override
    public float e() {
        return this.r.getElevation();
    }

    @Override
    public void f(Rect outRect) {
        // When the delegate's n flag is set, the padding rules of the base class apply unchanged.
        if(((FloatingActionButton.ShadowDelegateImpl)s).this$0.n){
            super.f(outRect);
        }else {
            int offset = 0;
            if (!s()) {
                // A negative offset, for example -28 on each side for a size of 56, pulls the
                // bounds in by half the button size.
                offset = (0 - r.getSizeDimension())/2;
            }
            outRect.set(offset, offset, offset, offset);
        }
    }

    @Override
    public void j() {
        // A shadow or padding change updates the padding.
        u();
    }

    @Override
    public void i() {}

    @Override
    public boolean q() {
        // Every pass through l() updates the padding when this is true.
        return ((FloatingActionButton.ShadowDelegateImpl)s).this$0.n || !s();
    }

    @Override
    public void p(ColorStateList tint) {}

    @Override
    public void l(float elevation, float hoveredFocusedTranslationZ,
           float pressedTranslationZ) {
        StateListAnimator stateListAnimator = new StateListAnimator();

        // StateListAnimator uses the first state set that matches, so the pressed state has to
        // come before the hover and focus states.
        stateListAnimator.addState(
                FloatingActionButtonImpl.z, createElevationAnimator(elevation,
                        pressedTranslationZ));

        stateListAnimator.addState(
                FloatingActionButtonImpl.A,
                createElevationAnimator(elevation, hoveredFocusedTranslationZ));

        stateListAnimator.addState(
                FloatingActionButtonImpl.B,
                createElevationAnimator(elevation, hoveredFocusedTranslationZ));

        stateListAnimator.addState(
                FloatingActionButtonImpl.C,
                createElevationAnimator(elevation, hoveredFocusedTranslationZ));

        // Sets the elevation at once, then animates translationZ back to zero.
        AnimatorSet set = new AnimatorSet();
        List<Animator> animators = new ArrayList<>();
        animators.add(ObjectAnimator.ofFloat(r, "elevation", elevation)
                .setDuration(0));

        animators.add(ObjectAnimator.ofFloat(r, View.TRANSLATION_Z,
                        0f)
                .setDuration(100));

        set.playSequentially(animators.toArray(new Animator[0]));
        set.setInterpolator(FloatingActionButtonImpl.y);
        stateListAnimator.addState(FloatingActionButtonImpl.D, set);

        // The E state drops both elevation and translationZ to 0.
        stateListAnimator.addState(
                FloatingActionButtonImpl.E, createElevationAnimator(0f, 0f));

        r.setStateListAnimator(stateListAnimator);

        if (q()) {
            u();
        }
    }

    @Override
    public void t() {}

    @Override
    public void k(int[] state) {}

    /**
     * Elevation is set in 0 ms while translationZ runs for 100 ms alongside it, so only the Z lift
     * shows as motion.
     */
    public final Animator createElevationAnimator(float elevation,
                                             float translationZ) {
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(r, "elevation",
                        elevation)
                .setDuration(0))
                .with(ObjectAnimator.ofFloat(r, View.TRANSLATION_Z, translationZ)
                        .setDuration(100));

        set.setInterpolator(FloatingActionButtonImpl.y);

        return set;
    }
}
