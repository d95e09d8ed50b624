/*
 * Drives whole launches through Phone: a first launch that downloads the media into scratchpad 1
 * and shows the title, a download whose last byte arrives late, a later launch that reads the
 * stored media with the server stopped, and a launch with neither that shows an error dialog and
 * terminates. Each test gets a new TemporaryFolder, so its first launch always starts from a blank
 * scratchpad. Checks read the scratchpad file 1.sp directly and the screen through Device.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nttdocomo.ui.Device;
import com.nttdocomo.ui.Display;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** First launch, later launch and a failed launch (issue 2). */
public class LaunchTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void firstLaunchStoresTheMediaAndShowsTheTitle() throws Exception {
        Phone phone = new Phone(dir.getRoot()).serve();
        phone.launch();

        assertTrue(Device.current() instanceof TitlePanel);
        // The ranking is empty on a first launch, so the high score shown is 0.
        assertTrue(Device.texts(-1).contains("HI SCORE 0"));
        assertTrue(Phone.shows("images/title.gif"));
        assertTrue(Phone.shows("images/start.gif"));
        assertEquals("終了", Device.softLabel(0));
        assertEquals("Rank", Device.softLabel(1));

        // Flag byte 0 is set, and the records (2 length bytes + data) hold every served file.
        byte[] pad = Files.readAllBytes(new File(phone.scratchpad(), "1.sp").toPath());
        assertEquals(1, pad[0]);
        List<String> records = new ArrayList<String>();
        // The record list ends at two zero length bytes; each length is big-endian, so bytes 0x01
        // 0x2C give a 300-byte record.
        for (int pos = 1; 0 != pad[pos] || 0 != pad[pos + 1]; ) {
            int length = (pad[pos] & 0xFF) << 8 | pad[pos + 1] & 0xFF;
            // Records and files are compared as Base64 strings so that the byte contents can be
            // sorted and compared by value.
            records.add(Base64.getEncoder().encodeToString(Arrays.copyOfRange(pad, pos + 2, pos + 2 + length)));
            pos += 2 + length;
        }
        List<String> files = new ArrayList<String>();
        try (Stream<Path> paths = Files.walk(Phone.WEB.toPath())) {
            // Only .gif and .mld files under web/ count as media, so the ADF and anything else
            // there are left out.
            for (Object path : paths.filter(p -> p.toString().matches(".*\\.(gif|mld)")).toArray()) {
                files.add(Base64.getEncoder().encodeToString(Files.readAllBytes((Path) path)));
            }
        }
        // Sorting both lists makes the check independent of the order in which the launch stored
        // the files.
        Collections.sort(records);
        Collections.sort(files);
        assertEquals(20, records.size());
        assertEquals(files, records);
    }

    @Test
    public void firstLaunchStoresAFileThatArrivesInPieces() throws Exception {
        Phone phone = new Phone(dir.getRoot()).serve();
        final byte[] title = Files.readAllBytes(new File(Phone.WEB, "images/title.gif").toPath());
        // This context makes the server send all of title.gif but its last byte, pause 300 ms,
        // then send that byte; the stored record must still hold the whole file, so the launch has
        // to keep reading after a short read.
        phone.server.createContext("/images/title.gif", exchange -> {
            exchange.sendResponseHeaders(200, title.length);
            OutputStream out = exchange.getResponseBody();
            out.write(title, 0, title.length - 1);
            out.flush();
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            out.write(title, title.length - 1, 1);
            out.close();
        });
        phone.launch();

        // Title is the first record: 2 length bytes at 1, its data from 3.
        byte[] pad = Files.readAllBytes(new File(phone.scratchpad(), "1.sp").toPath());
        assertArrayEquals(title, Arrays.copyOfRange(pad, 3, 3 + title.length));
        assertTrue(Phone.shows("images/title.gif"));
    }

    @Test
    public void laterLaunchLoadsTheMediaWithTheServerStopped() throws Exception {
        Phone phone = new Phone(dir.getRoot()).serve();
        phone.launch();
        byte[] stored = Files.readAllBytes(new File(phone.scratchpad(), "1.sp").toPath());
        // With the server stopped any download would fail, so showing the title proves the media
        // came from the scratchpad.
        phone.stopServer();

        phone.launch();

        assertTrue(Device.current() instanceof TitlePanel);
        assertTrue(Phone.shows("images/title.gif"));
        assertFalse(Device.terminated());
        // The scratchpad file is byte for byte the same: a later launch does not rewrite the
        // stored media.
        assertArrayEquals(stored, Files.readAllBytes(new File(phone.scratchpad(), "1.sp").toPath()));
    }

    @Test
    public void launchWithNoMediaAndNoServerReportsAndEnds() throws Exception {
        final Phone phone = new Phone(dir.getRoot());
        // The launch blocks in the dialog until a key answers it, so it runs on its own thread;
        // without serve() there is no server and no stored media.
        Thread launch = new Thread(() -> {
            try {
                phone.launch();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        launch.start();

        Phone.waitFor("the dialog", () -> null != Device.dialog());
        assertEquals("障害情報\nメディアファイルのロードに失敗しました。", Device.dialog());
        Phone.tap(Display.KEY_SELECT);

        // The join is bounded at 5 s so that a launch that never returns fails the test instead of
        // hanging it.
        launch.join(5000);
        assertFalse(launch.isAlive());
        assertTrue(Device.terminated());
        assertNull(Device.dialog());
        assertFalse(Device.current() instanceof TitlePanel);
    }
}
