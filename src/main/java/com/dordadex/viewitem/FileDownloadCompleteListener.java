/*
 * Callbacks DownloadFile uses to report either a finished file's path and name or a failed
 * download.
 */
package com.dordadex.viewitem;

import android.app.Dialog;

public interface FileDownloadCompleteListener {
	public void onFileDownloadComplete(final Dialog alertDialog, final String filePath, final String fileName);
	public void onFileDownloadFailed(final Dialog alertDialog);
}
