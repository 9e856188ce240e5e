/*
 * Shows the add-item screen in an activity. It hides the action bar, builds the shared header and
 * footer titled "Add New Item", shows the camera icon with its label, and loads
 * AddItemFragment.Create() into the page. The back key and the first header button both call
 * RemoveFragment, and the third button goes home.
 */
package com.dordadex.additem;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dordadex.FragmentMethods;
import com.dordadex.R;

public class AddItem extends FragmentMethods {

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.firstButton:
				RemoveFragment();
				break;
			case R.id.thirdButton:
				goHome();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		setContentView(R.layout.fragment_main);
		initHeaderAndFooter("Add New Item", onClickListener);
		ImageView takephoto = (ImageView) findViewById(R.id.takephoto);
		takephoto.setVisibility(View.VISIBLE);
		findViewById(R.id.takephotoTV).setVisibility(View.VISIBLE);
		takephoto.setImageResource(R.drawable.ic_camera);
		changePage(AddItemFragment.Create());
	}

	@Override
	public void onBackPressed() {
		RemoveFragment();
	}

	/**
	 * Lets the shown fragment take over the header's second button, which this activity's own
	 * listener has no case for.
	 */
	public void setHeaderAndFooterAddItem(View.OnClickListener listener) {
		findViewById(R.id.secondButton).setOnClickListener(listener);
	}
}
