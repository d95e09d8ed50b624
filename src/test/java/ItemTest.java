/*
 * Checks the race's building blocks against a real drawing surface: contact between the player and
 * obstacles or items read from drawn pixels, the see-through background colour, what items give,
 * and how the player moves, crashes and resets. One launch for the whole class loads the media
 * that items and the player take their images from. Each test then gets a fresh 240 x 240 canvas
 * filled with silver and a new player. draw() stores an item's on-screen pixels so that later
 * drawing over it can be detected.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nttdocomo.ui.Canvas;
import com.nttdocomo.ui.Graphics;
import java.util.Arrays;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The rules the race rests on: contact read from drawn pixels, the player, items (issue 4). */
public class ItemTest {

    @ClassRule
    public static TemporaryFolder dir = new TemporaryFolder();

    private Graphics g;
    private Player player;

    @BeforeClass
    public static void loadMedia() throws Exception {
        // The launch fills MediaCollection, which Item, Obstacle and Player read their images
        // from; the returned game is not kept.
        new Phone(dir.getRoot()).serve().launch();
    }

    @Before
    public void setUp() {
        g = new Canvas() {
            public void paint(Graphics graphics) {
            }
        }.getGraphics();
        // Silver is the background, so only pixels drawn over it can count as contact (see
        // silverPixelsAreSeeThrough).
        g.setColor(Color.SILVER);
        g.fillRect(0, 0, 240, 240);
        player = new Player();
    }

    /** Draws an item and keeps its drawn pixels, as GameCanvas.drawItem does. */
    private void draw(AbstractItem item, int x, int y) {
        item.setPosX(x);
        item.setPosY(y);
        g.drawImage(item.getImage(), x, y);
        int w = item.getImage().getWidth();
        int h = item.getImage().getHeight();
        // The w x h pixels are read back from the screen at (x, y) after drawing, so the item
        // stores what the screen shows there, not the raw image.
        item.setPixels(g.getPixels(x, y, w, h, null, 0));
    }

    @Test
    public void contactIsWhereThePlayerWasDrawnOverTheItem() {
        Obstacle obstacle = new Obstacle(80, 220);
        // Placed so the obstacle's box overlaps the box of a freshly made player.
        draw(obstacle, 140, 145);
        // Only the obstacle has been drawn, so the screen still matches its stored pixels and the
        // overlapping boxes alone give no contact.
        assertFalse(obstacle.isContact(player, g));
        g.drawImage(player.getImage(), player.getPosX(), player.getPosY());
        // Drawing the player changes pixels inside the obstacle's box, and that change now reads
        // as contact.
        assertTrue(obstacle.isContact(player, g));

        // The boxes no longer overlap: no contact, whatever the pixels say.
        player.setPosY(200);
        assertFalse(obstacle.isContact(player, g));
    }

    @Test
    public void silverPixelsAreSeeThrough() {
        Obstacle obstacle = new Obstacle(80, 220);
        draw(obstacle, 140, 145);
        // The stored pixels are replaced by 48 * 16 silver entries, so the player's drawing over
        // them is not counted even though the boxes overlap.
        int[] silver = new int[48 * 16];
        Arrays.fill(silver, Color.SILVER);
        obstacle.setPixels(silver);
        g.drawImage(player.getImage(), player.getPosX(), player.getPosY());
        assertFalse(obstacle.isContact(player, g));
    }

    @Test
    public void itemsContactOnceAndShowWhatTheyGive() {
        Item oneUp = null;
        Item bonus = null;
        // The attribute is read after construction and can differ between items, so up to 1000 are
        // built until a 1UP and a non-1UP item have both turned up; any non-1UP item is taken as
        // the bonus.
        for (int i = 0; i < 1000 && (null == oneUp || null == bonus); i++) {
            Item item = new Item(80, 220);
            if (Item.ATTR_1UP == item.getAttr()) {
                oneUp = item;
            } else {
                bonus = item;
            }
        }
        assertSame(MediaCollection.getImage(MediaCollection.IMG_1UP), oneUp.getImage());
        draw(oneUp, 150, 150);
        g.drawImage(player.getImage(), player.getPosX(), player.getPosY());
        assertTrue(oneUp.isContact(player, g));
        assertEquals(AbstractItem.STATUS_CONTACT, oneUp.getStatus());
        // Contact switches the 1UP to its IMG_1UP_C image and STATUS_CONTACT, and the second
        // isContact returns false, so one item counts once.
        assertSame(MediaCollection.getImage(MediaCollection.IMG_1UP_C), oneUp.getImage());
        assertFalse(oneUp.isContact(player, g));

        // The bonus value follows the image the item got: the IMG_BONUS_MIN image gives 100, any
        // other gives 500.
        int expected = MediaCollection.getImage(MediaCollection.IMG_BONUS_MIN) == bonus.getImage() ? 100 : 500;
        assertEquals(expected, bonus.getBonus());
        bonus.contact();
        assertEquals(AbstractItem.STATUS_CONTACT, bonus.getStatus());
    }

    @Test
    public void playerStaysOnTheScreenAndCrashesOffTheCourse() {
        for (int i = 0; i < 200; i++) {
            // 200 steps are more than enough to reach the top, where the player stops at y 2
            // instead of leaving the screen.
            player.move(AbstractItem.DIRECTION_UP);
        }
        assertEquals(2, player.getPosY());
        for (int i = 0; i < 200; i++) {
            player.move(AbstractItem.DIRECTION_DOWN);
        }
        // At the bottom the player stops at the screen height less 16, here 224.
        assertEquals(240 - 16, player.getPosY());

        player.reset();
        player.setPosX(220 - 16);
        // With 220 as the right bound, x 220 - 16 = 204 costs no stock; one pixel more, 205, is a
        // crash: stock drops from 3 to 2 and the image becomes IMG_FIRE.
        assertFalse(player.isCourseOut(80, 220));
        assertEquals(3, player.getStock());
        player.setPosX(220 - 15);
        assertTrue(player.isCourseOut(80, 220));
        assertEquals(2, player.getStock());
        assertSame(MediaCollection.getImage(MediaCollection.IMG_FIRE), player.getImage());

        // A crashed player does not move until reset().
        player.move(AbstractItem.DIRECTION_LEFT);
        assertEquals(220 - 15, player.getPosX());
        player.reset();
        player.move(AbstractItem.DIRECTION_LEFT);
        // reset() brings the player back to x 150, and one step left moves it 2 pixels.
        assertEquals(150 - 2, player.getPosX());
    }
}
