package com.dordadex.DashBoard;

import android.app.Application;

import com.dordadex.viewitem.DownloadFile;

import fontchanger.FontsOverride;

public class MyApplication extends Application {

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
        FontsOverride.setDefaultFont(this, "DEFAULT", "alexbrush_regular.ttf");
    }
}
