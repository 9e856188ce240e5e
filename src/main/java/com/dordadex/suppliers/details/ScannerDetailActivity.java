/*
 * Hosts the supplier detail screen: it shows the shared header-and-footer layout, sets that bar up
 * with only a back button and a list title, then reads the supplier record from the launching
 * Intent and hands it to a SuppliesDetails fragment. Back navigation, whether from the footer's
 * first button or the system back key, goes through the inherited RemoveFragment. Other code can
 * reconfigure the footer afterwards with the public helpers, which only change the visibility,
 * labels and listeners of the second and third slots.
 */
package com.dordadex.suppliers.details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordadex.FragmentMethods;
import com.dordadex.R;
import com.dordadex.suppliers.SupliersCollector;

public class ScannerDetailActivity extends FragmentMethods {

	Context context = this;
	TextView headerTitle;
	TextView textView1;
	TextView textView2;
	TextView textView3;
	ImageView imageView1 ;
	ImageView imageView2 ;
	ImageView imageView3 ;
	RelativeLayout firstButton ;
	RelativeLayout secondButton ;
	RelativeLayout thirdButton ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		// The layout must be set before initHeaderAndFooter, since every findViewById there
		// searches this content view.
		setContentView(R.layout.fragment_main);
		initHeaderAndFooter();
		Intent intent=getIntent();
		 // The record arrives as a Serializable under the key collection and is passed unchanged
		 // to the fragment's factory.
		 SupliersCollector collection=(SupliersCollector)	intent.getSerializableExtra("collection");
				
		 changePage(SuppliesDetails.Create(collection));
	}
	


	private void initHeaderAndFooter() {

		ImageView btncancel=(ImageView)findViewById(R.id.takephoto);
		btncancel.setVisibility(View.GONE);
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

		// Slots two and three start hidden with GONE, so only the back slot is shown.
		imageView3.setVisibility(View.GONE);
		textView3.setVisibility(View.GONE);

		imageView2.setVisibility(View.GONE);
		textView2.setVisibility(View.GONE);

		imageView1.setBackgroundResource(R.drawable.icon_back);
		textView1.setText(context.getString(R.string.back));
		headerTitle.setText(getString(R.string.suplierlist));

		firstButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				RemoveFragment();
			}
		});
	}
	public void secondButtonClickLisner(View.OnClickListener click)
	{
		secondButton.setOnClickListener(click);

	}
	public void setSupplierDetailView() {
		// INVISIBLE, unlike GONE, keeps the hidden slots' space in the footer.
		imageView3.setVisibility(View.INVISIBLE);
		textView3.setVisibility(View.INVISIBLE);
		imageView2.setVisibility(View.INVISIBLE);
		textView2.setVisibility(View.INVISIBLE);

	}
	public void onBackPressed() {
		RemoveFragment();
	}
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
