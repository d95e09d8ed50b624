/*
 * Prepares and launches the game as the host launcher would: it serves web/ over HTTP, copies the
 * ADF with its localhost port pointed at that server, and hands the copy and a per-test scratchpad
 * folder to Launcher. It also writes and reads the ranking in scratchpad 0 as big-endian ints,
 * taps keys, polls for conditions with a timeout, and looks for placeholder colours and labelled
 * numbers on the Device screen. An instance holds only the test's folder and the server it
 * started; the static helpers read the shared Device state.
 */
import static org.junit.Assert.fail;

import com.nttdocomo.ui.Device;
import com.sun.net.httpserver.HttpServer;
import host.DownloadServer;
import host.Launcher;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;

/** Sets the phone up as the launcher does, with an ADF and a scratchpad folder of the test's own. */
final class Phone {

    /**
     * A relative path, resolved against the directory the tests run in.
     */
    static final File WEB = new File("web");

    private final File dir;
    HttpServer server;

    Phone(File dir) {
        this.dir = dir;
    }

    /** Starts the download server stand-in on a free port. */
    Phone serve() throws IOException {
        // Port 0 lets the system pick a free port; launch() reads the real port back from the
        // server's address.
        server = DownloadServer.start(WEB, 0);
        return this;
    }

    void stopServer() {
        // stop(0) waits for no exchange to finish; clearing the field makes the next launch pick
        // an unused port instead.
        server.stop(0);
        server = null;
    }

    CarRace launch() throws Exception {
        int port;
        if (null != server) {
            port = server.getAddress().getPort();
        } else {
            // With no server, a port is taken from a socket that is closed at once, so the ADF
            // points at a port where nothing listens and downloads fail.
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
        }
        String adf = new String(Files.readAllBytes(new File(WEB, "CarRace.jam").toPath()), StandardCharsets.UTF_8);
        File file = new File(dir, "CarRace.jam");
        // Every localhost:port in the ADF is rewritten, so localhost:8080 becomes localhost:53112
        // for a server on port 53112.
        Files.write(file.toPath(), adf.replaceAll("localhost:\\d+", "localhost:" + port).getBytes(StandardCharsets.UTF_8));
        return (CarRace) Launcher.launch(file, scratchpad(), false);
    }

    File scratchpad() {
        return new File(dir, "scratchpad");
    }

    /** Writes the ranking into scratchpad 0 before a launch allocates it. */
    void setRanking(int... scores) throws IOException {
        scratchpad().mkdirs();
        // Each score takes 4 bytes, so five scores make a 20-byte 0.sp.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(scratchpad(), "0.sp")))) {
            for (int s : scores) {
                out.writeInt(s);
            }
        }
    }

    int[] ranking() throws IOException {
        // Reads Score.COUNT_SCORE_RANKING ints; a file holding fewer ends in an EOFException.
        int[] ranking = new int[Score.COUNT_SCORE_RANKING];
        try (DataInputStream in = new DataInputStream(new FileInputStream(new File(scratchpad(), "0.sp")))) {
            for (int i = 0; i < ranking.length; i++) {
                ranking[i] = in.readInt();
            }
        }
        return ranking;
    }

    static void tap(int key) {
        // Both calls return at once; the events they post are handled later on the device event
        // thread, so callers wait for the effect.
        Device.press(key);
        Device.release(key);
    }

    static void waitFor(String what, BooleanSupplier condition) {
        waitFor(what, 10000, condition);
    }

    static void waitFor(String what, long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        // Polls every 10 ms; on timeout the failure message lists the texts and soft-key labels on
        // screen, to show where the game stopped.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + "; screen shows " + Device.texts(-1)
                        + ", soft keys " + Device.softLabel(0) + " / " + Device.softLabel(1));
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The number drawn right after a label on the canvas, such as the score after "SCORE". */
    static int shown(String label) {
        List<String> texts = Device.texts(-1);
        int i = texts.indexOf(label);
        // Gives -1 when the label is not on screen; the text after it must parse as an int, or a
        // NumberFormatException follows.
        return -1 == i ? -1 : Integer.parseInt(texts.get(i + 1));
    }

    /** The colour of a placeholder image in web/, as BufferedImage.getRGB gives it. */
    static int colorOf(String image) throws IOException {
        // A placeholder image is taken to be one colour, so its top-left pixel stands for all of
        // it.
        return ImageIO.read(new File(WEB, image)).getRGB(0, 0);
    }

    /** Whether the screen shows the colour of a placeholder image in web/. */
    static boolean shows(String image) throws IOException {
        // Alpha is masked off on both sides, since getRGB returns it in the top byte.
        int color = colorOf(image) & 0xFFFFFF;
        BufferedImage screen = Device.screen();
        for (int y = 0; y < screen.getHeight(); y++) {
            for (int x = 0; x < screen.getWidth(); x++) {
                if (color == (screen.getRGB(x, y) & 0xFFFFFF)) {
                    return true;
                }
            }
        }
        return false;
    }
}
