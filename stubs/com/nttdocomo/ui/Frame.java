// Stand-in for the DoJa phone (see README): a full screen with two soft-key labels, written from
// the game's calls. Not the DoJa runtime.
package com.nttdocomo.ui;

import java.awt.image.BufferedImage;
import java.util.List;

public abstract class Frame {

    public static final int SOFT_KEY_1 = 0;
    public static final int SOFT_KEY_2 = 1;

    final String[] softLabels = {"", ""};
    int background = 0xFFFFFF;

    public void setSoftLabel(int key, String label) {
        softLabels[key] = label;
        Device.refresh();
    }

    public void setBackground(int color) {
        background = color;
        Device.refresh();
    }

    public int getWidth() {
        return Device.WIDTH;
    }

    public int getHeight() {
        return Device.HEIGHT;
    }

    /** What the screen shows of this frame. */
    abstract BufferedImage image();

    /** The texts on the screen, with their colours. */
    abstract List<Device.Text> texts();
}
