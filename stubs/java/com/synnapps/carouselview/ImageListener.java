/*
 * Stand-in for the synnapps CarouselView library (0.1.x), which no served package holds.
 * Fills the ImageView of one carousel page.
 */
package com.synnapps.carouselview;

import android.widget.ImageView;

public interface ImageListener {
    void setImageForPosition(int position, ImageView imageView);
}
