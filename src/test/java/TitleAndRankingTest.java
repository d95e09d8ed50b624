/*
 * Tests the title and ranking panels through the device: soft key 2 goes from the title to the
 * ranking and back, soft key 1 asks to quit, and select opens the race. The ranking, written
 * before a launch or saved by a race, is checked on screen, by colour, and across launches. race()
 * and quit() also serve RaceTest.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nttdocomo.ui.Device;
import com.nttdocomo.ui.Display;
import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The title and ranking screens, and the stored ranking (issue 3). */
public class TitleAndRankingTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * The colour of the ranking's headers and of the row just reached.
     */
    private static final int YELLOW = 0xFFFF00;

    @Test
    public void titleOpensRankingRaceAndEnds() throws Exception {
        Phone phone = new Phone(dir.getRoot()).serve();
        phone.setRanking(700, 300, 0, 0, 0);
        phone.launch();
        assertTrue(Device.texts(-1).contains("HI SCORE 700"));

        Phone.tap(Display.KEY_SOFT2);
        Phone.waitFor("the ranking", () -> Device.current() instanceof RankPanel);
        Phone.tap(Display.KEY_SOFT2);
        Phone.waitFor("the title", () -> Device.current() instanceof TitlePanel);

        Phone.tap(Display.KEY_SOFT1);
        Phone.waitFor("the dialog", () -> null != Device.dialog());
        assertEquals("終了確認\nアプリケーションを終了します。\nよろしいですか？\n\n", Device.dialog());
        // Key 0 closes the dialog without ending the application.
        Phone.tap(Display.KEY_0);
        Phone.waitFor("no dialog", () -> null == Device.dialog());
        assertFalse(Device.terminated());
        assertTrue(Device.current() instanceof TitlePanel);

        Phone.tap(Display.KEY_SELECT);
        Phone.waitFor("the ready screen", () -> "ｽﾀｰﾄ".equals(Device.softLabel(1)));
        assertTrue(Device.current() instanceof GameCanvas);
        // On the race canvas soft key 1 carries a different label than on the title.
        assertEquals("戻る", Device.softLabel(0));
        quit();

        Phone.tap(Display.KEY_SOFT1);
        Phone.waitFor("the dialog", () -> null != Device.dialog());
        // This time select confirms the dialog, and the application terminates.
        Phone.tap(Display.KEY_SELECT);
        Phone.waitFor("the end", Device::terminated);
    }

    @Test
    public void rankingShowsTheScoresAndTheRankReached() throws Exception {
        Phone phone = new Phone(dir.getRoot()).serve();
        phone.setRanking(900, 800, 0, 0, 0);
        phone.launch();
        race(50);
        // 50 or more beats the zero entries but not 900 or 800, so the race's score lands at index
        // 2, rank 3.
        String reached = String.valueOf(phone.ranking()[2]);

        Phone.tap(Display.KEY_SOFT2);
        Phone.waitFor("the ranking", () -> Device.current() instanceof RankPanel);
        assertEquals(Arrays.asList("順位", "得点", "No.1", "900", "No.2", "800", "No.3", reached, "No.4", "0",
                "No.5", "0"), Device.texts(-1));
        // Only the headers and the rank 3 row are yellow, marking where the last race landed.
        assertEquals(Arrays.asList("順位", "得点", "No.3", reached), Device.texts(YELLOW));

        Phone.tap(Display.KEY_SOFT2);
        Phone.waitFor("the title", () -> Device.current() instanceof TitlePanel);
    }

    @Test
    public void rankingLastsToTheNextLaunch() throws Exception {
        Phone phone = new Phone(dir.getRoot()).serve();
        phone.launch();
        race(50);
        int score = phone.ranking()[0];
        assertTrue(score >= 50);
        assertArrayEquals(new int[] {score, 0, 0, 0, 0}, phone.ranking());

        // A second launch on the same folder reads the saved ranking back from scratchpad 0.
        phone.launch();
        assertTrue(Device.texts(-1).contains("HI SCORE " + score));
        Phone.tap(Display.KEY_SOFT2);
        Phone.waitFor("the ranking", () -> Device.current() instanceof RankPanel);
        // Entries 2 and 3 follow the two headers.
        assertEquals(Arrays.asList("No.1", String.valueOf(score)), Device.texts(-1).subList(2, 4));
    }

    /** Starts a race from the title, and quits back to it once the score has reached score. */
    static void race(int score) {
        Phone.tap(Display.KEY_SELECT);
        Phone.waitFor("the ready screen", () -> "ｽﾀｰﾄ".equals(Device.softLabel(1)));
        Phone.tap(Display.KEY_SOFT2);
        Phone.waitFor("the score", () -> Phone.shown("SCORE") >= score);
        quit();
    }

    /** Quits the race: soft key 1, then yes. */
    static void quit() {
        Phone.tap(Display.KEY_SOFT1);
        Phone.waitFor("the dialog", () -> null != Device.dialog());
        // Select confirms the dialog; the race ends, its score is saved, and the title shows
        // again.
        Phone.tap(Display.KEY_SELECT);
        Phone.waitFor("the title", () -> Device.current() instanceof TitlePanel);
    }
}
