/*
 * Application entry that loads media and builds the title, ranking and game screens around one
 * shared Score, then switches the display between them. play runs the game canvas on its own
 * thread, and endGame saves the score before returning to the title.
 */
import com.nttdocomo.ui.Dialog;
import com.nttdocomo.ui.Display;
import com.nttdocomo.ui.IApplication;

public class CarRace extends IApplication {

  private Score score = new Score();
  private TitlePanel titlePanel = null;
  private RankPanel rankingPanel = null;
  private GameCanvas gameCanvas = null;
  private Thread thread = null;

  /** Loads the media, builds the panels and shows the title panel. */
  public void start() {
    try {
      // Returning after terminate keeps the panels from being built without media.
      if (false == MediaCollection.load()) {
        Dialog dialog = new Dialog(Dialog.DIALOG_INFO, "障害情報");
        dialog.setText("メディアファイルのロードに失敗しました。");
        dialog.show();
        terminate();
        return;
      }

      titlePanel = new TitlePanel(this, score);
      rankingPanel = new RankPanel(this, score);
      gameCanvas = new GameCanvas(this, score);

      Display.setCurrent(titlePanel);
    } catch (Exception e) {
      Dialog dialog = new Dialog(Dialog.DIALOG_INFO, "障害情報");
      dialog.setText(e.getClass().getName());
      dialog.show();

      // Releases any loaded media before the application ends.
      MediaCollection.dispose();
      terminate();
    }
  }

  public void resume() {
  }

  public void play() {
    // Each call starts a new thread running gameCanvas.
    thread = new Thread(gameCanvas);
    thread.start();
  }

  public void endGame() {
    score.save();
    showTitlePanel();
  }

  public void showRanking() {
    rankingPanel.refresh();
    Display.setCurrent(rankingPanel);
  }

  public void showTitlePanel() {
    titlePanel.refresh();
    Display.setCurrent(titlePanel);
  }

}
