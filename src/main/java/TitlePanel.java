/*
 * Title screen that shows the high score, the title image and a start image button, and routes
 * input to the parent. Pressing the button starts play, soft key 2 opens the ranking, and soft key
 * 1 asks for confirmation before releasing the media and terminating the application.
 */
import com.nttdocomo.ui.Component;
import com.nttdocomo.ui.ComponentListener;
import com.nttdocomo.ui.Dialog;
import com.nttdocomo.ui.HTMLLayout;
import com.nttdocomo.ui.IApplication;
import com.nttdocomo.ui.ImageButton;
import com.nttdocomo.ui.ImageLabel;
import com.nttdocomo.ui.Label;
import com.nttdocomo.ui.Panel;
import com.nttdocomo.ui.SoftKeyListener;

/**
 * タイトル画面用パネルクラス
 *
 */
public class TitlePanel extends Panel implements ComponentListener, SoftKeyListener {

    private Label       highScore = new Label();
    private ImageLabel  title     = new ImageLabel();
    private ImageButton startButton = new ImageButton();

    private CarRace parent = null;

    private Score score = null;

    /**
     * コンストラクタ。
     * @param parent CarRace
     * @param score 得点管理
     */
    public TitlePanel(CarRace parent, Score score) {
        super();

        this.parent = parent;
        this.score  = score;

        HTMLLayout layout = new HTMLLayout();

        setLayoutManager(layout);
        setBackground(Color.BLACK);

        // Softkeyラベル
        setSoftLabel(SOFT_KEY_1, "終了");
        setSoftLabel(SOFT_KEY_2, "Rank");

        // Sets the high-score text; it must be called again after a game for the label to pick up
        // the new Score.getHighScore().
        refresh();

        // イメージ生成
        title.setImage(MediaCollection.getImage(MediaCollection.IMG_TITLE));
        title.setBackground(Color.BLACK);
        startButton.setImage(MediaCollection.getImage(MediaCollection.IMG_START));
        startButton.setBackground(Color.BLACK);

        // レイアウト設定
        layout.begin("CENTER");
        layout.br();layout.br();
        add(highScore);
        layout.br();layout.br();
        layout.br();layout.br();
        add(title);
        layout.br();layout.br();
        layout.br();layout.br();
        layout.br();layout.br();
        add(startButton);
        layout.end();

        // イベントリスナ
        setComponentListener(this);
        setSoftKeyListener(this);
    }

    public void refresh() {
        highScore.setText("HI SCORE " + score.getHighScore());
        highScore.setForeground(Color.WHITE);
        highScore.setBackground(Color.BLACK);
    }

    public void componentAction(Component source, int id, int param) {
        // Reacts only to a press of the start button; other components and events are ignored.
        if (source.equals(startButton) && id == ComponentListener.BUTTON_PRESSED) {
            parent.play();
        }
    }

    public void softKeyPressed(int skID) {
        // 何もしない
    }

    public void softKeyReleased(int skID) {
        if (SOFT_KEY_1 == skID) {
            Dialog dialog = new Dialog(Dialog.DIALOG_YESNO, "終了確認");
            dialog.setText("アプリケーションを終了します。\nよろしいですか？\n\n");
            if (Dialog.BUTTON_YES == dialog.show()) {
                // The loaded media is released before the application is terminated.
                MediaCollection.dispose();
                IApplication curApp = IApplication.getCurrentApp();
                curApp.terminate();
            }
        } else if (SOFT_KEY_2 == skID) {
            // Soft key 2 opens the ranking screen through the parent.
            parent.showRanking();
        }
    }

}
