/*
 * Tests Score alone, without launching the game. Before each test the ranking 500, 400, 300, 200,
 * 100 is written to scratchpad 0 and the scratchpad scheme is registered with ImplFactory on the
 * test's folder, so Score reads and writes that file. The tests cover the rank reached as points
 * add up, saving into the ranking, and the high score.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import host.Scratchpad;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.microemu.microedition.ImplFactory;

/** Score's rules: the rank reached, the ranking saved, the high score (issue 3). */
public class ScoreTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private Phone phone;

    @Before
    public void setUp() throws Exception {
        phone = new Phone(dir.getRoot());
        phone.setRanking(500, 400, 300, 200, 100);
        ImplFactory.registerGCF("scratchpad", new Scratchpad(phone.scratchpad(), "20,8192"));
    }

    @Test
    public void addMovesTheRankOnceTheScoreBeatsAnEntry() {
        Score score = new Score();
        // 100 only ties the fifth entry, so the rank stays 5 with no rank-up; 250 in all beats 200
        // and reaches rank 4.
        score.add(100);
        assertFalse(score.isRankUp());
        assertEquals(5, score.getRanking());

        score.add(150);
        assertTrue(score.isRankUp());
        assertEquals(4, score.getRanking());

        score.add();
        score.add(250);
        assertEquals(1, score.getRanking());
    }

    @Test
    public void saveInsertsTheScoreAndShiftsTheLowerOnesDown() throws Exception {
        Score score = new Score();
        score.add(250);
        // 250 goes in between 300 and 200, 100 drops off the end, and saving sets the score back
        // to 0.
        score.save();
        assertArrayEquals(new int[] {500, 400, 300, 250, 200}, phone.ranking());
        assertEquals(0, score.getScore());

        // Saving a score of 0 leaves the ranking as it was, and a new Score reads the same ranking
        // back.
        score.save();
        assertArrayEquals(new int[] {500, 400, 300, 250, 200}, new Score().getScoreRanking());
    }

    @Test
    public void highScoreIsTheTopEntryUntilAScoreBeatsIt() {
        Score score = new Score();
        score.add(450);
        assertEquals(500, score.getHighScore());
        // 450 + 100 = 550 beats 500 and becomes the high score; reset() keeps it.
        score.add(100);
        assertEquals(550, score.getHighScore());
        score.reset();
        assertEquals(550, score.getHighScore());
    }
}
