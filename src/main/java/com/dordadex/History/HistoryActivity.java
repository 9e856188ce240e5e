/*
 * Hosts the history pages inside fragment_main, with a footer that keeps only the home button. The
 * first page is built by History.Create from the "collection" item and the "locname" extra. Back
 * and the first button pop one page from the fragment back stack. Once one page or none remains,
 * the activity finishes with a slide-right transition instead.
 */
package com.dordadex.History;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.dordadex.FragmentMethods;
import com.dordadex.R;
import com.dordadex.Scanner.collection.SearchItemCollection;

public class HistoryActivity extends FragmentMethods {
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
        // No second button here; the shown page sets the title
        initHeaderAndFooter(null, 0, null, R.drawable.icon_home, context.getString(R.string.home), onClickListener);
        thirdButton = (RelativeLayout) findViewById(R.id.thirdButton);
        // INVISIBLE hides the button but, unlike GONE, keeps its space in the footer layout.
        findViewById(R.id.secondButton).setVisibility(View.INVISIBLE);
        SearchItemCollection collection = getIntent().getParcelableExtra("collection");
        changePage(History.Create(collection, getIntent().getStringExtra("locname")));
    }

    @Override
    public void onBackPressed() {
        RemoveFragment();
    }

    /**
     * With two or more back-stack entries, one page is popped. With one entry or none, the
     * activity finishes instead, so the container is never left empty. overridePendingTransition
     * right after finish sets the exit animation.
     */
    @Override
    public void RemoveFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStack();
        } else {
            finish();
            overridePendingTransition(R.anim.slideright1, R.anim.slideright2);
        }
    }
}
