/*
 * Declares a single callback that receives the Uri of a captured image.
 */
package com.dordadex.documentScanner;

import android.net.Uri;

public interface AutoCapture {
    void onDelayCaptureImage(Uri uriimage);
}
