// Stand-in for the DoJa phone (see README): a speaker that makes no sound. A play lasts LENGTH ms
// of silence and then reports AUDIO_COMPLETE, unless stop() or another play() came first.
// Written from the game's calls; not the DoJa runtime.
package com.nttdocomo.ui;

import java.util.Timer;
import java.util.TimerTask;

public class AudioPresenter implements MediaPresenter {

    public static final int AUDIO_COMPLETE = 3;

    static final int LENGTH = 500;
    private static final Timer TIMER = new Timer("audio", true);

    private MediaListener listener;
    private MediaSound sound;
    /** Counts plays and stops, so that a play that was stopped or replaced does not complete. */
    private int plays;

    public static AudioPresenter getAudioPresenter() {
        return new AudioPresenter();
    }

    public void setMediaListener(MediaListener listener) {
        this.listener = listener;
    }

    public void setSound(MediaSound sound) {
        this.sound = sound;
    }

    public synchronized void play() {
        final int play = ++plays;
        Device.played(sound);
        TIMER.schedule(new TimerTask() {
            public void run() {
                complete(play);
            }
        }, LENGTH);
    }

    public synchronized void stop() {
        plays++;
    }

    private void complete(int play) {
        synchronized (this) {
            if (play != plays) {
                return;
            }
        }
        if (null != listener) {
            listener.mediaAction(this, AUDIO_COMPLETE, 0);
        }
    }
}
