// Stand-in for the DoJa phone (see README), written from the game's calls. Not the DoJa runtime.
package com.nttdocomo.ui;

public interface ComponentListener {

    int BUTTON_PRESSED = 1;

    void componentAction(Component source, int type, int param);
}
