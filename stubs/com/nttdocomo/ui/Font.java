// Stand-in for the DoJa phone (see README): the phone has one font, written from the game's calls.
// Not the DoJa runtime.
package com.nttdocomo.ui;

import java.awt.FontMetrics;
import java.awt.image.BufferedImage;

public class Font {

    private static final Font DEFAULT =
            new Font(new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 10));

    final java.awt.Font awt;
    private final FontMetrics metrics;

    private Font(java.awt.Font awt) {
        this.awt = awt;
        metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics()
                .getFontMetrics(awt);
    }

    public static Font getDefaultFont() {
        return DEFAULT;
    }

    /** The stand-in has one face and size, whatever the type asks for. */
    public static Font getFont(int type) {
        return DEFAULT;
    }

    public int stringWidth(String text) {
        return metrics.stringWidth(text);
    }

    public int getHeight() {
        return metrics.getHeight();
    }
}
