package com.fendetra.lovewallpaper.core;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

/**
 * Keeps every added activity so finishAll can close them. Nothing removes entries, so the list
 * only grows.
 */
public class App extends Application {
    private static App instance;
    private List activities;

    private App() {
        super();
        this.activities = new LinkedList();
    }

    public static App getInstance() {
        if (App.instance == null) {
            App.instance = new App();
        }

        return App.instance;
    }

    public void addActivity(Activity activity) {
        this.activities.add(activity);
    }

    /**
     * Skips activities that are already finishing.
     */
    public void finishAll() {
        for (Object activity: this.activities) {
            if(!((Activity) activity).isFinishing()) {
                ((Activity) activity).finish();
            }
        }
    }
}
