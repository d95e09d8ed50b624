/*
 * Named colour constants resolved once from the platform's colour table when the class loads; the
 * private constructor keeps it from being instantiated.
 */
import com.nttdocomo.ui.Graphics;

public class Color {

  public static final int WHITE = Graphics.getColorOfName(7);
  public static final int LIME = Graphics.getColorOfName(2);
  public static final int SILVER = Graphics.getColorOfName(15);
  public static final int BLACK = Graphics.getColorOfName(0);
  public static final int YELLOW = Graphics.getColorOfName(6);
  public static final int GRAY = Graphics.getColorOfName(8);
  public static final int BLUE = Graphics.getColorOfName(1);

  private Color() {

  }

}
