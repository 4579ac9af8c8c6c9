/**
 * Stand-in for CarouselView's ImageListener (com.synnapps.carouselview), which no registry serves:
 * the callback a {@link CarouselView} uses to fill the ImageView of each page.
 */
package com.synnapps.carouselview;

import android.widget.ImageView;

public interface ImageListener {

    /** Fills {@code imageView} with the image for page {@code position} (0-based). */
    void setImageForPosition(int position, ImageView imageView);
}
