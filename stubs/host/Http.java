// Stand-in for the DoJa phone (see README), host side: Connector's delegate for http:// URLs,
// built on java.net.HttpURLConnection. As a phone's stream does, a read of the body hands on at
// most one piece of it as the network delivered it.
package host;

import com.nttdocomo.io.HttpConnection;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Vector;
import javax.microedition.io.Connection;
import org.microemu.microedition.io.ConnectorAdapter;

public class Http extends ConnectorAdapter {

    /**
     * The mode and timeouts arguments are ignored in this stub; each connection behaves the same
     * whatever they ask for.
     */
    public Connection open(final String name, int mode, boolean timeouts) {
        return new HttpConnection() {
            private String method = GET;
            private String type;
            private long length = -1;
            private Vector<byte[]> body;

            public void setRequestMethod(String method) {
                this.method = method;
            }

            public void connect() throws IOException {
                HttpURLConnection http = (HttpURLConnection) new URL(name).openConnection();
                try {
                    http.setRequestMethod(method);
                    if (HttpURLConnection.HTTP_OK != http.getResponseCode()) {
                        throw new IOException(name + ": HTTP " + http.getResponseCode());
                    }
                    type = http.getContentType();
                    length = http.getContentLengthLong();
                    Vector<byte[]> pieces = new Vector<byte[]>();
                    try (InputStream in = http.getInputStream()) {
                        byte[] buffer = new byte[8192];
                        for (int n; -1 != (n = in.read(buffer)); ) {
                            pieces.add(Arrays.copyOf(buffer, n));
                        }
                    }
                    body = pieces;
                } finally {
                    http.disconnect();
                }
            }

            /** The response's Content-Length, -1 when it had none. */
            public long getLength() {
                return length;
            }

            public String getType() {
                return type;
            }

            // This stub always returns null, whereas ContentConnection gives the response's
            // Content-Encoding header when the response has one.
            public String getEncoding() {
                return null;
            }

            public InputStream openInputStream() throws IOException {
                if (null == body) {
                    throw new IOException("not connected");
                }
                Vector<InputStream> pieces = new Vector<InputStream>();
                for (byte[] piece : body) {
                    pieces.add(new ByteArrayInputStream(piece));
                }
                return new SequenceInputStream(pieces.elements());
            }

            public DataInputStream openDataInputStream() throws IOException {
                return new DataInputStream(openInputStream());
            }

            // This stub always throws, so no request body can be sent, though a POST on the phone
            // can write one.
            public OutputStream openOutputStream() throws IOException {
                throw new IOException("no request body");
            }

            public DataOutputStream openDataOutputStream() throws IOException {
                throw new IOException("no request body");
            }

            public void close() {
            }
        };
    }
}
