import java.util.Random;

public class Item extends AbstractItem{

	/** ATTR属性がBONUSであることを示す値 */
	public static final int ATTR_BONUS	= 0x00;
	/** ATTR属性が1UPであることを示す値 */
	public static final int ATTR_1UP	= 0x01;

	/** values定義 */
	private static final int[][] ITEM_DEFINE =
		/* [attribute] [ bonus ] [image-name] [contact-image-name] */
		{ {ATTR_BONUS, 100, MediaCollection.IMG_BONUS_MIN, MediaCollection.IMG_BONUS_MIN}
		, {ATTR_BONUS, 500, MediaCollection.IMG_BONUS_BIG, MediaCollection.IMG_BONUS_BIG}
		, {ATTR_1UP, 0, MediaCollection.IMG_1UP, MediaCollection.IMG_1UP_C} };

	/** ITEM_DEFINE配列格納位置（属性） */
	private static final int ATTR = 0;
	/** ITEM_DEFINE配列格納位置（ボーナス） */
	private static final int BONUS = 1;
	/** ITEM_DEFINE配列格納位置（イメージ名） */
	private static final int IMAGE_NAME = 2;
	/** ITEM_DEFINE配列格納位置（コンタクトイメージ名） */
	private static final int IMAGE_NAME_CONTACT = 3;

	/** 出現値保存用変数 */
	private int index;

	private Random rndm;


	public Item(int courseLeft, int courseRight){
		super(TYPE_ITEM);
		/* ランダムインスタンス生成 */
		rndm = new Random();
		/* カテゴリ・画像を決定 */
		index = Math.abs(rndm.nextInt() % ITEM_DEFINE.length);
		this.setImage(ITEM_DEFINE[index][IMAGE_NAME]);
		/* 初期位置座標の設定 */
		if(0 == Math.abs(rndm.nextInt()) % 2){
			this.setPosX(courseLeft);
		}else{
			// Right-aligned so the image ends at the course's right edge.
			this.setPosX(courseRight - this.getImage().getWidth());
		}
		this.setPosY(1);
	}

	public int getBonus(){
		return ITEM_DEFINE[index][BONUS];
	}
	public int getAttr() {
		return ITEM_DEFINE[index][ATTR];
	}

	/* コンタクト時処理 */
	public void contact(){
		// STATUS_CONTACT stops the item counting as active in GameCanvas and makes a bonus item
		// draw as text.
		setStatus(STATUS_CONTACT);
		setImage(ITEM_DEFINE[index][IMAGE_NAME_CONTACT]);
	}
}
