// Stand-in for the DoJa phone (see README): a frame the application draws itself, into its own
// 240 x 240 image. Written from the game's calls; not the DoJa runtime.
package com.nttdocomo.ui;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public abstract class Canvas extends Frame {

    final BufferedImage screen =
            new BufferedImage(Device.WIDTH, Device.HEIGHT, BufferedImage.TYPE_INT_RGB);
    /** The texts of the last frame that unlock(true) showed. */
    volatile List<Device.Text> shown = new ArrayList<Device.Text>();

    public abstract void paint(Graphics g);

    public void repaint() {
        paint(getGraphics());
        Device.refresh();
    }

    public Graphics getGraphics() {
        return new Graphics(this);
    }

    /** Key and resume events from the phone; the application overrides it. */
    public void processEvent(int type, int param) {
    }

    /** Bit (1 << key) is set while that key is held. */
    public int getKeypadState() {
        return Device.keypadState();
    }

    BufferedImage image() {
        return screen;
    }

    List<Device.Text> texts() {
        return shown;
    }
}
