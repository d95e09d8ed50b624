// Stand-in for the DoJa phone (see README), host side: Connector's delegate for the scratchpad,
// scratchpad:///N or scratchpad:///N;pos=P. One file per N in the scratchpad folder, created
// zero-filled at the ADF's SPsize for N. Streams start at P; writes overwrite in place, reads end
// at the scratchpad's size, and writing past it throws.
package host;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import javax.microedition.io.Connection;
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.StreamConnection;
import org.microemu.microedition.io.ConnectorAdapter;

/**
 * Takes N and the optional pos from the URL, rejects any N past the SPsize list with
 * ConnectionNotFoundException, and hands back a connection whose input and output streams each
 * open their own RandomAccessFile on N's file and keep their own position. The mode and timeouts
 * arguments are not used, and closing the connection does nothing, so each stream must be closed
 * to release its file.
 */
public class Scratchpad extends ConnectorAdapter {

    private static final String SCHEME = "scratchpad:///";

    private final File folder;
    private final long[] sizes;

    /** Allocates the scratchpads that SPsize ("20,8192") lists, as a phone does at install. */
    public Scratchpad(File folder, String spSize) throws IOException {
        this.folder = folder;
        String[] sizeList = spSize.split(",");
        sizes = new long[sizeList.length];
        folder.mkdirs();
        for (int n = 0; n < sizes.length; n++) {
            sizes[n] = Long.parseLong(sizeList[n].trim());
            File file = file(n);
            if (!file.exists()) {
                try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
                    raf.setLength(sizes[n]);
                }
            }
        }
    }

    private File file(int n) {
        return new File(folder, n + ".sp");
    }

    public Connection open(String name, int mode, boolean timeouts) throws IOException {
        String spec = name.substring(SCHEME.length());
        int semicolon = spec.indexOf(';');
        final int n = Integer.parseInt(-1 == semicolon ? spec : spec.substring(0, semicolon));
        final long start = -1 == semicolon ? 0 : Long.parseLong(spec.substring(spec.indexOf("pos=") + 4));
        if (n >= sizes.length) {
            throw new ConnectionNotFoundException(name);
        }
        final long size = sizes[n];
        return new StreamConnection() {
            public InputStream openInputStream() throws IOException {
                final RandomAccessFile raf = new RandomAccessFile(file(n), "r");
                return new InputStream() {
                    private long pos = start;

                    public int read() throws IOException {
                        byte[] one = new byte[1];
                        return -1 == read(one, 0, 1) ? -1 : one[0] & 0xFF;
                    }

                    public int read(byte[] b, int off, int len) throws IOException {
                        if (pos >= size) {
                            return -1;
                        }
                        int count = (int) Math.min(len, size - pos);
                        raf.seek(pos);
                        raf.readFully(b, off, count);
                        pos += count;
                        return count;
                    }

                    public void close() throws IOException {
                        raf.close();
                    }
                };
            }

            public OutputStream openOutputStream() throws IOException {
                final RandomAccessFile raf = new RandomAccessFile(file(n), "rw");
                return new OutputStream() {
                    private long pos = start;

                    public void write(int b) throws IOException {
                        write(new byte[] {(byte) b}, 0, 1);
                    }

                    public void write(byte[] b, int off, int len) throws IOException {
                        if (pos + len > size) {
                            throw new IOException("past the end of scratchpad " + n);
                        }
                        raf.seek(pos);
                        raf.write(b, off, len);
                        pos += len;
                    }

                    public void close() throws IOException {
                        raf.close();
                    }
                };
            }

            public DataInputStream openDataInputStream() throws IOException {
                return new DataInputStream(openInputStream());
            }

            public DataOutputStream openDataOutputStream() throws IOException {
                return new DataOutputStream(openOutputStream());
            }

            public void close() {
            }
        };
    }
}
