// Stand-in for the DoJa phone (see README): a dialog over the screen, answered by the next key.
// Written from the game's calls; not the DoJa runtime.
package com.nttdocomo.ui;

public class Dialog {

    public static final int DIALOG_INFO = 0;
    public static final int DIALOG_YESNO = 3;
    private static final int BUTTON_OK = 1;
    public static final int BUTTON_YES = 4;
    private static final int BUTTON_NO = 8;

    private final int type;
    final String title;
    String text = "";

    public Dialog(int type, String title) {
        this.type = type;
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** Blocks until a key answers: the select key is yes, any other key no. */
    public int show() {
        return answer(Device.ask(this));
    }

    private int answer(int key) {
        if (DIALOG_YESNO != type) {
            return BUTTON_OK;
        }
        return Display.KEY_SELECT == key ? BUTTON_YES : BUTTON_NO;
    }
}
