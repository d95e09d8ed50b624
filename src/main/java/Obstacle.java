/*
 * Obstacle item: takes the obstacle image, starts at Y 1, and sits flush against either the left
 * course edge or, offset by its image width, the right edge, chosen at random; contact does
 * nothing.
 */
import java.util.Random;

/**
 * 障害物クラス。
 * 生成されると自分で画像をセットします。
 *
 */
public class Obstacle extends AbstractItem {

    private Random rand = new Random();

    public Obstacle(int posLeft, int posRight) {
        super(TYPE_OBSTACLE, MediaCollection.IMG_OBSTACLE);
        if (4 < Math.abs(rand.nextInt()) % 10) {    // ランダムに左右どちらかに寄せる
            setPosX(posLeft);
        } else {
            setPosX(posRight - getImage().getWidth());
        }
        setPosY(1);
    }

    /**
     * 自機に接触された時の処理。
     */
    public void contact() {
        // 処理なし
    }

}
