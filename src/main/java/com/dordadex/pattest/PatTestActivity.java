/*
 * Lets the user record an electrical test result and date for the item passed in the Intent extra
 * "collection", send both to the server, and hand the updated item back. onCreate builds the
 * screen, and initViews fills the status spinner from the lookup data in shared preferences,
 * preselects the item's current status and sets the date to today. Tapping the date opens a
 * picker, and onDateSet writes the chosen date back into the same field. submitValue posts the
 * values. onResultSuccess reads the reply and, once the user dismisses the success dialog, copies
 * the values into the item and finishes with RESULT_OK.
 */
package com.dordadex.pattest;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.dordadex.FragmentMethods;
import com.dordadex.R;
import com.dordadex.Scanner.collection.SearchItemCollection;
import com.dordadex.View.picker.DatePickerFragment;
import com.dordadex.itemlookupparam.ItemlookUpParam;
import com.dordadex.itemlookupparam.adapter.PatStatusAdapter;
import com.dordadex.itemlookupparam.collection.PatStatus;
import com.dordadex.network.BasicNameValuePair;
import com.dordadex.network.NetworkListeners;
import com.dordadex.network.NetworkManager;
import com.dordadex.utility.IWAUtil;
import com.dordadex.utility.VariableType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class PatTestActivity extends FragmentMethods implements NetworkListeners, DatePickerFragment.DateChangeListener {

    Context context = this;
    SearchItemCollection collection;

    private TextView selectPatDate;
    private Spinner patstatus;
    private DatePickerFragment datePickerFragment;
    private String patTestStatus, patTestDate;

    /**
     * One listener serves the footer buttons and the date field, and chooses the action by view
     * id.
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
                case R.id.selectPatDate:
                    // The picker instance made in onCreate is shown on every tap, and its listener
                    // is set again each time with selectPatDate as the view that onDateSet will
                    // receive.
                    datePickerFragment.show(getSupportFragmentManager(), PatTestActivity.class.toString());
                    datePickerFragment.ClearListener();
                    datePickerFragment.setOnDateChangeListener(selectPatDate, PatTestActivity.this);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.fragment_main);
        // The item must be present, because initViews reads collection.pattest_status and
        // submitValue reads collection.itemid.
        collection = getIntent().getParcelableExtra("collection");
        util = new IWAUtil(context);
        manager = new NetworkManager(context);
        datePickerFragment = new DatePickerFragment();
        initHeaderAndFooter("Electrical Test", onClickListener);
        // The pattest layout has to be attached to fragmentContainer before initViews, whose
        // findViewById calls look up its views.
        getLayoutInflater().inflate(R.layout.pattest, (ViewGroup) findViewById(R.id.fragmentContainer), true);
        initViews();
    }

    private void initViews() {
        patstatus = (Spinner) findViewById(R.id.patstatus);
        selectPatDate = (TextView) findViewById(R.id.selectPatDate);

        setItemHeader(findViewById(R.id.fragmentContainer), collection);

        ItemlookUpParam itemlookUpParam = new ItemlookUpParam((String) util.getFromSharedPreference(VariableType.STRING, "itemLookUp"), context);
        ArrayList<PatStatus> status = itemlookUpParam.getPatStatus();
        patstatus.setAdapter(new PatStatusAdapter(context, status));
        // Selects the first status whose id equals the item's saved status and stops there. If
        // none matches, the spinner keeps position 0, which submitValue refuses.
        for (int i = 0; i < status.size(); i++) {
            if (status.get(i).id.equals(collection.pattest_status)) {
                patstatus.setSelection(i);
                break;
            }
        }
        // Defaults to today in dd/MM/yyyy, the same format onDateSet writes, so submitValue always
        // sends one format.
        selectPatDate.setText(new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        selectPatDate.setOnClickListener(onClickListener);
    }

    @Override
    public void onDateSet(TextView view, DatePicker datePicker, int year, int month, int day) {
        // The picker's month is zero-based. For example, day 5 and month 2 give "05" and "03", so
        // the field shows "05/03/" followed by the year.
        String d = (day < 10 ? "0" : "") + day;
        String m = ((month + 1) < 10 ? "0" : "") + (month + 1);
        view.setText(d + "/" + m + "/" + year);
    }

    private void submitValue() {
        // Position 0 is refused, so the first status entry can never be submitted.
        if (patstatus.getSelectedItemPosition() == 0) {
            util.showAlertMessage("Please select test result");
            return;
        }
        // Kept in fields so the success dialog callback can copy the submitted values into the
        // item later.
        patTestStatus = ((PatStatus) patstatus.getSelectedItem()).id;
        patTestDate = selectPatDate.getText().toString();
        List<BasicNameValuePair> list = loginParams();
        list.add(new BasicNameValuePair("mode", "submit"));
        list.add(new BasicNameValuePair("pattest_status", patTestStatus));
        list.add(new BasicNameValuePair("pattest_date", patTestDate));
        // Sends the login parameters plus mode, status and date to API + "itempat/" + the item id.
        postData(NetworkManager.API + "itempat/" + collection.itemid, list, itempat);
    }

    @Override
    public void onResultSuccess(String result, int requestCode) {
        util.hideProgressDialog();
        // Any non-empty "Message" (capital M) counts as success. A missing or empty key, or a
        // reply that is not valid JSON, shows the same failure alert.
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
                        // The item is updated and returned to the caller in the "collection" extra
                        // only when the user dismisses the success dialog.
                        collection.pattest_status = patTestStatus;
                        collection.pattest_date = patTestDate;
                        setResult(RESULT_OK, new Intent().putExtra("collection", collection));
                        finish();
                    }
                });
            } else {
                util.showAlertMessage("Unable To Save Test.");
            }
        } catch (Exception ex) {
            util.showAlertMessage("Unable To Save Test.");
        }
    }
}
