/*
 * Plays the race end to end through the simulated keypad and screen: moving in eight directions,
 * scoring, crashing off the course, game over and retry, clearing all five stages, pausing by soft
 * key 2 or an interruption, quitting through the dialog, and sound. Each test launches a fresh
 * phone and goes from the title to the stage 1 ready screen, where soft key 2 starts the race.
 * Soft key 2's label is the main sign of the race's state, and the car is found on screen by its
 * colour.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nttdocomo.ui.Device;
import com.nttdocomo.ui.Display;
import com.nttdocomo.ui.MediaSound;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.List;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The race: play, crash, game over, stages, pause, quit and sound (issue 4). */
public class RaceTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private Phone phone;
    private int car;

    @Before
    public void setUp() throws Exception {
        phone = new Phone(dir.getRoot()).serve();
        phone.launch();
        // The car's placeholder colour, which player() looks for on screen.
        car = Phone.colorOf("images/item/player.gif");
        Phone.tap(Display.KEY_SELECT);
        Phone.waitFor("the ready screen", () -> Device.texts(-1).contains("STAGE 1"));
        assertEquals("ｽﾀｰﾄ", Device.softLabel(1));
    }

    @Test
    public void raceMovesScoresCrashesAndEndsInGameOver() throws Exception {
        assertTrue(Device.texts(-1).contains("×3"));
        start();
        // Each row is a key and the expected sign of the x and y change, so KEY_1 must move
        // up-left and KEY_9 down-right.
        int[][] moves = {
            {Display.KEY_LEFT, -1, 0}, {Display.KEY_RIGHT, 1, 0}, {Display.KEY_UP, 0, -1}, {Display.KEY_DOWN, 0, 1},
            {Display.KEY_4, -1, 0}, {Display.KEY_6, 1, 0}, {Display.KEY_2, 0, -1}, {Display.KEY_8, 0, 1},
            {Display.KEY_1, -1, -1}, {Display.KEY_9, 1, 1}, {Display.KEY_3, 1, -1}, {Display.KEY_7, -1, 1},
        };
        for (int[] move : moves) {
            Point from = player();
            Device.press(move[0]);
            // Waits for any change before releasing, then 50 ms more for the frame to settle; only
            // the direction is checked, not the distance.
            Phone.waitFor("a move", () -> !player().equals(from));
            Device.release(move[0]);
            Thread.sleep(50);
            Point to = player();
            assertEquals("key " + move[0], move[1], Integer.signum(to.x - from.x));
            assertEquals("key " + move[0], move[2], Integer.signum(to.y - from.y));
        }
        Phone.waitFor("the score", () -> 100 <= Phone.shown("SCORE"));
        // During this run the score grows in steps of 50.
        assertEquals(0, Phone.shown("SCORE") % 50);

        // Off the course: a crash costs a stock, and after 2 s the race goes on.
        Device.press(Display.KEY_LEFT);
        // Holding left drives the car off the course; an empty soft key 2 label marks the crash.
        waitForSoftKey2("");
        long crash = System.currentTimeMillis();
        Phone.waitFor("a stock lost", () -> Device.texts(-1).contains("×2"));
        waitForSoftKey2("中断");
        // The race waits about 2 s after a crash; the bound leaves 100 ms for the polling that
        // first saw the crash.
        assertTrue(System.currentTimeMillis() - crash >= 1900);
        // With left still held, each resumed race crashes again until the stock runs out and soft
        // key 2 offers a retry.
        Phone.waitFor("game over", 20000, () -> "ﾘﾄﾗｲ".equals(Device.softLabel(1)));
        Device.release(Display.KEY_LEFT);
        Phone.waitFor("no stock", () -> Device.texts(-1).contains("×0"));
        // The fresh ranking is empty, so game over saves the score as rank 1 and the screen's high
        // score matches it.
        int score = phone.ranking()[0];
        assertTrue(score >= 100);
        assertEquals(score, Phone.shown("HI SCORE"));
        assertTrue(Device.played().contains(MediaCollection.getSound(MediaCollection.SND_GAME_OVER)));

        // Retry goes back to the stage 1 ready screen with three stock and a score of 0.
        Phone.tap(Display.KEY_SOFT2);
        waitForSoftKey2("ｽﾀｰﾄ");
        Phone.waitFor("a new race", () -> Device.texts(-1).containsAll(List.of("STAGE 1", "×3", "0")));
        TitleAndRankingTest.quit();
    }

    @Test
    public void fiveStagesClearedReturnToTheTitleWithTheScore() throws Exception {
        // Each stage is started with soft key 2 and no other key; reaching the next stage's ready
        // screen, within 60 s, shows the stage was cleared.
        for (int stage = 1; stage <= 5; stage++) {
            String name = "STAGE " + stage;
            Phone.waitFor(name, 60000, () -> "ｽﾀｰﾄ".equals(Device.softLabel(1)) && Device.texts(-1).contains(name));
            Phone.tap(Display.KEY_SOFT2);
            waitForSoftKey2("中断");
        }
        Phone.waitFor("the title", 60000, () -> Device.current() instanceof TitlePanel);
        int score = phone.ranking()[0];
        assertTrue(score > 2000);
        assertTrue(Device.texts(-1).contains("HI SCORE " + score));
        // One clear sound per stage, five in all.
        assertEquals(5, Collections.frequency(Device.played(), MediaCollection.getSound(MediaCollection.SND_CLEAR)));
    }

    @Test
    public void softKey2AndAnInterruptionPauseTheRace() throws Exception {
        start();
        Phone.tap(Display.KEY_SOFT2);
        waitForSoftKey2("再開");
        // The first 200 ms let the shown score catch up; while paused it must then stay the same
        // for 1.2 s.
        Thread.sleep(200);
        int score = Phone.shown("SCORE");
        Thread.sleep(1200);
        assertEquals(score, Phone.shown("SCORE"));
        Phone.tap(Display.KEY_SOFT2);
        waitForSoftKey2("中断");

        // interrupt() calls resume() on the application and sends RESUME_VM_EVENT to the canvas,
        // and the race answers by pausing.
        Device.interrupt();
        waitForSoftKey2("再開");
        TitleAndRankingTest.quit();
    }

    @Test
    public void quitAsksAndSavesOrGoesBack() throws Exception {
        Phone.tap(Display.KEY_SOFT1);
        Phone.waitFor("the dialog", () -> null != Device.dialog());
        assertEquals("終了確認\nタイトル画面に戻ります。\nよろしいですか？\n\n", Device.dialog());
        // Key 0 closes the dialog without quitting: the ready screen stays and soft key 2 still
        // offers the start.
        Phone.tap(Display.KEY_0);
        waitForSoftKey2("ｽﾀｰﾄ");

        start();
        Phone.waitFor("the score", () -> 50 <= Phone.shown("SCORE"));
        Phone.tap(Display.KEY_SOFT1);
        Phone.waitFor("the dialog", () -> null != Device.dialog());
        // The same answer during a race leaves it paused, soft key 2 offering to resume.
        Phone.tap(Display.KEY_0);
        waitForSoftKey2("再開");

        TitleAndRankingTest.quit();
        int score = phone.ranking()[0];
        assertTrue(score >= 50);
        // Quitting saved the score once, as the only entry of an empty ranking.
        assertArrayEquals(new int[] {score, 0, 0, 0, 0}, phone.ranking());
        assertTrue(Device.texts(-1).contains("HI SCORE " + score));
    }

    @Test
    public void bgmRepeatsWhileRacingAndEffectsPlay() throws Exception {
        MediaSound bgm = MediaCollection.getSound(MediaCollection.SND_BGM);
        start();
        // A play completes after AudioPresenter.LENGTH ms; a second BGM entry shows the game
        // started it again after it completed.
        Phone.waitFor("the BGM again", () -> 2 <= Collections.frequency(Device.played(), bgm));
        Device.press(Display.KEY_LEFT);
        Phone.waitFor("the crash effect", () -> Device.played().contains(MediaCollection.getSound(MediaCollection.SND_FIRE)));
        Device.release(Display.KEY_LEFT);
        waitForSoftKey2("中断");

        TitleAndRankingTest.quit();
        // After quitting the count must stay the same for 1 s, so the BGM is no longer restarted.
        int plays = Collections.frequency(Device.played(), bgm);
        Thread.sleep(1000);
        assertEquals(plays, Collections.frequency(Device.played(), bgm));
    }

    private static void start() {
        Phone.tap(Display.KEY_SOFT2);
        waitForSoftKey2("中断");
    }

    /** Where the player's car is on the course, once a whole frame shows it. */
    private Point player() {
        // Scans down from the top within x 80 to 219 for the first pixel of the car's colour; up
        // to 100 reads allow for a frame that does not show it yet.
        for (int tries = 0; tries < 100; tries++) {
            BufferedImage screen = Device.screen();
            for (int y = 0; y < screen.getHeight(); y++) {
                for (int x = 80; x < 220; x++) {
                    if (car == screen.getRGB(x, y)) {
                        return new Point(x, y);
                    }
                }
            }
        }
        throw new AssertionError("no car on the screen");
    }

    private static void waitForSoftKey2(String label) {
        // Polls for the label with the default 10 s limit.
        Phone.waitFor(label, () -> label.equals(Device.softLabel(1)));
    }
}
