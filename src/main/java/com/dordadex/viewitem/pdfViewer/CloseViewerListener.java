/*
 * Dialog button handler that closes the given PDFViewer and plays the slide-right exit animation.
 */
package com.dordadex.viewitem.pdfViewer;

import android.content.DialogInterface;

import com.dordadex.R;

class CloseViewerListener implements DialogInterface.OnClickListener {
	final PDFViewer viewer;

	CloseViewerListener(PDFViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		viewer.finish();
		viewer.overridePendingTransition(R.anim.slideright1, R.anim.slideright2);
	}
}
