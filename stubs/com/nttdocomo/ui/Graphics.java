// Stand-in for the DoJa phone (see README): drawing into a Canvas's image with Java2D, written
// from the game's calls. Not the DoJa runtime.
package com.nttdocomo.ui;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

public class Graphics {

    /** The 16 HTML colour names, in DoJa's order, as 0xRRGGBB. */
    private static final int[] COLORS = {
        0x000000, 0x0000FF, 0x00FF00, 0x00FFFF, 0xFF0000, 0xFF00FF, 0xFFFF00, 0xFFFFFF,
        0x808080, 0x000080, 0x008000, 0x008080, 0x800000, 0x800080, 0x808000, 0xC0C0C0
    };

    private final Canvas canvas;
    private final Graphics2D g;
    private int color;
    private int flipMode;
    private final List<Device.Text> drawn = new ArrayList<Device.Text>();

    Graphics(Canvas canvas) {
        this.canvas = canvas;
        g = canvas.screen.createGraphics();
        setFont(Font.getDefaultFont());
    }

    public static int getColorOfName(int name) {
        return COLORS[name];
    }

    public void lock() {
        drawn.clear();
    }

    /** Shows what was drawn since lock(). */
    public void unlock(boolean forced) {
        canvas.shown = new ArrayList<Device.Text>(drawn);
        Device.refresh();
    }

    public void setColor(int color) {
        this.color = color;
        g.setColor(new java.awt.Color(color));
    }

    public void fillRect(int x, int y, int width, int height) {
        g.fillRect(x, y, width, height);
    }

    /** y is the baseline. */
    public void drawString(String text, int x, int y) {
        g.drawString(text, x, y);
        drawn.add(new Device.Text(text, color));
    }

    public void drawImage(Image image, int x, int y) {
        int w = image.getWidth();
        int h = image.getHeight();
        if (1 == flipMode) {
            g.drawImage(image.awt, x, y, x + w, y + h, w, 0, 0, h, null);
        } else {
            g.drawImage(image.awt, x, y, null);
        }
    }

    public void setFont(Font font) {
        g.setFont(font.awt);
    }

    /** 0: as is, 1: mirrored left to right. */
    public void setFlipMode(int flipMode) {
        this.flipMode = flipMode;
    }

    /** Row by row, in the form getColorOfName gives; a pixel off the screen reads as 0. */
    public int[] getPixels(int x, int y, int width, int height, int[] pixels, int off) {
        if (null == pixels) {
            pixels = new int[off + width * height];
        }
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int px = x + i;
                int py = y + j;
                boolean on = px >= 0 && py >= 0 && px < Device.WIDTH && py < Device.HEIGHT;
                pixels[off + j * width + i] = on ? canvas.screen.getRGB(px, py) & 0xFFFFFF : 0;
            }
        }
        return pixels;
    }
}
