/*
 * Downloads a fixed list of images and sounds into scratchpad 1 if they are not already there,
 * then reads them back into memory on every start and serves them by index to the game screens.
 * load() shows a ProgressCanvas and checks the completion flag in the scratchpad's first byte. It
 * runs download() only when that flag is not 1, then runs loadResources(), which fills the shared
 * static mediaData array. The scratchpad holds the flag byte followed by one record per table row,
 * in table order, each a two-byte big-endian length and then the bytes. getImage and getSound need
 * a successful load() first.
 */
import com.nttdocomo.io.HttpConnection;
import com.nttdocomo.ui.Dialog;
import com.nttdocomo.ui.Display;
import com.nttdocomo.ui.IApplication;
import com.nttdocomo.ui.Image;
import com.nttdocomo.ui.MediaImage;
import com.nttdocomo.ui.MediaManager;
import com.nttdocomo.ui.MediaResource;
import com.nttdocomo.ui.MediaSound;

import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;

/**
 * マルチメディアデータを管理するクラス
 * 画面上部に存在することで本ゲーム内の全ての画面から参照出来るようにします。
 */
public class MediaCollection {

    /**
     * Type codes stored in column 0 of URL; createMediaData, getImage and getSound compare them
     * with equals to decide how an entry is built and cast.
     */
    private static final String TYPE_IMAGE = "1";
    private static final String TYPE_SOUND = "2";

    /**
     * Each row is {type code, path}, and its index is the ID held by the IMG_, MSG_ and SND_
     * constants below; the same order fixes where each record sits in the scratchpad, so adding,
     * removing or reordering rows moves every later record and the constants must be kept
     * matching.
     */
    private  static final String[][] URL =
    {
        {TYPE_IMAGE, "images/title.gif"},
        {TYPE_IMAGE, "images/start.gif"},
        {TYPE_IMAGE, "images/ranking.gif"},
        {TYPE_IMAGE, "images/msg/clear.gif"},
        {TYPE_IMAGE, "images/msg/gameover.gif"},
        {TYPE_IMAGE, "images/msg/pause.gif"},
        {TYPE_IMAGE, "images/msg/ready.gif"},
        {TYPE_IMAGE, "images/item/1up.gif"},
        {TYPE_IMAGE, "images/item/1up_C.gif"},
        {TYPE_IMAGE, "images/item/bonus_min.gif"},
        {TYPE_IMAGE, "images/item/bonus_big.gif"},
        {TYPE_IMAGE, "images/item/fire.gif"},
        {TYPE_IMAGE, "images/item/goal.gif"},
        {TYPE_IMAGE, "images/item/obstacle.gif"},
        {TYPE_IMAGE, "images/item/player.gif"},
        {TYPE_SOUND, "sounds/bgm.mld"},
        {TYPE_SOUND, "sounds/clear.mld"},
        {TYPE_SOUND, "sounds/gameover.mld"},
        {TYPE_SOUND, "sounds/getitem.mld"},
        {TYPE_SOUND, "sounds/fire.mld"}
    };

    //--------------------------------------------------------------------------
    // マルチメディアデータのインデックス
    //--------------------------------------------------------------------------
    //    * 画像 *
    public static final int IMG_TITLE      = 0;
    public static final int IMG_START      = 1;
    public static final int IMG_RANKING    = 2;
    public static final int MSG_CLEAR      = 3;
    public static final int MSG_GAME_OVER  = 4;
    public static final int MSG_PAUSE      = 5;
    public static final int MSG_READY      = 6;
    public static final int IMG_1UP        = 7;
    public static final int IMG_1UP_C      = 8;
    public static final int IMG_BONUS_MIN  = 9;
    public static final int IMG_BONUS_BIG  = 10;
    public static final int IMG_FIRE       = 11;
    public static final int IMG_GOAL       = 12;
    public static final int IMG_OBSTACLE   = 13;
    public static final int IMG_PLAYER     = 14;
    //    * 音声 *
    public static final int SND_BGM        = 15;
    public static final int SND_CLEAR      = 16;
    public static final int SND_GAME_OVER  = 17;
    public static final int SND_GET_ITEM   = 18;
    public static final int SND_FIRE       = 19;
    //--------------------------------------------------------------------------

    private static Object[] mediaData;

    /**
     * Created by load(); download() and loadResources() each call add() on it once per table row.
     */
    private static ProgressCanvas progressCanvas;

    /**
     * マルチメディアデータを全てロードします。
     * @return ロードの成功可否
     */
    public static boolean load() {

        // The bar is sized to the table length because each phase advances it once per row.
        progressCanvas = new ProgressCanvas(URL.length);
        Display.setCurrent(progressCanvas);

        //-----------------------------------------
        // マルチメディアデータのダウンロード
        //-----------------------------------------
        if (false == isComplete()) {
            // Reached only when the flag byte is not 1; a completed cache skips the network
            // entirely.
            progressCanvas.setMessage("メディアデータのダウンロード中です...");
            // A failed download returns at once; mediaData has not been built yet, so there is
            // nothing to dispose.
            if (false == download()) {
                return false;
            }
        }

        // The count goes back to zero because the reading phase walks every row again; without it
        // the bar would continue from the download count.
        progressCanvas.reset(URL.length);
        progressCanvas.setMessage("メディアデータを読み込んでいます...");
        if (false == loadResources()) {
            // Releases the entries built before the failure; dispose skips the null slots of rows
            // that were not reached.
            dispose();
            return false;
        }

        return true;
    }

    //-------------------
    // ローカルメソッド
    //-------------------

    /**
     * インナーデータが揃っているか場合は真を返します。
     * @return インナーデータの揃い度合い
     */
    private static boolean isComplete() {
        InputStream is = null;
        // Stays 0 when reading fails, so that path reports the data as not complete.
        int startFlag = 0;
        try {
            is = Connector.openDataInputStream("scratchpad:///1");
            // read() gives the first byte as 0 to 255, or -1 if the scratchpad is empty; only
            // exactly 1 counts as complete.
            startFlag = is.read();  // スクラッチパッドが１の場合、インナーデータは揃っていると判断する。
        } catch (Exception e) {
            // A scratchpad that cannot be opened or read is fatal here: the user is told and the
            // application is terminated.
            Dialog dialog = new Dialog(Dialog.DIALOG_INFO, "障害情報");
            dialog.setText("スクラッチパッドの読み込みに失敗しました。");
            dialog.show();
            IApplication curApp = IApplication.getCurrentApp();
            curApp.terminate();
        } finally {
            try {
                if (null != is) {
                    is.close();
                }
            } catch (Exception ignored) {
            }
        }

        if (1 == startFlag) {
            return true;
        }
        return false;
    }

    /**
     * インナーデータをロードします。
     * @return ロードの成功可否
     */
    private static boolean download() {
        // The first record starts at position 1 because position 0 holds the completion flag.
        int pos = 1;    // URLからデータを取得し次第、スクラッチパッドに書き込むのでposには書き込み位置を保持
        for (int i = 0; i < URL.length; i++) {
            // A null result stops the loop before complete() runs, so the flag is never set for a
            // partial set of records.
            byte[] data = getServerData(URL[i][1]);
            if (null == data) {
                return false;
            }
            if (false == save(data, pos)) {
                return false;
            }
            // For example, a 300-byte first file has its length at positions 1 and 2 and its data
            // at 3 to 302, so the next record starts at 1 + 300 + 2 = 303.
            pos += (data.length + 2);     // (dataの長さ情報セクタ＋dataセクタ)サイズが書き込み位置につく
            progressCanvas.add();
        }
        // The flag is written only after every record, so an interrupted download leaves it unset
        // and the next load() downloads again from the start.
        if (false == complete()) {
            return false;
        }
        return true;
    }

    /**
     * サーバーから指定のURLの資源を取得して返します。
     * @param url 資源URL
     * @return サーバーから取得した資源
     */
    private static byte[] getServerData(String url) {
        HttpConnection http = null;
        InputStream is = null;
        byte[] data = null;
        if (false == url.startsWith("http://")) {
            url = IApplication.getCurrentApp().getSourceURL() + url;    // フルパスで指定する
        }

        try {
            http = (HttpConnection) Connector.open(url, Connector.READ);
            http.setRequestMethod(HttpConnection.GET);
            http.connect();
            // The buffer is sized from the response's reported content length, so the whole body
            // is held in memory at once.
            int len      = (int) http.getLength();
            int lengthRx = 0;
            is = http.openInputStream();
            data = new byte[ len ];
            // A read hands on only what the network has delivered so far, so read until all len
            // bytes are in. A stream that ends before that is a failed download.
            while (lengthRx < len) {
                int rx = is.read(data, lengthRx, len - lengthRx);
                if (rx < 0) {
                    return null;
                }
                lengthRx += rx;
            }
        } catch (Exception e) {
            // Any exception, from connecting or reading, gives null, which download() treats as
            // failure.
            return null;
        } finally {
            // The stream and the connection are both closed on every exit, including the early
            // null return inside the read loop.
            try {
                if (null != is) {
                    is.close();
                }
            } catch (Exception ignored) {
            }
            try {
                if (null != http) {
                    http.close();
                }
            } catch (Exception ignored) {
            }
        }
        return data;
    }

    /**
     * スクラッチパッドに資源をバイト列で保存します。
     * @param data 資源
     * @param pos 保存位置
     * @return 保存の成功の可否（true: 成功、false: 失敗）
     */
    private static boolean save(byte[] data, int pos) {
        OutputStream os = null;
        int length = data.length;
        try {
            // 先にデータ長を記録してからデータを記録
            os = Connector.openOutputStream("scratchpad:///1;pos=" + pos);
            // The length goes in two bytes, high byte first, so a record can hold at most 65535
            // bytes; getMediaSize reads it back in the same order.
            os.write(length >>> 8 & 0xFF);
            os.write(length & 0xFF);
            os.write(data);
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (null != os) {
                    os.close();
                }
            } catch (Exception ignored) {
            }
        }
        return true;
    }

    /**
     * インナーデータが全て構築済みであることをスクラッチパッドにマークします。
     * @return True:成功 False:失敗
     */
    private static boolean complete() {
        OutputStream os = null;
        try {
            // With no pos given, the write lands on position 0, the flag byte that isComplete()
            // reads.
            os = Connector.openOutputStream("scratchpad:///1");
            os.write(0x01);
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (null != os) {
                    os.close();
                }
            } catch (Exception ignored) {
            }
        }
        return true;
    }

    /**
     * スクラッチパッドから資源を読み込みます。
     * @return ロードの成功可否
     */
    private static boolean loadResources() {

        // A fresh array is made on each call; a slot stays null until its record has been built.
        mediaData  = new Object[URL.length];
        int dataId = 0;
        int pos    = 1;     // スクラッチパッドは｛完了フラグ１バイト｝に続き｛データ長２バイト＋データ｝が並ぶ構成なので、読み込み位置は順次加算する。
        for (int i = 0; i < URL.length; i++) {
            int len = getMediaSize(pos);
            // Zero covers a failed size read, since getMediaSize returns 0 then; a scratchpad that
            // ends early makes read() give -1, so the length comes out negative and also stops the
            // load.
            if (0 >= len) {
                return false;
            }
            pos += 2;   // posをデータ位置に進める。
            mediaData[i] = createMediaData(pos, len, URL[i][0]);    // マルチメディアデータを配列に格納
            if (null == mediaData[i]) {
                return false;
            }
            pos += len; // 次のデータ位置をセット
            progressCanvas.add();
        }
        return true;
    }

    /**
     * マルチメディアデータのサイズを返します。
     * @param pos 参照先先頭
     * @return マルチメディアデータのサイズ
     */
    private static int getMediaSize(int pos) {
        InputStream is = null;
        int len = 0;
        try {
            is = Connector.openInputStream("scratchpad:///1;pos=" + pos);
            // Two bytes, high byte first, as save() wrote them; for example 0x01 and 0x2C give 256
            // + 44 = 300.
            len |= is.read() << 8;
            len |= is.read();
        } catch (Exception e) {
            // The dialog title is the exception's class name; returning 0 makes loadResources
            // stop.
            Dialog dialog = new Dialog(Dialog.DIALOG_INFO, e.getClass().getName());
            dialog.setText("メディアサイズの取得に失敗しました。\n" + e.getMessage());
            dialog.show();
            return 0;
        } finally {
            try {
                if (null != is) {
                    is.close();
                }
            } catch (Exception ignored) {
            }
        }
        return len;
    }

    /**
     * マルチメディアデータを生成して返します。
     * @param pos 読み込み開始位置
     * @param len データ長
     * @param type データタイプ
     * @return マルチメディアデータ
     */
    private static Object createMediaData(int pos, int len, String type) {
        Object mediaData = null;
        InputStream is = null;
        try {
            is = Connector.openInputStream("scratchpad:///1;pos=" + pos);
            byte[] data = new byte[len];
            is.read(data, 0, len);
            // A type code other than the two known ones leaves the result null, which
            // loadResources treats as failure.
            if (TYPE_IMAGE.equals(type)) {
                MediaResource mi = MediaManager.getImage(data);
                // use() prepares the resource before it is stored; dispose() releases it later.
                mi.use();
                mediaData = mi; // MediaImageを配列に格納
            } else if (TYPE_SOUND.equals(type)) {
                MediaResource ms = MediaManager.getSound(data);
                ms.use();
                mediaData = ms; // MediaSoundを配列に格納
            }
        } catch (Exception e) {
            // After the dialog the method still returns null, so loadResources stops.
            Dialog dialog = new Dialog(Dialog.DIALOG_INFO, e.getClass().getName());
            dialog.setText("メディアデータの作成に失敗しました。\n" + e.getMessage());
            dialog.show();
        } finally {
            try {
                if (null != is) {
                    is.close();
                }
            } catch (Exception ignored) {
            }
        }
        return mediaData;
    }

    /**
     * 指定ＩＤのIMAGEを返します
     * @param id マルチメディアデータのインデックス
     * @return 画像（画像でない場合はnull）
     */
    public static Image getImage(int id) {
        // An ID past the table end, or one whose row is a sound, gives null; mediaData must
        // already have been built by load().
        if (id < mediaData.length) {
            if (TYPE_IMAGE.equals(URL[id][0])) {
                return ((MediaImage) mediaData[id]).getImage();
            }
        }
        return null;
    }

    /**
     * 指定ＩＤのMediaSoundを返します
     * @param id マルチメディアデータのインデックス
     * @return 音声（音声でない場合はnull）
     */
    public static MediaSound getSound(int id) {
        // Same checks as getImage, but only for rows typed as sound.
        if (id < mediaData.length) {
            if (TYPE_SOUND.equals(URL[id][0])) {
                return (MediaSound) mediaData[id];
            }
        }
        return null;
    }

    /**
     * 全てのマルチメディアデータを解放します。
     */
    public static void dispose() {
        // Returns quietly when load() never built the array.
        if (null == mediaData) {
            return;
        }
        for (int i = 0; i < mediaData.length; i++) {
            // Null slots come from a load that stopped partway.
            if (null == mediaData[i]) {
                continue;
            }
            // The kind is taken from the stored object with instanceof rather than from the
            // table's type code.
            if (mediaData[i] instanceof MediaImage) {
                ((MediaImage) mediaData[i]).dispose();
            } else if (mediaData[i] instanceof MediaSound) {
                ((MediaSound) mediaData[i]).dispose();
            }
        }
    }

}
