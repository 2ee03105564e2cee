/*
 * Scales each carousel page by its distance from the centre: full size when current, shrinking
 * linearly to 0.7 at one page away or farther.
 */
package pager;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** Shrinks the pages beside the current one. */
public class PageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        float scale = 1f - Math.min(1f, Math.abs(position)) * 0.3f;
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
