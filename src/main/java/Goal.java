/**
 * アイテムのうち、ゴールを表すアイテムクラスを定義します。
 * ゲームにはあくまで一つしか出現しないクラスです。
 *
 */
public class Goal extends AbstractItem{

	/** ゴールが有効（出現）したか否か */
	private boolean enabled;

	/** 初期X座標 */
	private int initPosX;

	/**
	 * Starts disabled at the lane's left x and y 1.
	 */
	public Goal(int initPosX){
		super(TYPE_GOAL_LINE, MediaCollection.IMG_GOAL);

		this.initPosX = initPosX;
		this.setPosX(this.initPosX);
		this.setPosY(1);
		enabled = false;
	}

	public boolean isEnabled(){
		return enabled;
	}

	public void setEnabled(boolean enabled){
		// The position is reset only on a change from disabled to enabled, so calling it again
		// while enabled does not move the goal.
		if(!this.enabled && enabled){
			this.setPosX(initPosX);
			this.setPosY(1);
		}
		this.enabled = enabled;
	}

	public void contact(){
	}
}
