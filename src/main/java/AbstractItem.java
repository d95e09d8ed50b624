/*
 * Base for moving sprites on a screen where y grows downward. Each item holds a type, an image
 * from MediaCollection, a position and a normal or contact status. The move variants shift the
 * position by whole pixels. isContact first tests the item's rectangle against the player's, then
 * compares the screen pixels under the item with a reference array given through setPixels.
 * Subclasses decide what a hit means by implementing contact().
 */
import com.nttdocomo.ui.Graphics;
import com.nttdocomo.ui.Image;

public abstract class AbstractItem {
  private Image image = null;
  /**
   * Reference pixels compared index by index with the screen in isContact; they must be set before
   * a rectangle hit reaches that loop, with no more entries than image width times height.
   */
  private int[] pixels = null;
  private int status;
  /** item status : normal. */
  public static final int STATUS_NORMAL = 0;
  /** item status : contact. */
  public static final int STATUS_CONTACT = 1;
  private int posX;
  private int posY;
  /** direction is up. */
  public static final int DIRECTION_UP = 1;
  /** direction is upper right. */
  public static final int DIRECTION_UPPER_RIGHT = 2;
  /** direction is right. */
  public static final int DIRECTION_RIGHT = 3;
  /** direction is lower right. */
  public static final int DIRECTION_LOWER_RIGHT = 4;
  /** direction is down. */
  public static final int DIRECTION_DOWN = 5;
  /** direction is lower left. */
  public static final int DIRECTION_LOWER_LEFT = 6;
  /** direction is left. */
  public static final int DIRECTION_LEFT = 7;
  /** direction is upper left. */
  public static final int DIRECTION_UPPER_LEFT = 8;
  /**
   * Used by move() and move(direction), so each such call shifts one pixel per axis.
   */
  private static final int DEFAULT_AMOUNT = 1;
  private int type;
  /** player. */
  public static final int TYPE_PLAYER = 0;
  /** goal line. */
  public static final int TYPE_GOAL_LINE = 1;
  /** obstacle. */
  public static final int TYPE_OBSTACLE = 2;
  /** item. */
  public static final int TYPE_ITEM = 3;

  public AbstractItem(int type) {
    this.type = type;
    status = STATUS_NORMAL;
  }

  /**
   * The image is fetched at once, so MediaCollection must already be loaded when this constructor
   * runs.
   */
  public AbstractItem(int type, int imageIndex) {
    this.type = type;
    status = STATUS_NORMAL;
    setImage(imageIndex);
  }

  public int getType() {
    return type;
  }

  public void setImage(int imageIndex) {
    image = MediaCollection.getImage(imageIndex);
  }

  public Image getImage() {
    return image;
  }

  public void setPosX(int posX) {
    this.posX = posX;
  }

  public int getPosX() {
    return posX;
  }

  public void setPosY(int posY) {
    this.posY = posY;
  }

  public int getPosY() {
    return posY;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public int getStatus() {
    return status;
  }

  public void setPixels(int[] pixels) {
    this.pixels = pixels;
  }

  public void move() {
    move(DIRECTION_DOWN);
  }

  public void move(int direction) {
    move(direction, DEFAULT_AMOUNT);
  }

  /**
   * Diagonals apply amount to both axes: from (10,20), DIRECTION_UPPER_LEFT with amount 3 ends at
   * (7,17). A direction outside 1 to 8 leaves the position unchanged.
   */
  public void move(int direction, int amount) {
    if (DIRECTION_UP == direction) {
      up(amount);
    } else if (DIRECTION_DOWN == direction) {
      down(amount);
    } else if (DIRECTION_LEFT == direction) {
      left(amount);
    } else if (DIRECTION_RIGHT == direction) {
      right(amount);
    } else if (DIRECTION_UPPER_LEFT == direction) {
      left(amount);
      up(amount);
    } else if (DIRECTION_LOWER_LEFT == direction) {
      left(amount);
      down(amount);
    } else if (DIRECTION_UPPER_RIGHT == direction) {
      right(amount);
      up(amount);
    } else if (DIRECTION_LOWER_RIGHT == direction) {
      right(amount);
      down(amount);
    }
  }

  private void right(int amount) {
    posX += amount;
  }

  private void left(int amount) {
    posX -= amount;
  }

  private void up(int amount) {
    posY -= amount;
  }

  private void down(int amount) {
    posY += amount;
  }

  public abstract void contact();

  /**
   * Checks the bounding boxes first, then compares the drawn screen pixels
   * with this item's own non-silver pixels; calls contact() on a hit.
   */
  public boolean isContact(Player player, Graphics g) {

    // An item already marked as contacted is never reported again.
    if (STATUS_CONTACT == getStatus()) {
      return false;
    }

    int pleft = player.getPosX();
    int ptop = player.getPosY();
    int pright = pleft + player.getImage().getWidth();
    int pbottom = ptop + player.getImage().getHeight();
    int ileft = getPosX();
    int itop = getPosY();
    int iright = ileft + getImage().getWidth();
    int ibottom = itop + getImage().getHeight();

    boolean isOverlap = false;

    // Each test sets the flag for one arrangement of player edges inside or around the item's
    // rectangle; edges are inclusive, so rectangles that only touch count as overlapping.
    if (pleft >= ileft && pleft <= iright && ptop <= itop && pbottom >= ibottom) {
      isOverlap = true;
    }

    if (pright >= ileft && pright <= iright && ptop <= itop && pbottom >= ibottom) {
      isOverlap = true;
    }

    if (pleft <= ileft && pright >= iright && pbottom >= itop && pbottom <= ibottom) {
      isOverlap = true;
    }

    if (pleft <= ileft && pright >= iright && ptop >= itop && ptop <= ibottom) {
      isOverlap = true;
    }

    if (pleft >= ileft && pleft <= iright && ptop >= itop && ptop <= ibottom) {
      isOverlap = true;
    }

    if (pleft >= ileft && pleft <= iright && pbottom >= itop && pbottom <= ibottom) {
      isOverlap = true;
    }

    if (pright >= ileft && pright <= iright && ptop >= itop && ptop <= ibottom) {
      isOverlap = true;
    }

    if (pright >= ileft && pright <= iright && pbottom >= itop && pbottom <= ibottom) {
      isOverlap = true;
    }

    // Player encloses the item: a 20x20 player at (0,0) and a 5x5 item at (10,10) give 0<=10,
    // 20>=15, 0<=10 and 20>=15, so this case fires.
    if (pleft <= ileft && pright >= iright && ptop <= itop && pbottom >= ibottom) {
      isOverlap = true;
    }

    if (isOverlap) {
      // Reads the screen under the item's rectangle row by row, so index i matches the same spot
      // in this.pixels when that array is laid out at the image's width.
      int[] pixels = g.getPixels(ileft, itop, image.getWidth(), image.getHeight(), null, 0);
      for (int i = 0; i < this.pixels.length; i++) {
        // SILVER reference pixels are skipped; the first other pixel that differs from the screen
        // means something else was drawn there and triggers contact().
        if (Color.SILVER != this.pixels[i]) {
          if (pixels[i] != this.pixels[i]) {
            contact();
            return true;
          }
        }
      }
    }

    return false;
  }

}
