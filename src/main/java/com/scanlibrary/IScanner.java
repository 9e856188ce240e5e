/*
 * Callbacks a host implements to receive selected and finished image URIs, visibility changes and
 * an edit-header setup.
 */
package com.scanlibrary;

import android.net.Uri;
import android.view.View;

public interface IScanner {
    void onBitmapSelect(Uri uri);

    void onScanFinish(Uri uri);

    void setVisibility(boolean b);

    void setEditViewHeader(boolean isSet, View.OnClickListener clickListener);
}
