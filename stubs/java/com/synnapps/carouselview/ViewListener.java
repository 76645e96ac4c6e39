/*
 * Stand-in for the synnapps CarouselView library (0.1.x), which no served package holds.
 * Makes the whole view of one carousel page.
 */
package com.synnapps.carouselview;

import android.view.View;

public interface ViewListener {
    View setViewForPosition(int position);
}
