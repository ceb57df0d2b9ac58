package com.almevia.views;

import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * Shows a user's head picture as a circle.
 */
public class AvatarDisplayer extends CircleBitmapDisplayer {
}
