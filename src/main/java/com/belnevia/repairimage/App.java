package com.belnevia.repairimage;

import android.app.Application;

/**
 * The application: sets up QQ sharing and holds what a share sends.
 */
public class App extends Application {

    /**
     * Opens the share gate of Main3Activity when true. Nothing sets it.
     */
    public static boolean show = false;

    /**
     * The link that a share sends, as its target and its image.
     */
    public static String url = "http://www.sample-site.example/";

    /**
     * The summary that a share sends.
     */
    public static String content = "误删的照片也能找回，快来试试吧！";

    @Override
    public void onCreate() {
        super.onCreate();
        QQ.init(this);
    }
}
