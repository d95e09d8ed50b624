// Stand-in for the DoJa phone (see README): an image decoded by MediaManager, written from the
// game's calls. Not the DoJa runtime.
package com.nttdocomo.ui;

import java.awt.image.BufferedImage;

public abstract class Image {

    final BufferedImage awt;

    Image(BufferedImage awt) {
        this.awt = awt;
    }

    public int getWidth() {
        return awt.getWidth();
    }

    public int getHeight() {
        return awt.getHeight();
    }
}
