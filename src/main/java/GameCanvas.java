/*
 * Runs a lane-dodging race game on a canvas. A worker thread calls run, which resets the game and
 * then calls control once every sleepTime ms until the status becomes END. control dispatches on
 * gameStatus to one per-state handler; each handler redraws the score panel, course, goal, items
 * and player between lock and unlock, then moves the game forward. processEvent handles soft keys
 * on the event thread and is synchronized on this canvas like control, so a key action and a tick
 * never overlap. gameStatus is assigned only in changeGameStatus, which also sets the soft-key
 * labels and starts the timers that crash and clear read. One AudioPresenter loops the background
 * music and the other plays effects, with its sound swapped before each play.
 */
import com.nttdocomo.ui.AudioPresenter;
import com.nttdocomo.ui.Canvas;
import com.nttdocomo.ui.Dialog;
import com.nttdocomo.ui.Display;
import com.nttdocomo.ui.Font;
import com.nttdocomo.ui.Frame;
import com.nttdocomo.ui.Graphics;
import com.nttdocomo.ui.Image;
import com.nttdocomo.ui.MediaListener;
import com.nttdocomo.ui.MediaPresenter;

import java.util.Random;
import java.util.Vector;

public class GameCanvas extends Canvas implements Runnable, MediaListener{

	/**
	 * Serves both as the sleep between ticks and as the time step added to scoreTime and stageTime
	 * each playing tick; ready recomputes it for every stage.
	 */
	private int sleepTime = 40;

	/**
	 * clear ends the game at this stage instead of moving to the next one.
	 */
	private static final int LAST_STAGE = 5;

	/* スコアを加算する間隔を msec単位で指定します。 */
	private static final long POINT_TIME = 1000;

	/* ステージをクリアするのに必要な時間をmsec単位で指定します。 */
	private static final long CLEAR_TIME = 10000;

	/* メッセージ表示イメージの描画経過時間をmsec単位で指定します。 */
	private static final int MSG_DRAW_TIME = 2000;

	/**
	 * ゲームステータス
	 */
	private int gameStatus;

	/**
	 * ゲームステータス (ゲーム中)
	 */
	private static int GAME_STATUS_PLAYING   = 0;
	/**
	 * ゲームステータス (自機やられ)
	 */
	private static int GAME_STATUS_FAILURE   = 1;
	/**
	 * ゲームステータス (ゴールイン)
	 */
	private static int GAME_STATUS_CLEAR     = 2;
	/**
	 * ゲームステータス (準備中)
	 */
	private static int GAME_STATUS_READY     = 3;
	/**
	 * ゲームステータス (ゲームオーバー）
	 */
	private static int GAME_STATUS_GAME_OVER = 4;
	/**
	 * ゲームステータス (ポーズ中)
	 */
	private static int GAME_STATUS_PAUSE     = 5;
	/**
	 * ゲームステータス (リトライ中)
	 */
	private static int GAME_STATUS_RETRY     = 6;
	/**
	 * ゲームステータス (End中)
	 */
	private static int GAME_STATUS_END     = 7;
	/**
	 * ゲームステータス (確認中）
	 */
	private static int GAME_STATUS_CONFIRM	   = 8;

	/**
	 * ゲームステータス (前回ステータス)
	 */
	private int beforeGameStatus;

	/**
	 * 現在のステージを表します。
	 */
	private int stage;

	/**
	 * 本ステージでの経過時間を表します。
	 */
	private long stageTime;

	/**
	 * メッセージ描画開始時間を表します。
	 */
	private long msgDrawTime;

	/**
	 * メッセージ表示カウント値です。
	 */
	private int msgDrawCount;

	private AudioPresenter	bgm;
	/**
	 * Shared by every effect, so each use stops it and sets a new sound before play.
	 */
	private AudioPresenter	effect;

	private int[] dispSize;
	/**
	 * Left and right x of the drivable lane. For example, a width of 240 gives a score area of 60
	 * and a lane from 80 to 220.
	 */
	private int[] course;
	private int widthOfScoreArea;
	/**
	 * Right edge that drawScore aligns numbers against, wide enough for the "HI SCORE" label plus
	 * a 6 px margin.
	 */
	private int scoreWidth;
	private Font font;
	private int fontHeight;
	private Image stockimage;

	private Player player;
	/**
	 * Holds Item and Obstacle objects; createNewItem adds them, refreshItem removes those that
	 * pass the bottom, and resetItems clears them all.
	 */
	private Vector items;

	private Goal goal;

	private CarRace parent = null;
	private Score score = null;

	/**
	 * Milliseconds gathered toward the next point; it goes back to 0 each time it reaches
	 * POINT_TIME.
	 */
	private long scoreTime;

	private Font bonusFont;

	private Random rndm;

	/**
	 * Taken once in the constructor and reused by every draw method, because paint is empty and
	 * all drawing happens in the tick.
	 */
	Graphics g;

	/**
	 * コンストラクタです。
	 */
	public GameCanvas(CarRace parent, Score score){
		super();

		this.parent = parent;
		this.score	= score;

		dispSize = new int[2];
		dispSize[0] = this.getWidth();
		dispSize[1] = this.getHeight();

		widthOfScoreArea = dispSize[0] / 4;
		font = Font.getDefaultFont();
		scoreWidth = font.stringWidth("HI SCORE") + 6;
		fontHeight = font.getHeight();

		course = new int[2];
		course[0] = widthOfScoreArea + 20;
		course[1] = dispSize[0] - 20;

		/* ランダムインスタンス生成 */
		rndm = new Random();

		/* プレイヤーインスタンス生成 */
		player = new Player();

		items = new Vector(0);
		goal = new Goal(course[0]);

		stockimage = MediaCollection.getImage(MediaCollection.IMG_PLAYER);

		// ボーナスポイントを表示するのに使用するフォントです。
		bonusFont = Font.getFont(0x70100200);

		g = this.getGraphics();

		bgm = AudioPresenter.getAudioPresenter();
		// Both presenters report to mediaAction, which uses the events only to restart the
		// background music.
		bgm.setMediaListener(this);
		bgm.setSound(MediaCollection.getSound(MediaCollection.SND_BGM));

		effect = AudioPresenter.getAudioPresenter();
		effect.setMediaListener(this);
		effect.setSound(MediaCollection.getSound(MediaCollection.SND_GET_ITEM));
	}

	/**
	 * ゲーム処理です。
	 */
	public void run(){
		// Puts the game in READY before the canvas is shown, so the first tick draws the ready
		// screen.
		this.reset();
		Display.setCurrent(this);

		/* ゲーム終了までループ */
		while (GAME_STATUS_END != gameStatus) {
			try{
				// sleepTime is read again on each pass, so a change made by ready takes effect on
				// the next tick.
				Thread.sleep(sleepTime);
			}catch(InterruptedException e){
				// An interrupt ends the loop without setting END.
				return;
			}
			control();

		}
	}

	/**
	 * リセット処理を行います。
	 */
	private void reset(){
		player.init();
		resetItems();
		goal.setEnabled(false);
		score.reset();
		stage = 1;
		// reset runs both at start-up and from the RETRY state, so a retry restarts at stage 1
		// with a fresh score and player.
		changeGameStatus(GAME_STATUS_READY);
	}

	/**
	 * アイテム情報を削除します
	 */
	private void resetItems(){
		/* アイテム情報を削除 */
		items.removeAllElements();
		items.trimToSize();
	}

	/**
	 * GAME_STATUSに応じて適切なメソッドを呼び出します。
	 */
	private synchronized void control(){
		// CONFIRM and END have no branch, so a tick does nothing in those states.
		if(GAME_STATUS_PLAYING == this.gameStatus){
			playing();
		}else if(GAME_STATUS_FAILURE == this.gameStatus){
			crash();
		}else if(GAME_STATUS_CLEAR == this.gameStatus){
			clear();
		}else if(GAME_STATUS_READY == this.gameStatus){
			ready();
		}else if(GAME_STATUS_GAME_OVER == this.gameStatus){
			gameOver();
		}else if(GAME_STATUS_PAUSE == this.gameStatus){
			pause();
		}else if(GAME_STATUS_RETRY == this.gameStatus){
			reset();
		}
	}

	/**
	 * ゲーム中の処理です。
	 *
	 */
	private void playing(){

		/* アイテム生成 */
		createNewItem();

		/* 画面構築 */
		g.lock();

			/* 背景を描画 */
			drawBackground();

			/* ゴールを描画 */
			if(goal.isEnabled()) drawItem(goal);

			/* アイテムを描画 */
			for(int i=0; i<items.size(); i++) drawItem((AbstractItem)items.elementAt(i));

			/* 自機を描画 */
			drawItem(player);

		// Drawing comes before updates, so each object's pixels are recorded by drawItem for this
		// frame before updateGameStatus tests contacts.
		g.unlock(true);

		/* ゲームステータスを更新 */
		updateGameStatus();

		/* 自機を更新 */
		refreshPlayer();

		/* アイテムを更新 */
		refreshItem();

		/* ゴールを更新 */
		if(goal.isEnabled()){
			goal.move();
		}
	}

	/**
	 * クラッシュ時の処理です。
	 */
	private void crash(){

		g.lock();

			/* 背景を描画 */
			drawBackground();

			/* ゴールを描画 */
			if(goal.isEnabled()) drawItem(goal);

			/* アイテムを描画 */
			for (int i=0; i<items.size(); i++) drawItem((AbstractItem)items.elementAt(i));

			/* 自機を描画（毎フレーム反転させて点滅表示） */
			msgDrawCount *= -1;
			// changeGameStatus sets this to 1 on FAILURE, so it alternates -1, 1, -1 and the
			// player image switches between normal and mirrored each frame.
			if(0 > msgDrawCount){
				g.setFlipMode(0);
			}else{
				g.setFlipMode(1);
			}
			// Drawn directly rather than through drawItem so the flip mode set above is kept.
			g.drawImage(player.getImage(), player.getPosX(), player.getPosY());

		g.unlock(true);

		// Waits 2000 ms after the failure began. stageTime is not cleared here, so time already
		// spent on the stage still counts toward the goal.
		if(MSG_DRAW_TIME <= (System.currentTimeMillis() - msgDrawTime)){
			if(0< player.getStock()){
				/* ゲームステートをゲーム中に変更 */
				changeGameStatus(GAME_STATUS_PLAYING);
				/* 自機をリセット */
				player.reset();
				/* アイテム情報をリセット */
				resetItems();

				effect.stop();
				// Music restarts because updateGameStatus stopped it when the failure began.
				bgm.play();
			}else{
				// スコアを更新
				score.save();
				/* ゲームステータスをゲームオーバーに変更 */
				changeGameStatus(GAME_STATUS_GAME_OVER);

				bgm.stop();
				effect.stop();
				// The game-over sound replaces whatever sound the effect presenter held.
				effect.setSound(MediaCollection.getSound(MediaCollection.SND_GAME_OVER));
				effect.play();
			}
		}
	}

	/**
	 * ステージクリア時の処理です。
	 */
	private void clear(){
		// Items are neither drawn nor kept during the clear screen; only the goal keeps moving.
		g.lock();

			/* 背景を描画 */
			drawBackground();

			/* ゴールを描画 */
			if(goal.isEnabled())	drawItem(goal);

			/* 自機を描画 */
			drawItem(player);

			drawMessage(MediaCollection.MSG_CLEAR);

		g.unlock(true);

		/* アイテムをクリア */
		resetItems();

		/* ゴールを更新 */
		if(goal.isEnabled())	goal.move();

		// After the 2000 ms clear message, the last stage ends the game and any other stage goes
		// back to READY with the next stage number.
		if(MSG_DRAW_TIME <= (System.currentTimeMillis() - msgDrawTime)){
			/* 最終ステージの場合は、完結して終了 */
			if(LAST_STAGE == stage){
				changeGameStatus(GAME_STATUS_END);
				parent.endGame();
			}
			/* そうでなければ、次のステージに進む */
			else{
				stage ++;
				changeGameStatus(GAME_STATUS_READY);
			}
		}
	}

	/**
	 * ゲーム開始時の準備を行います。
	 *
	 */
	private void ready(){
		// ready runs on every tick while in READY, resetting the stage and redrawing until soft
		// key 2 switches to PLAYING.
		goal.setEnabled(false);
		stageTime = 0;
		scoreTime = 0;

		/* 自機をリセット */
		player.reset();
		/* アイテムをクリア */
		resetItems();

		/* ステージ（レベル）に合わせてゲーム速度を設定 */
		sleepTime = (20+((5-stage)*5))/4;

		g.lock();

			/* 背景を描画 */
			drawBackground();

			// Draws a 4 px white start line across the lane just above the player.
			g.setColor(Color.WHITE);
			g.fillRect(course[0], player.getPosY() -5
									, course[1]-course[0], 4);

			/* 自機を描画 */
			drawItem(player);

			drawMessage(MediaCollection.MSG_READY);

		g.unlock(true);

	}

	/**
	 * ゲームオーバー時の処理です。
	 */
	private void gameOver(){

		g.lock();
			/* 背景を描画 */
			drawBackground();

			/* ゲームオーバー表示イメージ描画 */
			drawMessage(MediaCollection.MSG_GAME_OVER);

		// The game-over screen stays until soft key 2 moves to RETRY.
		g.unlock(true);
	}

	/**
	 * ポーズ時の処理です。
	 */
	private void pause(){

		g.lock();
			/* 背景を描画 */
			drawBackground();

			/* ゴールを描画 */
			if(goal.isEnabled()) drawItem(goal);

			/* アイテムを描画 */
			for (int i=0; i<items.size(); i++) drawItem((AbstractItem)items.elementAt(i));

			/* 自機を描画 */
			g.drawImage(player.getImage(), player.getPosX(), player.getPosY());

			// Draws a frozen frame: nothing moves and no pixels are recorded while paused.
			drawMessage(MediaCollection.MSG_PAUSE);

		g.unlock(true);

	}

	/**
	 * ゲーム状態に応じたメッセージ画像の描画を行います。
	 *
	 * @param mediaid 画像格納番号
	 */
	private void drawMessage(int mediaid){
		Image image;

		image = MediaCollection.getImage(mediaid);

		// Resets the flip mode, because crash or drawItem may have left it mirrored.
		g.setFlipMode(0);
		// Centres the message image on the whole display.
		g.drawImage(image, (dispSize[0]-image.getWidth())/2
						, (dispSize[1]-image.getHeight())/2);


	}

	/**
	 * アイテムを生成します。
	 */
	private void createNewItem(){

		// Only items with STATUS_NORMAL count, so collected items still on screen do not block new
		// ones. At most stage+1 active items exist at once.
		int minPosY;	// 現在のアイテムのY座標の中で最小のY座標
		// itemCount counts only STATUS_NORMAL items, so collected items still on screen do not
		// block new ones; at most stage+1 active items exist at once.
		AbstractItem newItem, eachItem;

		/* アイテムの個数 */
		int itemCount = getItemCount();

		/* アイテム個数が０のとき、必ず１つは作ります */
		if(0 == itemCount){
			// When no item is active, an Obstacle is added at once without any spacing check.
			items.addElement(new Obstacle(course[0], course[1]));
		}

		/* 現在出現しているアイテムの個数が、ステージ + 1 未満の場合 */
		else if(itemCount < stage+1){

			/* 現在Y座標が最小のアイテムのY座標を取得 */
			minPosY = Integer.MAX_VALUE;	/* int型の最大値で初期化 */
			// The scan covers every element, collected items included, to find the topmost y.
			for(int j=0; j<items.size(); j++){
				eachItem = (AbstractItem)items.elementAt(j);
				if(eachItem.getPosY() < minPosY){
					minPosY = eachItem.getPosY();
				}
			}

			/* Y座標が自機の高さ２倍を超えるものしかないとき */
			if(minPosY > player.getImage().getHeight()*2){

				/* Randomに値を取得し、ステージ値によってItemかObstacleかを分岐 */
				/* これは、ステージが高くなるほどObstacleを優先的に
				   出現させるようにしています */
				if(Math.abs(rndm.nextInt()) % 24 > stage*4){
					newItem = new Item(course[0], course[1]);
				}else{
					newItem = new Obstacle(course[0], course[1]);
				}
				/* アイテムを追加 */
				items.addElement(newItem);
			}
		}
	}

	/**
	 * 現在Vectorに登録されているActive状態のアイテムの個数を返します。
	 *
	 * @return アイテムの個数
	 */
	private int getItemCount(){
		int i, count;
		AbstractItem eachItem;

		count = 0;
		for(i=0; i<items.size(); i++){
			eachItem = (AbstractItem)items.elementAt(i);
			// Collected items keep STATUS_CONTACT until they scroll off, so they are left out of
			// the count.
			if(AbstractItem.STATUS_NORMAL == eachItem.getStatus()) count ++;
		}

		return count;
	}


	/**
	 * ゲームの状態を更新します。
	 */
	private void updateGameStatus(){
		int i;
		AbstractItem eachItem;

		// Leaving the lane sets FAILURE; an obstacle contact below also calls player.fail.
		if(player.isCourseOut(course[0], course[1])){
			changeGameStatus(GAME_STATUS_FAILURE);
		}else{
			for(i=0; i<items.size(); i++){
				eachItem = (AbstractItem)items.elementAt(i);
				// The loop goes on after a hit, so one frame can apply several contacts.
				if(eachItem.isContact(player, g)){
					// Item passes TYPE_ITEM to the AbstractItem constructor, and the casts below
					// rely on only Item objects reporting that type.
					if(AbstractItem.TYPE_ITEM == eachItem.getType()){
						effect.stop();
						effect.setSound(MediaCollection.getSound(MediaCollection.SND_GET_ITEM));
						effect.play();

						/* BONUS */
						if(Item.ATTR_BONUS == ((Item)eachItem).getAttr()){
							score.add(((Item)eachItem).getBonus());
						/* 1-UP */
						}else if(Item.ATTR_1UP == ((Item)eachItem).getAttr()){
							player.oneUp();
						}
					}else{
						changeGameStatus(GAME_STATUS_FAILURE);
						player.fail();
					}
				}
			}
		}

		// Time moves forward only on frames without a failure. At 10 ms per tick, 100 ticks give
		// one point.
		if(GAME_STATUS_FAILURE != gameStatus){
			/* スコアに時間を加算 */
			scoreTime += sleepTime;

			/* ステージ所要時間を更新 */
			stageTime += sleepTime;

			/* 設定した時間経過した場合は、
			   ゲームスコアを+1する */
			if(POINT_TIME <= scoreTime){
				score.add();
				scoreTime = 0;
			}

			/* 設定した時間経過した場合は
				ゴール出現 */
			if(!goal.isEnabled() && CLEAR_TIME <= stageTime){
				// setEnabled moves the goal back to its start position only when it changes from
				// disabled to enabled.
				goal.setEnabled(true);
			}

			/* ゴールインした場合は、クリア */
			if(goal.isEnabled() && goal.isContact(player, g)){

				bgm.stop();
				effect.stop();
				effect.setSound(MediaCollection.getSound(MediaCollection.SND_CLEAR));
				effect.play();

				// The player and items are still updated this frame; clear takes over from the
				// next tick.
				changeGameStatus(GAME_STATUS_CLEAR);
			}

		}else{
			// Runs once for each failure, since the next tick moves to crash and updateGameStatus
			// is not called there.
			bgm.stop();
			effect.stop();
			effect.setSound(MediaCollection.getSound(MediaCollection.SND_FIRE));
			effect.play();
		}
	}

	/**
	 * プレイヤーを更新します。
	 */
	private void refreshPlayer(){
		// Index order is up, down, left, right.
		boolean[] dirs = {false, false, false, false};	//上下左右
		int keypadState = this.getKeypadState();

		// 単独キー押下の場合
		// 上キー / 2キー
		if(0 != (0x20000 & keypadState) || 0 != (0x4 & keypadState)){
			// Several keys can be held together, so each check only sets flags; opposite
			// directions can both be set.
			dirs[0] = true;
		}
		// 下キー / 8キー
		if(0 != (0x80000 & keypadState) || 0 != (0x100 & keypadState)){
			dirs[1] = true;
		}
		// 左キー / 4キー
		if(0 != (0x10000 & keypadState) || 0 != (0x10 & keypadState)){
			dirs[2] = true;
		}
		// 右キー / 6キー
		if(0 != (0x40000 & keypadState) || 0 != (0x40 & keypadState)){
			dirs[3] = true;
		}

		/** ここから複合キーの場合の処理
		 */
		// 1キー（左上）
		if(0 != (0x2 & keypadState)){
			dirs[0] = true;
			dirs[2] = true;
		}
		// 3キー（右上）
		if(0 != (0x8 & keypadState)){
			dirs[0] = true;
			dirs[3] = true;
		}
		// 9キー（右下）
		if(0 != (0x200 & keypadState)){
			dirs[1] = true;
			dirs[3] = true;
		}
		// 7キー（左下）
		if(0 != (0x80 & keypadState)){
			dirs[1] = true;
			dirs[2] = true;
		}

		// 上移動
		if(true == dirs[0]){
			// Each set flag leads to its own move call, so a diagonal is two moves in one frame.
			player.move(AbstractItem.DIRECTION_UP);
		}

		// 下移動
		if(true == dirs[1]){
			player.move(AbstractItem.DIRECTION_DOWN);
		}

		// 左移動
		if(true == dirs[2]){
			player.move(AbstractItem.DIRECTION_LEFT);
		}

		// 右移動
		if(true == dirs[3]){
			player.move(AbstractItem.DIRECTION_RIGHT);
		}
	}

	/**
	 * アイテムを更新します。
	 */
	private void refreshItem(){
		int i;
		AbstractItem eachItem;

		for(i=0; i<items.size(); i++){
			eachItem = (AbstractItem)items.elementAt(i);
			eachItem.move();
			/* 画面から外れた場合削除 */
			if(eachItem.getPosY() > dispSize[1]){
				// i-- keeps the loop from skipping the element that moves into index i after the
				// removal.
				items.removeElementAt(i);
				items.trimToSize();
				i--;
			}
		}
	}

	/**
	 * アイテムを描画します。
	 *
	 * @param targetItem 描画対象アイテムインスタンス
	 */
	private void drawItem(AbstractItem targetItem){

		String bonusStr;
		int bonusStrLength;
		int drawPosX, drawPosY;
		if(AbstractItem.STATUS_CONTACT == targetItem.getStatus()
		&& AbstractItem.TYPE_ITEM == targetItem.getType()
		&& Item.ATTR_BONUS == ((Item)targetItem).getAttr()){
			// A collected bonus item is drawn as its "+bonus" text, for example "+500", instead of
			// an image, and its pixels are not recorded.
			bonusStr        = "+" + ((Item)targetItem).getBonus();
			bonusStrLength	= bonusFont.stringWidth(bonusStr);
			drawPosX = course[0];
			drawPosY = targetItem.getPosY()+targetItem.getImage().getHeight()/2;

			/* ITEMが右側にある場合は、コース右端 - 文字列の幅が
			   描画位置の起点 */
			if(targetItem.getPosX() != course[0]){
				// Items not at the lane's left edge were placed against the right edge, so the
				// text is aligned right to course[1].
				drawPosX = course[1] - bonusStrLength;
			}
			g.setFont(bonusFont);
			g.setColor(Color.BLACK);
			g.drawString(bonusStr, drawPosX, drawPosY);
		}else{
			// Obstacle images on the right side of the course are drawn flipped.
			if(AbstractItem.TYPE_OBSTACLE == targetItem.getType() && targetItem.getPosX() != course[0]){
				// Obstacles on the right side of the lane are drawn mirrored.
				g.setFlipMode(1);
			}else{
				g.setFlipMode(0);
			}
			g.drawImage(targetItem.getImage()
						, targetItem.getPosX(), targetItem.getPosY());

			// Reads back the area just drawn and stores it on the item, so each object holds the
			// pixels of its last drawn frame.
			targetItem.setPixels(g.getPixels(targetItem.getPosX()
											, targetItem.getPosY()
											, targetItem.getImage().getWidth()
											, targetItem.getImage().getHeight()
											, null, 0));
		}
	}

	/**
	 * コースを描画します。
	 */
	private void drawBackground(){

		/* スコア領域の描画 */
		drawScore();

		/* 芝生領域 */
		g.setColor(Color.LIME);
		g.fillRect(widthOfScoreArea, 0,
					course[0],	dispSize[1]);

		g.setColor(Color.SILVER);
		// The lane is filled after the left grass, so the lane colour covers any overlap between
		// the two rectangles.
		g.fillRect(course[0], 0,
					course[1] - course[0], dispSize[1]);

		g.setColor(Color.LIME);
		g.fillRect(course[1], 0,
					dispSize[0] - course[1], dispSize[1]);

	}

	/**
	 * スコア領域を描画します。
	 */
	private void drawScore(){
		g.setFont(font);

		g.setColor(Color.BLACK);
		g.fillRect(0, 0, widthOfScoreArea, dispSize[1]);

		g.setColor(Color.WHITE);
		g.drawString("HI SCORE", 5, fontHeight);

		String highText = String.valueOf(score.getHighScore());
		int    textWidth = font.stringWidth(highText);
		// Numbers are aligned right at scoreWidth: x = scoreWidth - textWidth.
		g.drawString(highText, scoreWidth - textWidth, fontHeight * 2);

		String scoreText = String.valueOf(score.getScore());
		g.setColor(Color.WHITE);
		g.drawString("SCORE", 5, fontHeight * 4);

		textWidth = font.stringWidth(scoreText);
		g.drawString(scoreText, scoreWidth - textWidth, fontHeight * 5);

		g.setColor(Color.WHITE);
		g.drawString("STAGE " + stage, 5, dispSize[0] / 2);

		g.setColor(Color.WHITE);
		// Draws the stock icon near the bottom left, with the remaining stock count beside it.
		g.drawImage(stockimage, 5, dispSize[1] - stockimage.getHeight() - 10);
		g.drawString("\u00D7" + player.getStock(), 5 + stockimage.getWidth()
								, dispSize[1] - stockimage.getHeight()/2
								- 5);
	}

	/**
	 * RETRY, END and CONFIRM keep the current soft labels. FAILURE and CLEAR record msgDrawTime
	 * for their 2000 ms message, and FAILURE also starts the blink at 1.
	 */
	private void changeGameStatus(int gameStatus){

		this.gameStatus = gameStatus;

		// ゲームステータスに応じてソフトラベルを変更します。
		if(GAME_STATUS_PLAYING == this.gameStatus){
			this.setSoftLabel(Frame.SOFT_KEY_1, "戻る");
			this.setSoftLabel(Frame.SOFT_KEY_2, "中断");
		}else if(GAME_STATUS_FAILURE == this.gameStatus){
			this.setSoftLabel(Frame.SOFT_KEY_1, "戻る");
			this.setSoftLabel(Frame.SOFT_KEY_2, "");
			msgDrawTime = System.currentTimeMillis();
			msgDrawCount = 1;
		}else if(GAME_STATUS_CLEAR == this.gameStatus){
			this.setSoftLabel(Frame.SOFT_KEY_1, "戻る");
			this.setSoftLabel(Frame.SOFT_KEY_2, "");
			msgDrawTime = System.currentTimeMillis();
		}else if(GAME_STATUS_READY == this.gameStatus){
			this.setSoftLabel(Frame.SOFT_KEY_1, "戻る");
			this.setSoftLabel(Frame.SOFT_KEY_2, "ｽﾀｰﾄ");
		}else if(GAME_STATUS_GAME_OVER == this.gameStatus){
			this.setSoftLabel(Frame.SOFT_KEY_1, "戻る");
			this.setSoftLabel(Frame.SOFT_KEY_2, "ﾘﾄﾗｲ");
		}else if(GAME_STATUS_PAUSE == this.gameStatus){
			this.setSoftLabel(Frame.SOFT_KEY_1, "戻る");
			this.setSoftLabel(Frame.SOFT_KEY_2, "再開");
		}
	}

	/**
	 * イベント処理です。
	 *
	 */
	public synchronized void processEvent(int type, int param){
		// キー押下とVM再開のイベントを処理します。
		if (Display.KEY_PRESSED_EVENT == type) {
			// ソフトキー１の処理です。
			if(Display.KEY_SOFT1 == param){

				// ポーズ中以外は、状態を変える前にステータスを退避します。
				if(GAME_STATUS_PAUSE != gameStatus){
					// When pausing, beforeGameStatus already holds the state the pause came from,
					// so it is not overwritten.
					beforeGameStatus = gameStatus;
				}
				// Moves to CONFIRM so that control does nothing for this state.
				changeGameStatus(GAME_STATUS_CONFIRM);

				// BGM停止＆SE停止
				bgm.stop();
				effect.stop();

				// 確認ダイアログです。
				Dialog checkDialog = new Dialog( Dialog.DIALOG_YESNO
												,"終了確認");
				checkDialog.setText("タイトル画面に戻ります。\n"
									+"よろしいですか？\n"
									+"\n");
				// Blocks until the dialog is answered; any answer other than BUTTON_YES returns
				// to the saved state through resume.
				int res = checkDialog.show();
				// 終了します。
				if (Dialog.BUTTON_YES == res) {
					changeGameStatus(GAME_STATUS_END);
					parent.endGame();
				}else{
					// resume turns an in-progress state into PAUSE rather than going straight back
					// to play.
					resume(beforeGameStatus);
				}

			// ソフトキー２の処理です。
			} else if (Display.KEY_SOFT2 == param) {
				if(GAME_STATUS_PLAYING == gameStatus){
					bgm.stop();
					effect.stop();

					beforeGameStatus = gameStatus;
					changeGameStatus(GAME_STATUS_PAUSE);

				}else if(GAME_STATUS_READY == gameStatus){
					bgm.play();
					effect.stop();

					changeGameStatus(GAME_STATUS_PLAYING);

				}else if(GAME_STATUS_GAME_OVER == gameStatus){
					bgm.play();
					effect.stop();

					changeGameStatus(GAME_STATUS_RETRY);

				}else if(GAME_STATUS_PAUSE == gameStatus){
					// Returns to the state saved before the pause; music restarts only if that
					// state is PLAYING.
					changeGameStatus(beforeGameStatus);
					if(GAME_STATUS_PLAYING == gameStatus){
						bgm.play();
					}
				}
			}
		}else if(Display.RESUME_VM_EVENT == type){
			// On VM resume the current state goes through resume, so active play is paused.
			resume(gameStatus);
		}
	}

	/**
	 * PLAYING, FAILURE and CLEAR become PAUSE with the state saved. PAUSE stays paused with
	 * PLAYING saved. Any other state starts the music and is set again.
	 */
	private void resume(int beforeStatus){
		// ゲーム進行中（プレイ中・やられ・クリア）以外のとき
		if(GAME_STATUS_PLAYING != beforeStatus
			&& GAME_STATUS_FAILURE != beforeStatus
			&& GAME_STATUS_CLEAR != beforeStatus){
			if(GAME_STATUS_PAUSE == beforeStatus){
				beforeGameStatus = GAME_STATUS_PLAYING;
				changeGameStatus(GAME_STATUS_PAUSE);
			}else{
				bgm.play();
				changeGameStatus(beforeStatus);
			}
		// ゲーム進行中はポーズに移行
		}else{
			beforeGameStatus = beforeStatus;
			changeGameStatus(GAME_STATUS_PAUSE);
		}
	}

	/**
	 * Left empty because every frame is drawn through g in the tick handlers.
	 */
	public void paint(Graphics graphics) {
	}

	public void mediaAction(MediaPresenter mp, int what, int extra) {

		// BGM の再生完了イベントを受けたら再生し直します。
		if(mp.equals(bgm) && AudioPresenter.AUDIO_COMPLETE == what){
			// Replays the background music when it finishes, so it loops; effect events are
			// ignored.
			bgm.play();
		}
	}
}
