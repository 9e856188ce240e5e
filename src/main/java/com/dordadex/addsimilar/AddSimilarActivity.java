/*
 * Shows the add-similar screen in an activity. It hides the action bar, builds the shared header
 * and footer with an empty title, and shows the camera icon and its label. It then passes the item
 * read from the launching intent into AddSimilar.Create to build the page. The back key and the
 * first header button call RemoveFragment, and the third button goes home.
 */
package com.dordadex.addsimilar;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dordadex.FragmentMethods;
import com.dordadex.R;
import com.dordadex.Scanner.collection.SearchItemCollection;

public class AddSimilarActivity extends FragmentMethods {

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
        initHeaderAndFooter("", onClickListener);
        ImageView takephoto = (ImageView) findViewById(R.id.takephoto);
        takephoto.setVisibility(View.VISIBLE);
        findViewById(R.id.takephotoTV).setVisibility(View.VISIBLE);
        takephoto.setImageResource(R.drawable.ic_camera);
        // The launching intent must carry the item as the "collection" parcelable extra.
        SearchItemCollection collection = getIntent().getParcelableExtra("collection");
        changePage(AddSimilar.Create(collection));
    }

    @Override
    public void onBackPressed() {
        RemoveFragment();
    }
}
