/*
 * Hosts the fix-and-update-fault screen on the shared fragment_main header and footer. The page
 * that Fixitem.Create builds for the item in the "collection" extra is shown. The back key and the
 * first button both go through RemoveFragment, and the third button goes home. The second button
 * gets no handler here; secondButtonClickListener lets the shown page attach its own.
 */
package com.dordadex.Fixitem;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.dordadex.FragmentMethods;
import com.dordadex.R;
import com.dordadex.Scanner.collection.SearchItemCollection;

public class FixitemActivity extends FragmentMethods {
	Context context = this;
	RelativeLayout thirdButton;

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
		initHeaderAndFooter(context.getString(R.string.fixupdate_fault), onClickListener);
		thirdButton = (RelativeLayout) findViewById(R.id.thirdButton);
		SearchItemCollection collection = getIntent().getParcelableExtra("collection");
		changePage(Fixitem.Create(collection));
	}

	@Override
	public void onBackPressed() {
		RemoveFragment();
	}

	/**
	 * Lets the hosted page decide what the footer's second button does, since onClickListener has
	 * no case for it.
	 */
	public void secondButtonClickListener(View.OnClickListener listener) {
		findViewById(R.id.secondButton).setOnClickListener(listener);
	}
}
