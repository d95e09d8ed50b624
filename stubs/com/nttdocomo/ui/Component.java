// Stand-in for the DoJa phone (see README): a component of a Panel, written from the game's calls.
// Not the DoJa runtime.
package com.nttdocomo.ui;

import java.awt.Graphics2D;

public abstract class Component {

    /** -1 leaves the panel's background showing. */
    int background = -1;
    Image image;

    public void setBackground(int color) {
        background = color;
        Device.refresh();
    }

    int width() {
        return null == image ? 0 : image.getWidth();
    }

    int height() {
        return null == image ? 0 : image.getHeight();
    }

    void draw(Graphics2D g, int x, int y) {
        if (-1 != background) {
            g.setColor(new java.awt.Color(background));
            g.fillRect(x, y, width(), height());
        }
        if (null != image) {
            g.drawImage(image.awt, x, y, null);
        }
    }
}
