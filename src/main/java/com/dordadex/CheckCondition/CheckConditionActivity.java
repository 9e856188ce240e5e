/*
 * Lets the user record a new condition for one item, which arrives as a parcelable "collection"
 * extra. A spinner lists the conditions parsed from the item look-up string cached in shared
 * preferences. Photos taken through the inherited capture flow are added to an image container.
 * Submit posts the chosen condition id, notes, photo params and login params to the item's
 * itemcondition endpoint. onResultSuccess then shows the server's Message and goes home, or shows
 * a failure alert. util and manager are inherited fields, and they are set in onCreate before
 * initViews or any submit uses them.
 */
package com.dordadex.CheckCondition;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.dordadex.FragmentMethods;
import com.dordadex.R;
import com.dordadex.Scanner.collection.SearchItemCollection;
import com.dordadex.itemlookupparam.ItemlookUpParam;
import com.dordadex.itemlookupparam.adapter.NewConditionAdapter;
import com.dordadex.itemlookupparam.collection.NewConditions;
import com.dordadex.network.BasicNameValuePair;
import com.dordadex.network.NetworkListeners;
import com.dordadex.network.NetworkManager;
import com.dordadex.utility.IWAUtil;
import com.dordadex.utility.VariableType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CheckConditionActivity extends FragmentMethods implements NetworkListeners {

    Context context = this;
    SearchItemCollection collection;

    private Spinner conditionSP;
    private EditText notesET;
    private LinearLayout imageContainer;

    /**
     * One handler serves both the header and footer buttons passed to initHeaderAndFooter and the
     * camera button wired in initViews. The first button goes back, the second submits, the third
     * goes home and takepic starts a photo capture.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.firstButton:
                    RemoveFragment();
                    break;
                case R.id.secondButton:
                    submitValue();
                    break;
                case R.id.thirdButton:
                    goHome();
                    break;
                case R.id.takepic:
                    capturePhoto();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.fragment_main);
        collection = getIntent().getParcelableExtra("collection");
        // util must exist before initViews, which reads the cached look-up string through it.
        util = new IWAUtil(context);
        manager = new NetworkManager(context);
        initHeaderAndFooter("Condition Check", onClickListener);
        // The check-condition form is attached to the shared fragmentContainer, because the last
        // argument is true. That lets initViews find its views through the activity's
        // findViewById.
        getLayoutInflater().inflate(R.layout.checkcondition, (ViewGroup) findViewById(R.id.fragmentContainer), true);
        initViews();
    }

    private void initViews() {
        conditionSP = (Spinner) findViewById(R.id.conditionSP);
        notesET = (EditText) findViewById(R.id.notesET);
        imageContainer = (LinearLayout) findViewById(R.id.imageContainer);

        setItemHeader(findViewById(R.id.fragmentContainer), collection);

        ItemlookUpParam itemlookUpParam = new ItemlookUpParam((String) util.getFromSharedPreference(VariableType.STRING, "itemLookUp"), context);
        ArrayList<NewConditions> conditions = itemlookUpParam.getNewcondition();
        conditionSP.setAdapter(new NewConditionAdapter(context, conditions));
        // Index 3 is the fallback when no condition name equals the item's current condition. For
        // example, with names [A, B, C, D, E] and itemcondition "B", the loop sets position to 1.
        // There is no break, so if two names matched, the later one would win.
        int position = 3;
        for (int i = 0; i < conditions.size(); i++) {
            if (conditions.get(i).name.equals(collection.itemcondition)) {
                position = i;
            }
        }
        conditionSP.setSelection(position);
        findViewById(R.id.takepic).setOnClickListener(onClickListener);
    }

    /**
     * Every activity result is forwarded to addPhoto together with the container the new photo
     * belongs in. That method decides how to read requestCode and resultCode.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        addPhoto(requestCode, resultCode, data, imageContainer);
    }

    /**
     * Sends the id of the selected condition, not its displayed name, along with the notes text.
     * addPhotoParams appends the photo fields. The item id goes into the URL path, and
     * CheckCondition_2 is the request code handed back to onResultSuccess.
     */
    private void submitValue() {
        List<BasicNameValuePair> list = loginParams();
        list.add(new BasicNameValuePair("mode", "submit"));
        list.add(new BasicNameValuePair("item_condition", ((NewConditions) conditionSP.getSelectedItem()).id));
        list.add(new BasicNameValuePair("notes", notesET.getText().toString()));
        addPhotoParams(list);
        postData(NetworkManager.API + "itemcondition/" + collection.itemid, list, CheckCondition_2);
    }

    /**
     * requestCode is not checked, so every reply to this activity is treated as a condition
     * update. A non-empty "Message" is shown and goHome runs when its button is pressed. A missing
     * or empty Message, or any exception while parsing, shows the same failure text and keeps the
     * form open.
     */
    @Override
    public void onResultSuccess(String result, int requestCode) {
        util.hideProgressDialog();
        try {
            JSONObject object = new JSONObject(result);
            String message = "";
            if (object.has("Message")) {
                message = object.getString("Message");
            }
            if (!TextUtils.isEmpty(message)) {
                util.showAlertMessage(message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goHome();
                    }
                });
            } else {
                util.showAlertMessage("Unable To Update Condition.");
            }
        } catch (Exception ex) {
            util.showAlertMessage("Unable To Update Condition.");
        }
    }
}
