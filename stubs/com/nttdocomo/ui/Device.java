// Stand-in for the DoJa phone (see README): the host's own side, not a DoJa class. The 240 x 240
// screen, the keypad and the device event thread, dialogs, the window, and what tests read back.
package com.nttdocomo.ui;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public final class Device {

    public static final int WIDTH = 240;
    public static final int HEIGHT = 240;
    /** The strip below the screen with the two soft-key labels. */
    private static final int STRIP = 20;

    /** A text on the screen, with its colour. */
    static final class Text {
        final String text;
        final int color;

        Text(String text, int color) {
            this.text = text;
            this.color = color;
        }
    }

    private static volatile Frame current;
    private static int keypad;
    private static ExecutorService events;
    private static Dialog waiting;
    private static int answer;
    /** Keys that answered a dialog: their release is no event. */
    private static final Set<Integer> answering = new HashSet<Integer>();
    /** The frame that each key's press went to: its release goes there alone. */
    private static final Frame[] pressedOn = new Frame[32];
    private static final List<MediaSound> sounds = new ArrayList<MediaSound>();
    private static volatile boolean terminated;
    private static boolean exitOnTerminate;
    private static JComponent view;

    private Device() {
    }

    /**
     * Sets the phone up for a new application: the launcher calls it. A window opens unless the
     * JVM is headless; with exitOnTerminate, terminate() closes it and ends the VM.
     */
    public static synchronized void setUp(String sourceURL, boolean exitOnTerminate) {
        IApplication.sourceURL = sourceURL;
        Device.exitOnTerminate = exitOnTerminate;
        current = null;
        keypad = 0;
        waiting = null;
        answering.clear();
        Arrays.fill(pressedOn, null);
        sounds.clear();
        terminated = false;
        if (null != events) {
            events.shutdownNow();
        }
        events = Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, "device events");
            thread.setDaemon(true);
            return thread;
        });
        if (!GraphicsEnvironment.isHeadless() && null == view) {
            SwingUtilities.invokeLater(Device::open);
        }
    }

    //--------------------------------------------------------------------------
    // Keys: the window and the tests press them here.
    //--------------------------------------------------------------------------

    /** A key goes down. While a dialog waits, the key answers it. */
    public static synchronized void press(int key) {
        if (answering.contains(key) || 0 != (keypad & (1 << key))) {
            return;
        }
        if (null != waiting) {
            answer = key;
            waiting = null;
            answering.add(key);
            Device.class.notifyAll();
            refresh();
            return;
        }
        keypad |= 1 << key;
        post(Display.KEY_PRESSED_EVENT, key);
    }

    public static synchronized void release(int key) {
        keypad &= ~(1 << key);
        if (!answering.remove(key)) {
            post(Display.KEY_RELEASED_EVENT, key);
        }
    }

    /** An interruption, such as a call, came and went. */
    public static synchronized void interrupt() {
        events.execute(() -> {
            IApplication.getCurrentApp().resume();
            Frame frame = current;
            if (frame instanceof Canvas) {
                ((Canvas) frame).processEvent(Display.RESUME_VM_EVENT, 0);
            }
        });
    }

    private static void post(int type, int key) {
        events.execute(() -> dispatch(type, key));
    }

    /** Runs on the device event thread. */
    private static void dispatch(int type, int key) {
        Frame frame = current;
        if (Display.KEY_PRESSED_EVENT == type) {
            pressedOn[key] = frame;
        } else if (pressedOn[key] != frame) {
            return;
        }
        if (frame instanceof Canvas) {
            ((Canvas) frame).processEvent(type, key);
        } else if (frame instanceof Panel) {
            Panel panel = (Panel) frame;
            boolean soft = Display.KEY_SOFT1 == key || Display.KEY_SOFT2 == key;
            if (soft && null != panel.softKeyListener) {
                if (Display.KEY_PRESSED_EVENT == type) {
                    panel.softKeyListener.softKeyPressed(key - Display.KEY_SOFT1);
                } else {
                    panel.softKeyListener.softKeyReleased(key - Display.KEY_SOFT1);
                }
            } else if (Display.KEY_SELECT == key && Display.KEY_PRESSED_EVENT == type
                    && null != panel.componentListener && null != panel.focused()) {
                panel.componentListener.componentAction(panel.focused(), ComponentListener.BUTTON_PRESSED, 0);
            }
        }
    }

    //--------------------------------------------------------------------------
    // What the screen shows: for the window and the tests.
    //--------------------------------------------------------------------------

    public static Frame current() {
        return current;
    }

    public static BufferedImage screen() {
        Frame frame = current;
        return null == frame ? null : frame.image();
    }

    public static String softLabel(int softKey) {
        Frame frame = current;
        return null == frame ? null : frame.softLabels[softKey];
    }

    /** The texts on the screen in the colour given as 0xRRGGBB, or all of them for -1. */
    public static List<String> texts(int color) {
        List<String> texts = new ArrayList<String>();
        Frame frame = current;
        if (null != frame) {
            for (Text text : frame.texts()) {
                if (-1 == color || color == text.color) {
                    texts.add(text.text);
                }
            }
        }
        return texts;
    }

    /** The waiting dialog's title and text on two lines, or null. */
    public static synchronized String dialog() {
        return null == waiting ? null : waiting.title + "\n" + waiting.text;
    }

    /** Every sound played so far, in order. */
    public static synchronized List<MediaSound> played() {
        return new ArrayList<MediaSound>(sounds);
    }

    public static boolean terminated() {
        return terminated;
    }

    //--------------------------------------------------------------------------
    // Called by the DoJa classes.
    //--------------------------------------------------------------------------

    static void setCurrent(Frame frame) {
        current = frame;
        if (frame instanceof Canvas) {
            ((Canvas) frame).repaint();
        }
        refresh();
    }

    static synchronized int keypadState() {
        return keypad;
    }

    /** Blocks until a key answers the dialog and returns that key. */
    static synchronized int ask(Dialog dialog) {
        waiting = dialog;
        answer = -1;
        refresh();
        try {
            while (dialog == waiting) {
                Device.class.wait();
            }
        } catch (InterruptedException e) {
            waiting = null;
        }
        refresh();
        return answer;
    }

    static synchronized void played(MediaSound sound) {
        sounds.add(sound);
    }

    static void terminate() {
        terminated = true;
        if (exitOnTerminate) {
            System.exit(0);
        }
    }

    static void refresh() {
        JComponent v = view;
        if (null != v) {
            v.repaint();
        }
    }

    //--------------------------------------------------------------------------
    // The window.
    //--------------------------------------------------------------------------

    private static void open() {
        JComponent v = new JComponent() {
            protected void paintComponent(java.awt.Graphics g) {
                paintScreen((Graphics2D) g);
            }
        };
        v.setPreferredSize(new Dimension(WIDTH, HEIGHT + STRIP));
        v.setFocusable(true);
        v.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (KeyEvent.VK_END == e.getKeyCode()) {
                    interrupt();
                } else if (0 <= key(e)) {
                    press(key(e));
                }
            }

            public void keyReleased(KeyEvent e) {
                if (0 <= key(e)) {
                    release(key(e));
                }
            }
        });
        JFrame window = new JFrame("i-appli");
        window.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        window.add(v);
        window.pack();
        window.setResizable(false);
        window.setVisible(true);
        v.requestFocusInWindow();
        view = v;
    }

    private static int key(KeyEvent e) {
        int code = e.getKeyCode();
        if (KeyEvent.VK_0 <= code && code <= KeyEvent.VK_9) {
            return code - KeyEvent.VK_0;
        }
        switch (code) {
            case KeyEvent.VK_LEFT: return Display.KEY_LEFT;
            case KeyEvent.VK_UP: return Display.KEY_UP;
            case KeyEvent.VK_RIGHT: return Display.KEY_RIGHT;
            case KeyEvent.VK_DOWN: return Display.KEY_DOWN;
            case KeyEvent.VK_ENTER: return Display.KEY_SELECT;
            case KeyEvent.VK_F1: return Display.KEY_SOFT1;
            case KeyEvent.VK_F2: return Display.KEY_SOFT2;
            default: return -1;
        }
    }

    private static void paintScreen(Graphics2D g) {
        Frame frame = current;
        if (null != frame) {
            g.drawImage(frame.image(), 0, 0, null);
        }
        g.setFont(Font.getDefaultFont().awt);
        g.setColor(java.awt.Color.DARK_GRAY);
        g.fillRect(0, HEIGHT, WIDTH, STRIP);
        g.setColor(java.awt.Color.WHITE);
        if (null != frame) {
            g.drawString(frame.softLabels[0], 4, HEIGHT + 14);
            g.drawString(frame.softLabels[1],
                    WIDTH - 4 - g.getFontMetrics().stringWidth(frame.softLabels[1]), HEIGHT + 14);
        }
        String dialog = dialog();
        if (null != dialog) {
            g.fillRect(20, 70, WIDTH - 40, 100);
            g.setColor(java.awt.Color.BLACK);
            g.drawRect(20, 70, WIDTH - 41, 99);
            int y = 88;
            for (String line : dialog.split("\n")) {
                g.drawString(line, 28, y);
                y += 14;
            }
        }
    }
}
