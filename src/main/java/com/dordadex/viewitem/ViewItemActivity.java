/*
 * Shows an item's details. It reads a SearchItemCollection from the launching intent, sets up a
 * title strip and a three-button footer, and opens a ViewItem fragment through changePage. The
 * first footer button and the back key both call RemoveFragment. The third button finishes this
 * activity and opens DashBoard with a slide animation. Fragments configure the middle button
 * through changeButton2 and OnClickListenerForButton2, which also hides it for one user level.
 */
package com.dordadex.viewitem;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordadex.DashBoard.DashBoard;
import com.dordadex.FragmentMethods;
import com.dordadex.R;
import com.dordadex.Scanner.collection.SearchItemCollection;
import com.dordadex.utility.IWAUtil;
import com.dordadex.utility.VariableType;

public class ViewItemActivity extends FragmentMethods{
	Context context = this;
	SearchItemCollection collection;
	ImageView imageView1,imageView2,imageView3;
	TextView textView1,textView2,textView3,headerTitle;
	IWAUtil util;
	RelativeLayout firstButton,secondButton,thirdButton;
	/**
	 * Shared by the first and third footer buttons; clicks on any other view fall through the
	 * switch and do nothing.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.firstButton:
				RemoveFragment();
				break;
			case R.id.thirdButton:
				// Finishing before starting DashBoard keeps this activity from staying behind it.
				finish();
				 Intent intent = new Intent(context,
				 DashBoard.class);
				 startActivity(intent);
				 overridePendingTransition(R.anim.slideright1,R.anim.slideright2);

				break;
			}

		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		setContentView(R.layout.fragment_main);
		Log.e("viewitemActivity", ".........");
		
		// The caller must put the item under "collection"; without it the itemname log line below
		// throws.
		collection = (SearchItemCollection) getIntent().getParcelableExtra("collection");
		// The footer views are bound here, before the fragment is added, so they exist before any
		// fragment can call changeButton2 or OnClickListenerForButton2.
		initHeaderAndFooter();
		Log.e("viewitemActivity", ".........");
		Log.e("viewitemActivity",collection.itemname+".....");

		changePage(ViewItem.Create(collection));
		Log.e("viewitemActivity", ".........");
	}
	
	@Override
	public void onBackPressed() {
		RemoveFragment();
	}
	
	private void initHeaderAndFooter() {
		headerTitle = (TextView) findViewById(R.id.titleStrip);
		firstButton = (RelativeLayout) findViewById(R.id.firstButton);
		secondButton = (RelativeLayout) findViewById(R.id.secondButton);
		thirdButton = (RelativeLayout) findViewById(R.id.thirdButton);

		imageView1 = (ImageView) findViewById(R.id.imageView1);
		textView1 = (TextView) findViewById(R.id.borderText1);
		imageView2 = (ImageView) findViewById(R.id.imageView2);
		textView2 = (TextView) findViewById(R.id.borderText2);
		imageView3 = (ImageView) findViewById(R.id.imageView3);
		textView3 = (TextView) findViewById(R.id.borderText3);

		imageView3.setBackgroundResource(R.drawable.icon_home);
		textView3.setText(context.getString(R.string.home));
		thirdButton.setOnClickListener(onClickListener);
		
		firstButton.setOnClickListener(onClickListener);
		
		imageView1.setBackgroundResource(R.drawable.icon_back);
		textView1.setText(context.getString(R.string.back));
		headerTitle.setText("Item Details");
		findViewById(R.id.takephotoTV).setVisibility(View.VISIBLE);
		// The middle button starts as an Edit button; OnClickListenerForButton2 attaches its click
		// handler later.
		changeButton2(R.drawable.edit, R.string.edit);
	}
	
	public void changeButton2(int id, int StringId) {
		 imageView2.setBackgroundResource(id);
		 textView2.setText(context.getString(StringId));
	}
	
	/*
	 * change functionality button2
	 */
	public void OnClickListenerForButton2(View.OnClickListener listener, boolean isEnabled) {
		// Disabling hides only the icon and label of the middle button.
		if(!isEnabled){
			imageView2.setVisibility(View.INVISIBLE);
			textView2.setVisibility(View.INVISIBLE);
		}
		else{
			/*
			 * to check whether user is appOnly apply condition
			 */
			
			util = new IWAUtil(context);
			String userType = (String) util.getFromSharedPreference(VariableType.STRING, "levelname");
			Log.d("user_type_login", "userType "+userType);
			// The stored level name decides visibility: a value equal to AppOnly Lite, ignoring
			// case, hides the button and attaches no listener.
			if (userType.equalsIgnoreCase("AppOnly Lite")) {
				imageView2.setVisibility(View.INVISIBLE);
				textView2.setVisibility(View.INVISIBLE);
			} else {
				imageView2.setVisibility(View.VISIBLE);
				textView2.setVisibility(View.VISIBLE);
				secondButton.setOnClickListener(listener);
			}
		}
	}
	
	/**
	 * Shows the home icon and label again, for callers that hid them.
	 */
	public void setView(){
		imageView3.setVisibility(View.VISIBLE);
		textView3.setVisibility(View.VISIBLE);
	}
}
