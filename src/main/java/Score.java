/*
 * Tracks the current game's score and its provisional place among five stored top scores, which
 * are kept in scratchpad 0 as five 4-byte big-endian ints. add() raises the score and moves
 * ranking up as it passes stored entries. save() inserts the score into the table and writes the
 * whole table back, and load() reads it, falling back to all zeros on any failure.
 */
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;

/**
 * 得点管理用クラス
 *
 */
public class Score {
    private static final int BASE_POINT = 50;   // 基準となる得点
    private int score;
    private int hi_score;
    private int[] scoreRanking;

    public static final int COUNT_SCORE_RANKING = 5;
    private int ranking;
    private boolean rankUp;
    public Score() {
        reset();
        hi_score = 0;
        // スクラッチパッドから得点ランキングを取得
        scoreRanking = new int[COUNT_SCORE_RANKING];
        for (int i = 0; i < COUNT_SCORE_RANKING; i++)
        {
            scoreRanking[i] = 0;
        }
        load();
    }

    public void reset() {
        score   = 0;
        // ranking is a 0-based index that starts at the last slot, so add() first compares against
        // the lowest stored score.
        ranking = COUNT_SCORE_RANKING - 1;
        rankUp = false;
    }

    public void add() {
        add(BASE_POINT);
    }

    public void add(int what) {
        score += what;
        // For example, with 500, 400, 300, 200, 100 stored and ranking 4, a score of 150 passes
        // 100; the first entry below 150 is index 3, so ranking becomes 3 and getRanking() returns
        // 4.
        if (score > scoreRanking[ranking]) {
            for (int i=0; i<COUNT_SCORE_RANKING; i++) {
                if (scoreRanking[i] < score) {
                    ranking = i;
                    rankUp = true;
                    break;
                }
            }
            if (score > hi_score) {
                hi_score = score;
            }
        }
    }

    public int getScore() {
        return score;
    }

    public int getHighScore() {
        return hi_score;
    }

    public void load() {
        InputStream is = null;
        try {
            is = Connector.openInputStream("scratchpad:///0");
            for (int i=0; i<COUNT_SCORE_RANKING; i++) {
                scoreRanking[i]  = is.read() << 24; // 上位バイトから順に取得
                scoreRanking[i] |= is.read() << 16;
                scoreRanking[i] |= is.read() << 8;
                scoreRanking[i] |= is.read();
            }
        } catch (Exception e) {
            for (int i=0; i<COUNT_SCORE_RANKING; i++) {
                scoreRanking[i] = 0;
            }
        } finally {
            try {
                if (null != is) {
                    is.close();
                }
            } catch (Exception ignored) { }
            // Runs even after a failed read, so hi_score always equals the top entry, which is 0
            // after the fall-back to zeros.
            hi_score = scoreRanking[0];
        }
    }

    public void save() {
        OutputStream os = null;
        try {
            os = Connector.openOutputStream("scratchpad:///0");
            for (int i=0; i<COUNT_SCORE_RANKING; i++) {
                // Inserting at slot i shifts later entries down and drops the last: 350 into 500,
                // 400, 300, 200, 100 gives 500, 400, 350, 300, 200. The score is then zeroed so no
                // later slot inserts it again, which also makes getScore() return 0 after a save()
                // that placed it.
                if (score > scoreRanking[i]) {
                    for (int j=COUNT_SCORE_RANKING - 2; j >= i; j--) {
                        scoreRanking[j + 1] = scoreRanking[j];
                    }
                    scoreRanking[i] = score;
                    score = 0;
                }
                os.write(scoreRanking[i] >>> 24 & 0xFF);  // 上位バイトから順に保存
                os.write(scoreRanking[i] >>> 16 & 0xFF);
                os.write(scoreRanking[i] >>> 8  & 0xFF);
                os.write(scoreRanking[i]        & 0xFF);
            }
        } catch (Exception e) {
            // 処理なし
        } finally {
            try {
                if (null != os) {
                    os.close();
                }
            } catch (Exception ignored) { }
        }
    }

    /**
     * 得点ランキングを返します。
     *
     */
    public int[]getScoreRanking() {
        return scoreRanking;
    }

    /**
     * 現在の得点の順位 1〜COUNT_SCORE_RANKING を返します。
     * @return 順位
     */
    public int getRanking() {
        // Converts the 0-based index to a 1-based rank.
        return ranking + 1;
    }

    /**
     * {@link #add(int)}でランキングが変動した場合は true
     * @return {@link #rankUp}
     */
    public boolean isRankUp() {
        return rankUp;
    }
}
