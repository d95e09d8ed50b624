// Stand-in for the DoJa phone (see README): a line of text on a Panel, written from the game's
// calls. Not the DoJa runtime.
package com.nttdocomo.ui;

import java.awt.Graphics2D;

public class Label extends Component {

    String text = "";
    int foreground = 0x000000;
    private int alignment = 0;
    private int width = -1;
    private int height = -1;

    public Label() {
    }

    public void setText(String text) {
        this.text = text;
        Device.refresh();
    }

    public void setForeground(int color) {
        foreground = color;
        Device.refresh();
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        Device.refresh();
    }

    /** 0 left, 1 centre, 2 right. */
    public void setAlignment(int alignment) {
        this.alignment = alignment;
        Device.refresh();
    }

    int width() {
        return 0 <= width ? width : Font.getDefaultFont().stringWidth(text);
    }

    int height() {
        return 0 <= height ? height : Font.getDefaultFont().getHeight();
    }

    void draw(Graphics2D g, int x, int y) {
        super.draw(g, x, y);
        Font font = Font.getDefaultFont();
        int free = width() - font.stringWidth(text);
        g.setFont(font.awt);
        g.setColor(new java.awt.Color(foreground));
        g.drawString(text, x + free * alignment / 2,
                y + (height() + g.getFontMetrics().getAscent() - g.getFontMetrics().getDescent()) / 2);
    }
}
