/*
 * Shows a photo full screen from encoded image bytes passed in the launching intent's "image"
 * extra. If the bytes decode, the bitmap fills an ImageView on a black background and any tap
 * closes the activity. If they don't decode, an alert is shown instead and its button closes the
 * activity.
 */
package com.dordadex.AuditLocation;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.dordadex.utility.IWAUtil;

public class ShowImage extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		byte[] byteArray = getIntent().getByteArrayExtra("image");
		Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
		// BitmapFactory.decodeByteArray returns null when the bytes are not a decodable image, and
		// that case is handled here.
		if (bitmap == null) {
			new IWAUtil(this).showAlertMessage("No Photo Found..!", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			// Returning skips building the image view, so only the alert is shown until its button
			// calls finish.
			return;
		}
		ImageView imageView = new ImageView(this);
		imageView.setBackgroundColor(Color.BLACK);
		// FIT_CENTER scales the bitmap to fit inside the view while keeping its aspect ratio, so
		// the black background fills the leftover margins.
		imageView.setScaleType(ScaleType.FIT_CENTER);
		imageView.setImageBitmap(bitmap);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setContentView(imageView);
	}
}
