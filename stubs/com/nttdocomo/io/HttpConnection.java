// Stand-in for the DoJa phone (see README): an http connection, opened by Connector for an
// http:// URL. Written from the game's calls; not the DoJa runtime.
package com.nttdocomo.io;

import java.io.IOException;
import javax.microedition.io.ContentConnection;

public interface HttpConnection extends ContentConnection {

    String GET = "GET";

    void setRequestMethod(String method) throws IOException;

    /** Sends the request and receives the whole response; an IOException unless status 200. */
    void connect() throws IOException;
}
