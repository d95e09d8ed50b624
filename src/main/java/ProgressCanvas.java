/*
 * Full-screen progress display showing a message above a gray bar whose blue part shows current
 * out of max; MediaCollection resets it for each phase and calls add() after each item, which
 * repaints.
 */
import com.nttdocomo.ui.Canvas;
import com.nttdocomo.ui.Frame;
import com.nttdocomo.ui.Graphics;

/**
 * データ読み込みの経過を表示します。
 */
public class ProgressCanvas extends Canvas {

    private int max;        // データロード最大数
    private int current;    // データロード現在数
    private String message;    // メッセージ

    /**
     * コンストラクタ。
     * @param max データロード最大数
     */
    public ProgressCanvas(int max) {
        this.max     = 0;
        this.current = 0;
        this.message = null;
        reset(max);
    }

    /**
     * カウントをリセットします。
     * @param max データロード最大数
     */
    public void reset(int max) {
        this.max     = max;
        this.current = 0;
        this.message = "";
    }

    /**
     * カウントを増やします。
     */
    public void add() {
        ++current;
        repaint();
    }

    /**
     * メッセージをセットします。
     * @param message メッセージ
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * キャンバスを描画します。
     */
    public void paint(Graphics g) {
        final int w = getWidth() - 10;
        g.lock();
            g.setColor(Color.BLACK);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(Color.WHITE);
            g.drawString(message, 5, getHeight() / 2 - 15);
            g.setColor(Color.GRAY);
            g.fillRect(5, getHeight() / 2 - 10, w, 20);
            g.setColor(Color.BLUE);
            // The blue width is proportional to progress: with a 240-pixel screen, w is 230, and
            // 10 of 20 items fills 230 * 10 / 20 = 115 pixels; multiplying before dividing stops
            // integer division from rounding every partial step to zero.
            g.fillRect(5, getHeight() / 2 - 10, w * current / max, 20);
        g.unlock(true);
    }

}
