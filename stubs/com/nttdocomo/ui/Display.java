// Stand-in for the DoJa phone (see README): the display and its key and event codes, written from
// the game's calls. Not the DoJa runtime.
package com.nttdocomo.ui;

public class Display {

    public static final int KEY_0 = 0;
    public static final int KEY_1 = 1;
    public static final int KEY_2 = 2;
    public static final int KEY_3 = 3;
    public static final int KEY_4 = 4;
    public static final int KEY_5 = 5;
    public static final int KEY_6 = 6;
    public static final int KEY_7 = 7;
    public static final int KEY_8 = 8;
    public static final int KEY_9 = 9;
    public static final int KEY_LEFT = 16;
    public static final int KEY_UP = 17;
    public static final int KEY_RIGHT = 18;
    public static final int KEY_DOWN = 19;
    public static final int KEY_SELECT = 20;
    public static final int KEY_SOFT1 = 21;
    public static final int KEY_SOFT2 = 22;

    public static final int KEY_PRESSED_EVENT = 0;
    public static final int KEY_RELEASED_EVENT = 1;
    public static final int RESUME_VM_EVENT = 4;

    private Display() {
    }

    public static void setCurrent(Frame frame) {
        Device.setCurrent(frame);
    }

    public static int getWidth() {
        return Device.WIDTH;
    }

    public static int getHeight() {
        return Device.HEIGHT;
    }
}
