// Stand-in for the DoJa phone (see README): rows of components, each row centred, written from
// the game's calls. Not the DoJa runtime.
package com.nttdocomo.ui;

import java.util.ArrayList;
import java.util.List;

public class HTMLLayout {

    /** The components in the order added; null stands for a line break. */
    final List<Component> items = new ArrayList<Component>();

    /** The stand-in centres every row, whatever the alignment. */
    public void begin(String align) {
    }

    public void br() {
        items.add(null);
        Device.refresh();
    }

    public void end() {
    }
}
