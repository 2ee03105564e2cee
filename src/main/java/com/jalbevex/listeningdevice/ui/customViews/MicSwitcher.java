/*
 * Implements a two-position vertical switch: the user drags a thumb image along a track, and on
 * release it snaps to the top (state true, headphone icon) or the bottom (state false, telephone
 * icon). onLayout measures the track and places the thumb, onTouch moves it, and a short property
 * animation finishes each release. The animator listener is registered once in the constructor. It
 * swaps the icon when a thumb animation ends and, if a listener is set, writes the state into the
 * fragment's settings and AppServices. setState moves the thumb at once and does not touch the
 * settings.
 */
package com.jalbevex.listeningdevice.ui.customViews;

import androidx.core.content.res.ResourcesCompat;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalbevex.listeningdevice.R;

import app.settings.ActiveProfileFragment;
import app.settings.MicSwitcherListener;

public class MicSwitcher extends RelativeLayout implements View.OnTouchListener {

    /**
     * When false, onTouch consumes every event without moving the thumb. It is set through
     * setEnable, which also swaps the background image.
     */
    public boolean enabled;

    public ImageView thumbView;
    public ImageView backgroundView;

    public boolean state = false;
    /**
     * Y of the previous touch event in view coordinates; each move shifts the thumb by the
     * difference from it.
     */
    public float lastTouchY;
    /**
     * Travel range of the thumb: view height minus thumb height, recomputed on each layout and
     * zero before the first one.
     */
    public float trackHeight;

    public OnChangeStateListener stateListener;

    public final Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // Runs after the release animation and reads the state that onTouch has already set,
            // so the icon matches the end the thumb snapped to.
            if (state)
                thumbView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_svg_switch_mic_circle_headphone, null));
            else
                thumbView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_svg_switch_mic_circle_telephone, null));

            if (stateListener != null) {
                // Any listener passed in must be a MicSwitcherListener, since it is cast here to
                // reach its fragment.
                ActiveProfileFragment fragment = ((MicSwitcherListener) stateListener).fragment;
                fragment.settings.headsetMic = state;
                app.recording.AppServices.INSTANCE.setHeadsetMic(state);
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    public MicSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);

        enabled = true;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_mic_switcher, this);

        backgroundView = findViewById(R.id.iv_background);

        thumbView = findViewById(R.id.iv_thumb);
        // Hooks the thumb's animator so that each release animation started in onTouch ends in
        // animatorListener.
        thumbView.animate().setListener(animatorListener);

        setClickable(true);
        setOnTouchListener(this);
    }

    public void setEnable(boolean enabled) {
        this.enabled = enabled;

        if (!enabled)
            backgroundView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_svg_switch_mic_background_disable, null));
        else
            backgroundView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_svg_switch_mic_background, null));
    }

    public void setState(boolean state) {
        this.state = state;
        if (state)
            thumbView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_svg_switch_mic_circle_headphone, null));
        else
            thumbView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_svg_switch_mic_circle_telephone, null));

        // The top of the track means on (translation 0) and the bottom means off (translation
        // trackHeight).
        thumbView.setTranslationY(this.state ? 0 : trackHeight);
    }

    public final float clampThumbY(float touchY) {
        // Adds the finger's movement since the last event to the thumb's current Y, then clamps
        // the result to [0, trackHeight]. For trackHeight 100 with the thumb at 90, a 20 px move
        // down gives 110, which is clamped to 100.
        float y = touchY - lastTouchY + thumbView.getY();
        y = y < 0 ? 0 : y;
        return y > trackHeight ? trackHeight : y;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        trackHeight = getHeight() - thumbView.getHeight();
        // Re-applies the state after trackHeight changes so the off position follows the new size.
        setState(state);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!enabled)
            return true;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // The thumb counts as on when it is released in the upper half. With trackHeight
                // 100 and a clamped Y of 30, 100 - 30 = 70 > 50, so state becomes true and the
                // thumb animates to 0 over 100 ms.
                if (trackHeight - clampThumbY(event.getY()) > trackHeight / 2) {
                    state = true;
                    thumbView.animate().translationY(0).setDuration(100).start();
                } else {
                    state = false;
                    thumbView.animate().translationY(trackHeight).setDuration(100).start();
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                thumbView.setY(clampThumbY(event.getY()));
                // Updated only after the move so the next move is measured from this event.
                lastTouchY = event.getY();
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag puts the thumb back at the end of the current state.
                setState(state);
                break;
            default:
                return true;
        }
        return true;
    }

    public boolean getState() {
        return state;
    }

    public void setOnChangeStateListener(OnChangeStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public interface OnChangeStateListener {

    }
}
