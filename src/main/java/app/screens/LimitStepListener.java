package app.screens;

import android.view.View;

/**
 * The plus (0) and minus (1) buttons beside a band's slider: a step of STEP dB up or down, kept in
 * -maxLevel..0, shown on the slider.
 */
public final class LimitStepListener implements View.OnClickListener {
    public static final double STEP = 1.0;
    public final LowLimitsPageFragment fragment;
    public final int index;
    public final int direction;

    public LimitStepListener(LowLimitsPageFragment fragment, int index, int direction) {
        this.fragment = fragment;
        this.index = index;
        this.direction = direction;
    }

    @Override
    public void onClick(View view) {
        double limit = fragment.limits[index] + (direction == 0 ? STEP : -STEP);
        // Example: -0.5 plus one step gives 0.5, kept at 0. The profile's array changes with no
        // tone played and no adjusting needed.
        limit = Math.max(-fragment.maxLevel, Math.min(0.0, limit));
        fragment.limits[index] = limit;
        // Rounded: -40 at a max of 1000 gives 600. setProgress also reaches onProgressChanged,
        // which moves a playing tone.
        fragment.seekBars[index].setProgress((int) Math.round((limit / fragment.maxLevel + 1) * fragment.seekBars[index].getMax()));
    }
}
