/*
 * Stand-in for com.joanzapata.pdfview.listener.OnLoadCompleteListener of the joanzapata android-pdfview library.
 */
package com.joanzapata.pdfview.listener;

public interface OnLoadCompleteListener {

    void loadComplete(int nbPages);
}
