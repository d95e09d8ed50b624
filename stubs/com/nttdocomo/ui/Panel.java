// Stand-in for the DoJa phone (see README): a frame of components laid out by HTMLLayout, written
// from the game's calls. Not the DoJa runtime.
package com.nttdocomo.ui;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class Panel extends Frame {

    private HTMLLayout layout = new HTMLLayout();
    ComponentListener componentListener;
    SoftKeyListener softKeyListener;

    public void setLayoutManager(HTMLLayout layout) {
        this.layout = layout;
    }

    public void add(Component component) {
        layout.items.add(component);
        Device.refresh();
    }

    public void setComponentListener(ComponentListener listener) {
        componentListener = listener;
    }

    public void setSoftKeyListener(SoftKeyListener listener) {
        softKeyListener = listener;
    }

    /** The button that the select key presses: the first one. */
    ImageButton focused() {
        for (Component c : layout.items) {
            if (c instanceof ImageButton) {
                return (ImageButton) c;
            }
        }
        return null;
    }

    BufferedImage image() {
        BufferedImage image = new BufferedImage(Device.WIDTH, Device.HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new java.awt.Color(background));
        g.fillRect(0, 0, Device.WIDTH, Device.HEIGHT);
        List<Component> row = new ArrayList<Component>();
        int y = 0;
        List<Component> items = new ArrayList<Component>(layout.items);
        items.add(null);
        for (Component c : items) {
            if (null != c) {
                row.add(c);
                continue;
            }
            // A line break ends the row; an empty row is one line of text high.
            int width = 0;
            int height = row.isEmpty() ? Font.getDefaultFont().getHeight() : 0;
            for (Component r : row) {
                width += r.width();
                height = Math.max(height, r.height());
            }
            int x = (Device.WIDTH - width) / 2;
            for (Component r : row) {
                r.draw(g, x, y);
                x += r.width();
            }
            y += height;
            row.clear();
        }
        return image;
    }

    List<Device.Text> texts() {
        List<Device.Text> texts = new ArrayList<Device.Text>();
        for (Component c : new ArrayList<Component>(layout.items)) {
            if (c instanceof Label) {
                texts.add(new Device.Text(((Label) c).text, ((Label) c).foreground));
            }
        }
        return texts;
    }
}
