/*
 * Hosts the supplier pages under a shared header and footer with back, scan and home slots, and
 * shows SuppliresFragment first through changePage. Fragments call back into this activity to set
 * the scan slot's listener and to hide or restore the second and third slots as they switch pages.
 * The back key, the header back slot and the home slot all call RemoveFragment.
 */
package com.dordadex.suppliers;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordadex.FragmentMethods;
import com.dordadex.R;

public class SuppliersActivity extends FragmentMethods {

	Context context = this;
	RelativeLayout firstButton, secondButton, thirdButton;
	TextView headerTitle;
	ImageView imageView1, imageView2, imageView3;
	TextView textView1, textView2, textView3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		// The layout must be set before initHeaderAndFooter, which looks up the bar views in it,
		// and before the first page is shown.
		setContentView(R.layout.fragment_main);
		initHeaderAndFooter();
		changePage(SuppliresFragment.Create());
	}

	private void initHeaderAndFooter() {
		ImageView photo = (ImageView) findViewById(R.id.takephoto);
		photo.setVisibility(View.GONE);

		headerTitle = (TextView) findViewById(R.id.titleStrip);
		firstButton = (RelativeLayout) findViewById(R.id.firstButton);
		thirdButton = (RelativeLayout) findViewById(R.id.thirdButton);
		secondButton = (RelativeLayout) findViewById(R.id.secondButton);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		textView1 = (TextView) findViewById(R.id.borderText1);
		imageView2 = (ImageView) findViewById(R.id.imageView2);
		textView2 = (TextView) findViewById(R.id.borderText2);

		imageView3 = (ImageView) findViewById(R.id.imageView3);
		textView3 = (TextView) findViewById(R.id.borderText3);

		// These defaults are the same as the ones seticonVisible restores, so both show the same
		// bar.
		textView2.setText("Scan Asset ID Code");
		imageView2.setImageResource(R.drawable.icon_search);
		textView3.setText("home");
		imageView3.setImageResource(R.drawable.icon_home);
		imageView1.setBackgroundResource(R.drawable.icon_back);
		textView1.setText(context.getString(R.string.back));
		headerTitle.setText(getString(R.string.suplierlist));

		firstButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				RemoveFragment();
			}
		});
		thirdButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				RemoveFragment();
			}
		});
	}

	/**
	 * Lets a page supply the scan slot's behaviour. This activity sets no listener on secondButton
	 * itself.
	 */
	public void secondButtonClickLisner(View.OnClickListener listener) {

		secondButton.setOnClickListener(listener);
	

	}

	/**
	 * Hides the scan and home slots and leaves only back. seticonVisible reverses this.
	 */
	public void setSupplierDetailView() {

		imageView3.setVisibility(View.INVISIBLE);
		textView3.setVisibility(View.INVISIBLE);
		imageView2.setVisibility(View.INVISIBLE);
		textView2.setVisibility(View.INVISIBLE);

	}

	public void onBackPressed() {
		RemoveFragment();
	}

	/**
	 * Restores the scan and home slots and also resets their texts and icons, so the bar returns
	 * to its defaults whatever a page changed. SuppliresFragment calls it from onResume.
	 */
	public void seticonVisible() {

		textView2.setVisibility(View.VISIBLE);
		textView3.setVisibility(View.VISIBLE);
		imageView2.setVisibility(View.VISIBLE);
		imageView3.setVisibility(View.VISIBLE);
		textView2.setText("Scan Asset ID Code");
		imageView2.setImageResource(R.drawable.icon_search);
		textView3.setText("home");
		imageView3.setImageResource(R.drawable.icon_home);

	}

}
