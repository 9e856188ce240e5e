/*
 * Stand-in for com.google.android.gms.common.GooglePlayServicesUtil of Google Play services.
 * There is no Play services error dialog to offer, so getErrorDialog returns null.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;

public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return null;
    }
}
