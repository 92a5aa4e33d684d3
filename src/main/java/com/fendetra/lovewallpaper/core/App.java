package com.fendetra.lovewallpaper.core;

import android.app.Activity;
import android.app.Application;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Keeps every added activity so finishAll can close them. They are held weakly, so an entry goes
 * once its activity is destroyed and collected.
 */
public class App extends Application {
    private static App instance;
    private Set<Activity> activities;

    private App() {
        super();
        this.activities = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());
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
        for (Activity activity: this.activities) {
            if(!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
