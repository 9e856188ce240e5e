/*
 * Hosts the service history screen. It hides the action bar, sets up a shared header and a
 * three-slot footer, and then loads a ServiceHistoryFragment whose arguments depend on the
 * "searchType" intent extra. For "scanner search", the intent carries a parcelable list and a
 * serializable list of history models, which are passed through ServiceHistoryFragment.Create. For
 * any other value, a single parcelable and a raw history string are bundled by hand. The footer
 * back button and the system back key both go through RemoveFragment2, and fragments update the
 * shared header through changeHeaderTitle.
 */
package com.dordadex.service_history;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordadex.DashBoard.DashBoard;
import com.dordadex.FragmentMethods;
import com.dordadex.R;
import com.dordadex.Scanner.collection.SearchItemCollection;

import java.util.ArrayList;

public class ServiceHistoryActivity extends FragmentMethods 
{

	private Context context;

	private TextView textView1,textView2,headerTitle,textView3;
	
	private ImageView imageView1,imageView2,imageView3;

	public RelativeLayout firstButton;

	private RelativeLayout secondButton,thirdButton;
	
	private FragmentManager fragmentManager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.fragment_main);
		// Stored before initHeaderFoooter runs, because the header setup loads its labels through
		// this context.
		context = this;
		
		getSupportActionBar().hide();
		
		//get intent data 
		Intent intent = getIntent();
		// The intent must carry this extra, because equals is called on it below.
		String searchType = intent.getStringExtra("searchType");
		
		//init header and footer
		initHeaderFoooter();
		
		// This is an exact string match, so any other value, including "manual search", takes the
		// else branch.
		if(searchType.equals("scanner search"))
		{
			ArrayList<SearchItemCollection> searchItemCollections = intent.getParcelableArrayListExtra("collection");
			// This is an unchecked cast: the sender must store an ArrayList of
			// ServiceHistoryDetailModel, which works because the model is Serializable.
			ArrayList<ServiceHistoryDetailModel> detailModels = (ArrayList<ServiceHistoryDetailModel>) intent.getSerializableExtra("historyCollection");
			
			ServiceHistoryFragment fragment = ServiceHistoryFragment.Create(searchItemCollections,detailModels,searchType);
			changePage(fragment);
		}
		else
	    {
	    	SearchItemCollection searchItemCollection = intent.getParcelableExtra("collection");
	    	// Under the same key as the scanner path, this branch carries the history as unparsed
	    	// text, which the fragment parses itself.
	    	String historyCollection = intent.getStringExtra("historyCollection");
	        Bundle bundle = new Bundle();
		    bundle.putParcelable("collection", searchItemCollection);
		    bundle.putString("historyCollection", historyCollection);
		    bundle.putString("searchType", searchType);
		    ServiceHistoryFragment serviceHistoryFragment = new ServiceHistoryFragment();
		    serviceHistoryFragment.setArguments(bundle);
		    changePage(serviceHistoryFragment);
	    }
		
	}
	
	private void initHeaderFoooter() 
	{
		firstButton = (RelativeLayout) findViewById( R.id.firstButton );
		secondButton = (RelativeLayout) findViewById( R.id.secondButton );
		thirdButton = (RelativeLayout) findViewById( R.id.thirdButton );

		ImageView imgtakeImage = (ImageView) findViewById(R.id.takephoto);
		headerTitle = (TextView) findViewById( R.id.titleStrip );

		textView1 = (TextView) findViewById( R.id.borderText1 );
		imageView1 = (ImageView)findViewById(R.id.imageView1);
		imageView2 = (ImageView)findViewById(R.id.imageView2);
		textView2 = (TextView) findViewById( R.id.borderText2 );

		imageView3 = (ImageView)findViewById(R.id.imageView3);
		textView3 = (TextView) findViewById( R.id.borderText3 );

		headerTitle.setText("Asset History");
		imgtakeImage.setVisibility(View.GONE);
		imageView1.setBackgroundResource(R.drawable.icon_back);
		textView1.setText(context.getString(R.string.back));

		imageView2.setBackgroundResource(R.drawable.icon_search);
		textView2.setText(context.getString(R.string.allservice_due));

		imageView3.setBackgroundResource(R.drawable.icon_home);
		textView3.setText(context.getString(R.string.home));

		// The second slot's icon and label are set above and then hidden here, and it gets no
		// click listener, so it does nothing. INVISIBLE still keeps its space in the layout.
		imageView2.setVisibility(View.INVISIBLE);
		textView2.setText("");

		// Only the back and home slots respond to clicks.
		firstButton.setOnClickListener(onClickListener);
		thirdButton.setOnClickListener(onClickListener);

	}


	public void changeHeaderTitle(String headerText)
	{
		headerTitle.setText(headerText);
	}

	/**
	 * One listener serves both footer buttons and dispatches on the clicked view's id.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() 
	{	
		@Override
		public void onClick(View v) 
		{
			switch (v.getId()) 
			{
			case R.id.firstButton:
				RemoveFragment2();
				break;

			case R.id.thirdButton:
				onThirdButtonClickListener(v);
				break;	
			}		
		}	
	};
	/**
	 * System back behaves exactly like the footer back button.
	 */
	public void onBackPressed() 
	{
		RemoveFragment2();
	};

	/**********Home Click Listners***********/
	private void onThirdButtonClickListener(View view) 
	{
		// Finishing first removes this activity from the task, so backing out of the dashboard
		// does not return here.
		finish();
		Intent dashboard = new Intent(ServiceHistoryActivity.this,DashBoard.class);
		startActivity(dashboard);
		overridePendingTransition(R.anim.slideright1,R.anim.slideright2);
	}

	/**
	 * The fragment manager is fetched lazily and cached. With more than one back-stack entry, the
	 * top fragment is popped; with one entry or none, the activity closes using the same slide
	 * animation as the home button.
	 */
	public void RemoveFragment2()
	{
		if(fragmentManager == null)
			fragmentManager = getSupportFragmentManager();
		if(fragmentManager.getBackStackEntryCount() > 1)
		{
			fragmentManager.popBackStack();
		}
		else
		{
			ServiceHistoryActivity.this.finish();
			overridePendingTransition(R.anim.slideright1, R.anim.slideright2);
		}
	}

	
}
