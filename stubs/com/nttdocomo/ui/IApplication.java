// Stand-in for the DoJa phone (see README): the application base class, written from the game's
// calls. Not the DoJa runtime.
package com.nttdocomo.ui;

public abstract class IApplication {

    private static IApplication current;
    static String sourceURL;

    /** The phone creates one application; it is the current one from then on. */
    public IApplication() {
        current = this;
    }

    public abstract void start();

    /** Called by the phone when the application comes back after an interruption. */
    public void resume() {
    }

    public void terminate() {
        Device.terminate();
    }

    public static IApplication getCurrentApp() {
        return current;
    }

    /** The ADF's PackageURL up to its last '/'. */
    public String getSourceURL() {
        return sourceURL;
    }
}
