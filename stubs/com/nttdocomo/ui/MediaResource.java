// Stand-in for the DoJa phone (see README), written from the game's calls. Not the DoJa runtime.
package com.nttdocomo.ui;

import java.io.IOException;

public interface MediaResource {

    /** Makes the resource usable; bad data throws. */
    void use() throws IOException;

    void dispose();
}
