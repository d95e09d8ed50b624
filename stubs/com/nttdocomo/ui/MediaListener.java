// Stand-in for the DoJa phone (see README), written from the game's calls. Not the DoJa runtime.
package com.nttdocomo.ui;

public interface MediaListener {

    void mediaAction(MediaPresenter source, int type, int param);
}
