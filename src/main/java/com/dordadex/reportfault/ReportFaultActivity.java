/*
 * Lets the user report a fault on the item passed in the "collection" extra. The shared
 * currentfault layout is shown with only the photo and fix-update parts visible. A status spinner
 * is preselected from the item's status, and the fix-code spinner is relabelled "Severity" and
 * filled with priorities. Photos are added through capturePhoto, and every activity result goes to
 * addPhoto together with imageContainer. submitValue checks the status and notes, then posts them
 * with the photo parameters to itemticket/<itemid>. onResultSuccess reads "message" and, on
 * "Ticket Sent", confirms; the OK button then triggers the footer's third button.
 */
package com.dordadex.reportfault;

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
import android.widget.TextView;

import com.dordadex.FragmentMethods;
import com.dordadex.R;
import com.dordadex.Scanner.collection.SearchItemCollection;
import com.dordadex.itemlookupparam.ItemlookUpParam;
import com.dordadex.itemlookupparam.adapter.ArrItemStatusesAdapter;
import com.dordadex.itemlookupparam.adapter.PriorityAdapter;
import com.dordadex.itemlookupparam.collection.ArrItemStatuses;
import com.dordadex.itemlookupparam.collection.Priority;
import com.dordadex.network.BasicNameValuePair;
import com.dordadex.network.NetworkListeners;
import com.dordadex.network.NetworkManager;
import com.dordadex.utility.IWAUtil;
import com.dordadex.utility.VariableType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportFaultActivity extends FragmentMethods implements NetworkListeners {

    Context context = this;
    SearchItemCollection collection;
    /**
     * Built in onCreate before initViews, which reads both the statuses and the priorities from
     * it.
     */
    ItemlookUpParam itemlookUpParam;

    private Spinner statusSP, fixcodeSP;
    private EditText updatejobET;
    private LinearLayout imageContainer;

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The footer ids reach this listener through initHeaderAndFooter, and takepic is wired
            // up in initViews.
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
        util = new IWAUtil(context);
        manager = new NetworkManager(context);
        itemlookUpParam = new ItemlookUpParam((String) util.getFromSharedPreference(VariableType.STRING, "itemLookUp"), context);
        initHeaderAndFooter("Report Fault", onClickListener);
        getLayoutInflater().inflate(R.layout.currentfault, (ViewGroup) findViewById(R.id.fragmentContainer), true);
        initViews();
    }

    private void initViews() {
        statusSP = (Spinner) findViewById(R.id.statusSP);
        fixcodeSP = (Spinner) findViewById(R.id.fixcodeSP);
        updatejobET = (EditText) findViewById(R.id.updatejobET);
        imageContainer = (LinearLayout) findViewById(R.id.imageContainer);

        // Hides the fault detail, note and action sections, and shows only the image area and the
        // fix-update area of the shared layout.
        findViewById(R.id.faultdetailLL).setVisibility(View.GONE);
        findViewById(R.id.noteLL).setVisibility(View.GONE);
        findViewById(R.id.imgRL).setVisibility(View.VISIBLE);
        findViewById(R.id.fixupdateLL).setVisibility(View.VISIBLE);
        findViewById(R.id.actionLL).setVisibility(View.GONE);

        setItemHeader(findViewById(R.id.fragmentContainer), collection);

        ArrayList<ArrItemStatuses> itemStatuses = itemlookUpParam.getItemStatuses();
        statusSP.setAdapter(new ArrItemStatusesAdapter(context, itemStatuses));
        // Unlike the test screen, this loop does not break, so if ids repeat, the last match wins.
        // If none matches, the spinner stays at position 0, which submitValue refuses.
        for (int i = 0; i < itemStatuses.size(); i++) {
            if (itemStatuses.get(i).statusid.equals(collection.itemstatusid)) {
                statusSP.setSelection(i);
            }
        }
        ((TextView) findViewById(R.id.fixcodeHTV)).setText("Severity");
        // The fix-code header and spinner are reused to pick a severity, which defaults to the
        // second priority entry (index 1).
        fixcodeSP.setAdapter(new PriorityAdapter(context, itemlookUpParam.getPriority()));
        fixcodeSP.setSelection(1);
        findViewById(R.id.takepic).setOnClickListener(onClickListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to addPhoto along with the container, whatever its request code.
        addPhoto(requestCode, resultCode, data, imageContainer);
    }

    private void submitValue() {
        if (statusSP.getSelectedItemPosition() == 0) {
            util.showAlertMessage("Please select Status");
            return;
        }
        String job_notes = updatejobET.getText().toString();
        // Only an empty string is refused, so notes made only of spaces are still sent.
        if (job_notes.equals("")) {
            util.showAlertMessage("Please enter job notes");
            return;
        }
        List<BasicNameValuePair> list = loginParams();
        list.add(new BasicNameValuePair("apptype", "dordadex"));
        list.add(new BasicNameValuePair("mode", "submit"));
        // Status is sent by its id, while severity is sent by the priority's name.
        list.add(new BasicNameValuePair("status_id", ((ArrItemStatuses) statusSP.getSelectedItem()).statusid));
        list.add(new BasicNameValuePair("job_notes", job_notes));
        list.add(new BasicNameValuePair("severity", ((Priority) fixcodeSP.getSelectedItem()).name));
        // The photo parameters are appended to the same list before the post to
        // itemticket/<itemid>.
        addPhotoParams(list);
        postData(NetworkManager.API + "itemticket/" + collection.itemid, list, itemticket);
    }

    @Override
    public void onResultSuccess(String result, int requestCode) {
        util.hideProgressDialog();
        try {
            // getString throws JSONException when the lowercase "message" key is missing, so that
            // case also ends in the failure alert.
            String message = new JSONObject(result).getString("message");
            // A non-empty message other than "Ticket Sent" (in any letter case) is shown as it is.
            // "ticket sent", for example, leads to the success dialog, and an empty message counts
            // as failure.
            if (!TextUtils.isEmpty(message) && !message.equalsIgnoreCase("Ticket Sent")) {
                util.showAlertMessage(message);
            } else if (!TextUtils.isEmpty(message)) {
                util.showAlertMessage("Report Fault Success", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs the click listener of the footer's third button, so OK acts like
                        // that button. In onClickListener, that button calls goHome.
                        findViewById(R.id.thirdButton).performClick();
                    }
                });
            } else {
                util.showAlertMessage("Report Fault Failed");
            }
        } catch (JSONException e) {
            util.showAlertMessage("Report Fault Failed");
        }
    }
}
