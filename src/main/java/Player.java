import com.nttdocomo.ui.Display;

/**
 * プレイヤークラス。
 */
public class Player extends AbstractItem {

    private static final int START_POSITION_X = 150;    // プレイヤーの初期座標
    private static final int START_POSITION_Y = 150;

    private static final int AMOUNT = 2;    // プレイヤーの移動量

    private int stock;  // 残機数

    private static final int INITIAL_STOCK = 3;

    public Player() {
        super(TYPE_PLAYER);
        init();
    }

    /**
     * プレイヤーを初期化します。
     * メインステージの開始時に初期状態に戻します。
     */
    public void init() {
        // init() restores the stock for a new stage. reset() alone keeps the stock.
        stock = INITIAL_STOCK;
        reset();
    }

    /**
     * プレイヤーを途中でリセットします。
     */
    public void reset() {
        // STATUS_CONTACT is the destroyed state set by fail(). It blocks moves until reset().
        setStatus(STATUS_NORMAL);
        setImage(MediaCollection.IMG_PLAYER);
        setPosX(START_POSITION_X);
        setPosY(START_POSITION_Y);
    }

    /**
     * 残数を返します。
     * @return プレイヤーの残数
     */
    public int getStock() {
        return stock;
    }

    /**
     * プレイヤーを移動します。
     * @param direction 方向
     */
    public void move(int direction) {
        move(direction, AMOUNT);
    }

    /**
     * プレイヤーを移動します。
     * @param direction 方向
     * @param amount 移動量（プラス値のみ）
     */
    public void move(int direction, int amount) {

        // A destroyed player ignores every move until reset() clears STATUS_CONTACT.
        if (STATUS_CONTACT == getStatus()) {     // 破壊中は移動しない
            return;
        }

        int posY = getPosY();
        int plHeight = getImage().getHeight();

        // UP is refused when Y would drop below 2, and DOWN when the image bottom would pass
        // the display height. Both limits are tested with the fixed step AMOUNT.
        if (DIRECTION_UP == direction && 2 > (posY - AMOUNT)) {
            return;
        }
        if (DIRECTION_DOWN == direction && (posY + AMOUNT) > (Display.getHeight() - plHeight)) {
            return;
        }
        super.move(direction, amount);
    }

    /**
     * 自機がコース外に出るか否かを返します。
     * @param left コース左端
     * @param right コース右端
     * @return コース外の場合は true
     */
    public boolean isCourseOut(int left, int right) {
        int posX  = getPosX();
        int plW   = getImage().getWidth();
        // Both edges are inclusive. For example, with left 20, right 100 and width 16, posX 84 is
        // inside and 85 is out.
        if (posX >= left && (posX + plW) <= right) {    // コース内なら
            return false;
        } else {
            // Every call made while the player is off course runs fail(), and each run costs one
            // stock.
            fail();     // コース外ならば自機は壊される
            return true;
        }
    }

    /**
     * 自機が破壊された時の処理。
     */
    public void fail() {
        setStatus(STATUS_CONTACT);
        setImage(MediaCollection.IMG_FIRE);
        // There is no lower bound here, so stock can go below zero.
        stock--;
    }

    /**
     * OneUp処理
     */
    public void oneUp() {
        stock++;
    }

    /**
     * 障害物に接触された時の処理。
     */
    public void contact() {
        fail();
    }

}
