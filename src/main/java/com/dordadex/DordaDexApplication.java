/*
 * Runs once when the process starts. It stores the asset manager in a static field for getAsset
 * and replaces the default font with a bundled TTF through FontsOverride. It also holds one
 * DownloadFile reference that callers set and read through the application object.
 */
package com.dordadex;

import android.app.Application;
import android.content.res.AssetManager;

import com.dordadex.viewitem.DownloadFile;

import fontchanger.FontsOverride;

public class DordaDexApplication extends Application {

    /**
     * Stays null until onCreate runs, so getAsset returns null if it is called before then.
     */
    private static AssetManager assetManager;

    public static AssetManager getAsset() {
        return assetManager;
    }

    public DownloadFile getDialogFragment() {
        return dialogFragment;
    }

    public void ssetDialogFragment(DownloadFile dialogFragment) {
        this.dialogFragment = dialogFragment;
    }

    DownloadFile dialogFragment;
    @Override
    public void onCreate() {
        super.onCreate();
        assetManager = getAssets();
        FontsOverride.setDefaultFont(this, "DEFAULT", "alexbrush_regular.ttf");
    }
}
