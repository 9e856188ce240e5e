/*
 * Shows a PDF stored at a file path passed in the PDF intent extra. onCreate checks the file
 * first: an empty or missing file gets a "No Document Found" alert whose button closes the
 * activity; otherwise initView binds the view and builds the listeners. onResume then shows a
 * progress dialog and loads the file into the PDFView. The load-complete listener hides the
 * dialog, and an exception from loading hides it and shows the same alert. When the orientation
 * changes, the activity requests portrait.
 */
package com.dordadex.viewitem.pdfViewer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.drm.DrmErrorEvent;
import android.drm.DrmManagerClient;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnDrawListener;
import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;
import com.dordadex.R;
import com.dordadex.utility.IWAUtil;

import java.io.File;

public class PDFViewer extends Activity {

	/**
	 * Static flag that is set to false when the user leaves through the done button.
	 */
	public static boolean comeFromPdf = true;
	PDFView pdfView;
	private DrmManagerClient.OnErrorListener onErrorListener;
	private OnDrawListener onDrawListener;
	private OnLoadCompleteListener onLoadCompleteListener;
	private OnPageChangeListener onPageChangeListener;
	private IWAUtil util;
	private String uri;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pdfviewer);
		util = new IWAUtil(this);
		uri = getIntent().getStringExtra("PDF");

		File pdfFile = new File(uri);
		Log.d("file crrppetededddd", pdfFile.length() + "mmmm");
		// File.length returns 0 for a missing file as well as an empty one, so both cases land
		// here and initView never runs, leaving pdfView null.
		if (pdfFile.length() < 1) {
			Log.d("file crrppetededddd", "mmmmmm");
			util.showAlertMessage("No Document Found !",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
			 overridePendingTransition(R.anim.slideright1, R.anim.slideright2);

						}
					});
		} else {
			initView();
		}
	}

	private void initView() {
		pdfView = (PDFView) findViewById(R.id.pdfView);
		TextView doneTV = (TextView) findViewById(R.id.doneTV);
		doneTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The done button clears comeFromPdf before finishing and, unlike the alert paths,
				// plays no custom transition.
				comeFromPdf = false;
				finish();
			}
		});

		onDrawListener = new OnDrawListener() {
			@Override
			public void onLayerDrawn(Canvas canvas, float pageWidth,
					float pageHeight, int displayedPage) {
			}
			};

		// The progress dialog shown in onResume stays up until this callback fires or loading
		// throws.
		onLoadCompleteListener = new OnLoadCompleteListener() {
			@Override
			public void loadComplete(int nbPages) {
				util.hideProgressDialog();
			}
		};

		onPageChangeListener = new OnPageChangeListener() {
			@Override
			public void onPageChanged(int page, int pageCount) {

			}
		};

		// A DRM error leads to the same alert and exit as a missing file.
		onErrorListener = new DrmManagerClient.OnErrorListener() {
			@Override
			public void onError(DrmManagerClient client, DrmErrorEvent event) {

				util.showAlertMessage("No Document Found !",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
			 overridePendingTransition(R.anim.slideright1, R.anim.slideright2);

							}
						});


			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		// no document: onCreate has already said so
		if (pdfView == null)
			return;
		// This runs on every resume, so the document loads again each time the activity returns to
		// the foreground.
		util.showProgressDialog("loading..");
		try {
			File pathFromUri = new File(uri);

			// Pages swipe horizontally, opening on page 1, with no minimap.
			pdfView.fromFile(pathFromUri).enableSwipe(true)
					.swipeVertical(false).defaultPage(1).showMinimap(false)
					.onDraw(onDrawListener).onLoad(onLoadCompleteListener)
					.onPageChange(onPageChangeListener).load();
		} catch (Exception e) {
			e.printStackTrace();
			util.hideProgressDialog();
					util.showAlertMessage("No Document Found ! ",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
			overridePendingTransition(R.anim.slideright1, R.anim.slideright2);
								}
							});

		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		// Checks the orientation of the screen

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Both orientations request portrait, so once a change is reported the screen is held
			// in portrait.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		}

	}
}
