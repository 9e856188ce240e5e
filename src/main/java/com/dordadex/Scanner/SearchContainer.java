/*
 * Hosts the search screens. It reads the search type from the launching intent, sets up a title
 * strip and a three-button footer, then shows the first fragment chosen for that type. Fragments
 * then adjust the shared header and footer through the public methods, for example setting the
 * title or putting their own listener on the second or third button. Back, whether the hardware
 * key or the first footer button, pops one fragment from the back stack. When no more than one
 * entry remains it closes the activity with a slide-right animation.
 */
package com.dordadex.Scanner;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordadex.AuditLocation.AuditLocationSearch;
import com.dordadex.ComplianceDue.SafetyDueList;
import com.dordadex.FragmentMethods;
import com.dordadex.ItemType;
import com.dordadex.R;
import com.dordadex.Scanner.ScannerList.ItemList;
import com.dordadex.Scanner.collection.SearchItemCollection;
import com.dordadex.service_report.ServiceReportDueFragment;

import java.util.ArrayList;

public class SearchContainer extends FragmentMethods {
    Context context = this;
    RelativeLayout firstButton, secondButton, thirdButton;
    TextView headerTitle, textView1, textView2, textView3;
    ImageView imageView1, imageView2, imageView3;
    public static final String KEY_typeofsearch = "typeofsearch";
    private Intent intent;
    private FragmentManager fragmentManager;
    String searchType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.fragment_main);
        intent = getIntent();
        // checkItemType calls equals on this value, so the launching intent must supply
        // KEY_typeofsearch.
        searchType = intent.getStringExtra(KEY_typeofsearch);
        // The footer views are looked up before any fragment is shown, because the public header
        // and footer methods below use these fields.
        initHeaderAndFooter();
        checkItemType();
    }

    /**
     * Most types open SearchItem with the type passed on. Search_Location, Service_Report and
     * Safety_Checks_Due branch differently, Audit_Location opens AuditLocationSearch, and a type
     * matched by no branch shows no fragment at all.
     */
    private void checkItemType() {
        if (searchType.equals(ItemType.View_Item.name())) {
            changePage(SearchItem.Create(searchType));
        } else if (searchType.equals(ItemType.Audit_Location.name())) {
            changePage(AuditLocationSearch.Create((searchType)));
        } else if (searchType.equals(ItemType.Safety_Check.name())) {
            changePage(SearchItem.Create(searchType));
        } else if (searchType.equals(ItemType.Search_Location.name())) {
            ArrayList<SearchItemCollection> arrayList = new ArrayList<SearchItemCollection>();
            // A caller may pass a ready-made item list. When it is non-empty, that list is shown
            // directly and location search is skipped.
            arrayList = intent.getParcelableArrayListExtra("itemCollections");
            if (arrayList != null && arrayList.size() > 0) {
                // Clears the static model held by SearchItem before the passed list is shown.
                SearchItem.searchItemModel = null;
                ItemList itemList = new ItemList();
                Bundle bundle = new Bundle();
                // ItemList reads these arguments under the keys "collection" and "searchType".
                bundle.putParcelableArrayList("collection",arrayList);
                bundle.putString("searchType",searchType);
                itemList.setArguments(bundle);
                changePage(itemList);
            } else {
                changePage(AuditLocationSearch.Create((searchType)));
            }
        } else if (searchType.equals(ItemType.Add_Similar.name())) {
            changePage(SearchItem.Create(searchType));
        } else if (searchType.equals(ItemType.Ownership.name())) {
            changePage(SearchItem.Create(searchType));
        } else if (searchType.equals(ItemType.Change_Location.name())) {
            changePage(SearchItem.Create(searchType));
        } else if (searchType.equals(ItemType.Report_Fault.name())) {
            changePage(SearchItem.Create(searchType));
        } else if (searchType.equals(ItemType.View_Docs.name())) {
            changePage(SearchItem.Create(searchType));
        } else if (searchType.equals(ItemType.History.name())) {
            changePage(SearchItem.Create(searchType));
        } else if (searchType.equals(ItemType.Change_to_ME.name())) {
            changePage(SearchItem.Create(searchType));
        } else if (searchType.equals(ItemType.Condition_By_Location.name())) {
            changePage(SearchItem.Create(searchType));
        } else if (searchType.equals(ItemType.Condition_Check.name())) {
            changePage(SearchItem.Create(searchType));
        } else if (searchType.equals(ItemType.Current_Faults.name())) {
            changePage(SearchItem.Create(searchType));
        } else if (searchType.equals(ItemType.Fix_Update_Fault.name())) {
            changePage(SearchItem.Create(searchType));
        } else if (searchType.equals(ItemType.Pat_Test.name())) {
            changePage(SearchItem.Create(searchType));
        }  else if (searchType.equals(ItemType.Service_Due.name())) {
            changePage(SearchItem.Create(searchType));
        } else if (searchType.equals(ItemType.Service_History.name())) {
            changePage(SearchItem.Create(searchType));
        } else if (searchType.equals(ItemType.Service_Report.name())) {
            SearchItemCollection collection=intent.getParcelableExtra("collection");
            // With a collection extra, the due-report fragment opens directly using the "OverDue"
            // and "DueData" strings. Without one, the user searches for the item first.
            if (collection != null) {
                changePage(ServiceReportDueFragment.Create(intent.getStringExtra("OverDue"),intent.getStringExtra("DueData"),collection));
            } else {
                changePage(SearchItem.Create(searchType));
            }
        } else if (searchType.equals(ItemType.Safety_Checks_Due.name())) {
            SafetyDueList safetyDueList = new SafetyDueList();
            Bundle bundle = new Bundle();
            bundle.putString("searchType",searchType);
            safetyDueList.setArguments(bundle);
            changePage(safetyDueList);
        }
    }

    /**
     * By default the footer shows Back on the first button and Search on the third, and hides the
     * second button. Only the first button gets a listener here.
     */
    private void initHeaderAndFooter() {
        headerTitle = (TextView) findViewById(R.id.titleStrip);
        ImageView imageView = (ImageView) findViewById(R.id.takephoto);
        imageView.setVisibility(View.GONE);
        firstButton = (RelativeLayout) findViewById(R.id.firstButton);
        secondButton = (RelativeLayout) findViewById(R.id.secondButton);
        thirdButton = (RelativeLayout) findViewById(R.id.thirdButton);
        imageView1 = (ImageView) findViewById(R.id.imageView1);
        textView1 = (TextView) findViewById(R.id.borderText1);
        imageView2 = (ImageView) findViewById(R.id.imageView2);
        textView2 = (TextView) findViewById(R.id.borderText2);
        imageView3 = (ImageView) findViewById(R.id.imageView3);
        textView3 = (TextView) findViewById(R.id.borderText3);
        imageView2.setVisibility(View.GONE);
        textView2.setVisibility(View.GONE);
        imageView1.setBackgroundResource(R.drawable.icon_back);
        textView1.setText(context.getString(R.string.back));
        imageView3.setBackgroundResource(R.drawable.icon_search);
        textView3.setText(context.getString(R.string.search));
        firstButton.setOnClickListener(onClickListener);
    }

    public void changeHeaderTitle(String titleText) {
        headerTitle.setText(titleText);
    }

    /**
     * Shows the second button's icon and label and attaches the fragment's listener. image and
     * text are resource ids.
     */
    public void secondButtonClickLisner(View.OnClickListener clickLisner, int image, int text) {
        imageView2.setVisibility(View.VISIBLE);
        textView2.setVisibility(View.VISIBLE);
        imageView2.setBackgroundResource(image);
        textView2.setText(context.getString(text));
        secondButton.setOnClickListener(clickLisner);
    }

    /**
     * Fragments use this to replace the third button's action, icon and label. Until it is called,
     * the third button has no listener.
     */
    public void setOnClickListener(View.OnClickListener clickListener, int image, int text) {
        thirdButton.setOnClickListener(clickListener);
        imageView3.setBackgroundResource(image);
        textView3.setText(context.getString(text));
    }

    /**
     * Passing true hides the icon and label, and false shows them. The RelativeLayout and any
     * listener already on it are left as they are.
     */
    public void hideSecondButton(boolean display) {
        if (display) {
            imageView2.setVisibility(View.GONE);
            textView2.setVisibility(View.GONE);
        } else {
            imageView2.setVisibility(View.VISIBLE);
            textView2.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The first footer button acts as Back.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.firstButton) {
                RemoveFragment2();
            }
        }
    };

    /**
     * The default back handling is replaced completely, so back always goes through the back-stack
     * check in RemoveFragment2.
     */
    @Override
    public void onBackPressed() {
        RemoveFragment2();
    }

    /**
     * The fragment manager is fetched lazily on the first call. With two back-stack entries, one
     * is popped. With one or zero, the activity finishes.
     */
    public void RemoveFragment2() {
        if (fragmentManager == null)
            fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStack();
        } else {
            finish();
            overridePendingTransition(R.anim.slideright1, R.anim.slideright2);
        }
    }
}
