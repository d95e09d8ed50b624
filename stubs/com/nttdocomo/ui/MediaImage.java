// Stand-in for the DoJa phone (see README), written from the game's calls. Not the DoJa runtime.
package com.nttdocomo.ui;

public interface MediaImage extends MediaResource {

    /** null until use(). */
    Image getImage();
}
