/*
 * Ranking screen that shows the ranking image above a header row and one row per stored score,
 * read from the shared Score object, and returns to the title screen on soft key 2. refresh()
 * rewrites each row's text and colour, so it has to be called again after scores change for the
 * panel to show them.
 */
import com.nttdocomo.ui.HTMLLayout;
import com.nttdocomo.ui.ImageLabel;
import com.nttdocomo.ui.Label;
import com.nttdocomo.ui.Panel;
import com.nttdocomo.ui.SoftKeyListener;

/**
 * ランキング画面用パネルクラス
 *
 */
public class RankPanel extends Panel implements SoftKeyListener {

    private ImageLabel title;

    /**
     * Index 0 is the header row and indices 1 to COUNT_SCORE_RANKING hold the ranks, hence the
     * extra slot.
     */
    private Label[] rank         = new Label[1 + Score.COUNT_SCORE_RANKING];
    private Label[] highScore     = new Label[1 + Score.COUNT_SCORE_RANKING];

    private CarRace parent = null;

    private Score score = null;

    /**
     * コンストラクタ。
     * @param parent CarRace
     * @param score 得点管理
     */
    public RankPanel(CarRace parent, Score score) {
        super();

        this.parent   = parent;
        this.score    = score;

        // イメージ生成
        title    = new ImageLabel(MediaCollection.getImage(MediaCollection.IMG_RANKING));
        title.setBackground(Color.BLACK);
        for (int i = 0; i < highScore.length; i++) {
            rank[i] = new Label();
            rank[i].setSize(25, 13);
            rank[i].setBackground(Color.BLACK);
            highScore[i] = new Label();
            highScore[i].setSize(60, 13);
            highScore[i].setAlignment(2);
            highScore[i].setBackground(Color.BLACK);
            if (0 == i) {
                rank[i].setText("順位");
                rank[i].setForeground(Color.YELLOW);
                highScore[i].setText("得点");
                highScore[i].setForeground(Color.YELLOW);
            } else {
                rank[i].setForeground(Color.WHITE);
                highScore[i].setForeground(Color.WHITE);
            }
        }

        // レイアウト生成
        HTMLLayout layout = new HTMLLayout();

        setLayoutManager(layout);
        setBackground(Color.BLACK);

        // Softkeyラベル
        setSoftLabel(SOFT_KEY_2, "戻る");

        refresh();

        // レイアウト設定
        layout.begin("CENTER");
        layout.br();layout.br();
        add(title);
        for (int i = 0; i < highScore.length; i++) {
            layout.br();layout.br();
            add(rank[i]);
            add(highScore[i]);
        }
        layout.end();

        setSoftKeyListener(this);
    }

    public void refresh() {
        // The image is fetched again, so a panel refreshed after a new load() shows the current
        // ranking image.
        title.setImage(MediaCollection.getImage(MediaCollection.IMG_RANKING));
        int[] scoreRanking = score.getScoreRanking();
        for (int i = 1; i < highScore.length; i++) {
            // The row matching the current game's rank is yellow only when add() moved it into the
            // ranking; every other row is set back to white so an earlier highlight does not stay.
            if (score.isRankUp() && score.getRanking() == i) {
                rank[i].setForeground(Color.YELLOW);
                highScore[i].setForeground(Color.YELLOW);
            } else {
                rank[i].setForeground(Color.WHITE);
                highScore[i].setForeground(Color.WHITE);
            }
            rank[i].setText("No."+i);
            // Row i shows ranking entry i-1; for example row 1 shows the top score at index 0.
            highScore[i].setText(String.valueOf(scoreRanking[i-1]));
        }
    }

    public void softKeyPressed(int skID) {
        // 何もしない
    }

    public void softKeyReleased(int skID) {
        if (SOFT_KEY_2 == skID) {
            // Soft key 2 hands control back to the parent's title screen.
            parent.showTitlePanel();
        }
    }

}
