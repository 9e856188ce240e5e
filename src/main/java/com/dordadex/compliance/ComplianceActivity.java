/*
 * Runs a safety check for one item. It gets the list of checks either from the "checks" intent
 * extra or by posting to compliancechecks/{itemid}, lets the user pick one check in a spinner, and
 * lays out that check's tasks as question rows. It then posts the answers, notes and an optional
 * signature back to the same endpoint. Both network replies come back through onResultSuccess,
 * which tells them apart by request code. submitData reads answers from the adapter that showCheck
 * built last and sends the test_type at checkPosition, so those two fields must always describe
 * the check on screen.
 */
package com.dordadex.compliance;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dordadex.FragmentMethods;
import com.dordadex.R;
import com.dordadex.Scanner.ScannerList.ItemList;
import com.dordadex.Scanner.collection.SearchItemCollection;
import com.dordadex.network.BasicNameValuePair;
import com.dordadex.network.NetworkListeners;
import com.dordadex.network.NetworkManager;
import com.dordadex.service_report.QuestionAdapter;
import com.dordadex.service_report.QuestionModel;
import com.dordadex.utility.IWAUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComplianceActivity extends FragmentMethods implements NetworkListeners {

    Context context = this;

    private ImageView signIV;
    private TextView dueDateTV, getsignTV;
    private LinearLayout checkLL, tasksLL, signViewLL;
    private Spinner checkSP;
    private EditText notesET;

    private SearchItemCollection collection;
    private ArrayList<ComplianceCollection> checks = new ArrayList<ComplianceCollection>();
    /**
     * -1 means nothing is shown yet, so the first showCheck call always builds the task rows.
     */
    private int checkPosition = -1;
    private QuestionAdapter adapter;
    private Bitmap signature_image;
    /**
     * Set once a signature comes back from SignatureActivity; it decides whether signature_image
     * is encoded and sent on submit.
     */
    private boolean isSignature = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.fragment_main);

        util = new IWAUtil(context);
        manager = new NetworkManager(context);
        collection = getIntent().getParcelableExtra("collection");

        initHeaderAndFooter("Safety Check", onClickListener);
        initViews();

        String checksJson = getIntent().getStringExtra("checks");
        // A caller that already has the checks JSON passes it in and skips the network round trip;
        // it is parsed exactly like a server reply.
        if (checksJson != null) {
            onLoadChecks(checksJson);
        } else {
            loadChecks();
        }
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.compliance, (ViewGroup) findViewById(R.id.fragmentContainer));
        checkLL = (LinearLayout) findViewById(R.id.checkLL);
        checkSP = (Spinner) findViewById(R.id.checkSP);
        dueDateTV = (TextView) findViewById(R.id.dueDateTV);
        tasksLL = (LinearLayout) findViewById(R.id.tasksLL);
        notesET = (EditText) findViewById(R.id.notesET);
        signIV = (ImageView) findViewById(R.id.signIV);
        getsignTV = (TextView) findViewById(R.id.getsignTV);
        signViewLL = (LinearLayout) findViewById(R.id.signViewLL);
        findViewById(R.id.getsignLL).setOnClickListener(onClickListener);

        checkSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showCheck(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        setItemHeader(findViewById(R.id.fragmentContainer), collection);
    }

    private void loadChecks() {
        // The reply arrives in onResultSuccess with request code compliancechecks and is parsed by
        // onLoadChecks.
        postData(NetworkManager.API + "compliancechecks/" + collection.itemid, loginParams(), compliancechecks);
    }

    /**
     * Expects {"Checks":[{"compliance":{test_type, test_type_name, due_date, manager_of_check},
     * "tasks":[{"task_name":...}]}]}. A check without a tasks array gets an empty task list, and
     * missing compliance fields read as empty strings through optString. Any JSON error clears the
     * checks parsed so far, so a partial list is never shown.
     */
    private void onLoadChecks(String result) {
        checks.clear();
        ArrayList<String> names = new ArrayList<String>();
        String message = "No Safety Check Found";
        try {
            JSONArray array = new JSONObject(result).getJSONArray("Checks");
            for (int i = 0; i < array.length(); i++) {
                JSONObject check = array.getJSONObject(i);
                JSONObject compliance = check.getJSONObject("compliance");
                ArrayList<String> tasks = new ArrayList<String>();
                JSONArray taskArray = check.optJSONArray("tasks");
                for (int j = 0; taskArray != null && j < taskArray.length(); j++) {
                    tasks.add(taskArray.getJSONObject(j).optString("task_name"));
                }
                checks.add(new ComplianceCollection(compliance.optString("test_type"), compliance.optString("test_type_name"),
                        compliance.optString("due_date"), compliance.optString("manager_of_check"), tasks));
                names.add(compliance.optString("test_type_name"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            checks.clear();
            message = "Unable To Load Safety Checks!";
        }

        // No checks, or a parse failure, ends the activity once the alert is dismissed.
        if (checks.size() == 0) {
            util.showAlertMessage(message, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            return;
        }
        checkSP.setAdapter(new ArrayAdapter<String>(context, R.layout.textviewspinner, names));
        // With a single check the spinner row is hidden, since there is nothing to choose.
        checkLL.setVisibility(checks.size() == 1 ? View.GONE : View.VISIBLE);
        // Setting the adapter also makes the spinner report position 0 later; showCheck ignores
        // that repeat because checkPosition is already 0.
        showCheck(0);
    }

    private void showCheck(int position) {
        // Ignores a re-selection of the check already shown, which would otherwise rebuild the
        // rows and drop the answers already entered.
        if (position == checkPosition) return;
        checkPosition = position;
        ComplianceCollection check = checks.get(position);
        dueDateTV.setText("Due Date : " + check.due_date);

        ArrayList<QuestionModel> quesList = new ArrayList<QuestionModel>();
        for (int i = 0; i < check.tasks.size(); i++) {
            // Each task becomes a question with id i and display number i+1, tagged with the
            // check's test_type. For example, the third task gets id "2" and number "3".
            quesList.add(new QuestionModel("" + i, check.tasks.get(i), "3", "", "" + (i + 1), check.test_type));
        }
        // A new adapter is built for each check. submitData reads only this one, so answers typed
        // under a previously shown check are not sent.
        adapter = new QuestionAdapter(quesList, context, null);
        tasksLL.removeAllViews();
        for (int i = 0; i < quesList.size(); i++) {
            // Rows are added straight into the LinearLayout through the adapter's getView, so
            // every task row exists at once.
            tasksLL.addView(adapter.getView(i, null, tasksLL));
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.firstButton:
                    RemoveFragment();
                    break;
                case R.id.secondButton:
                    submitData();
                    break;
                case R.id.thirdButton:
                    goHome();
                    break;
                case R.id.getsignLL:
                    // The signature comes back in onActivityResult under the same request code.
                    startActivityForResult(new Intent(context, SignatureActivity.class), QuestionAdapter.SIGNATUE_REQUEST);
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == QuestionAdapter.SIGNATUE_REQUEST && resultCode == RESULT_OK) {
            isSignature = true;
            // SignatureActivity returns the signature as encoded image bytes under "byteArray";
            // they are decoded here and kept for submit.
            byte[] signByte = data.getByteArrayExtra("byteArray");
            signature_image = BitmapFactory.decodeByteArray(signByte, 0, signByte.length);
            signIV.setImageBitmap(signature_image);
            signViewLL.setVisibility(View.VISIBLE);
            getsignTV.setText("EDIT SIGNATURE");
        }
    }

    private void submitData() {
        // getJsonQuestionData returns null when the answers fail the adapter's checks, with the
        // reason in errmsg; nothing is posted then.
        String task_data = adapter.getJsonQuestionData();
        if (task_data == null) {
            util.showAlertMessage(adapter.errmsg);
            return;
        }
        // The overall result is "1" unless any task's dueansfield is "0". For example, three tasks
        // with 1, 0, 1 give "0". A parse error here leaves "1".
        String result = "1";
        try {
            JSONArray array = new JSONArray(task_data);
            for (int i = 0; i < array.length(); i++) {
                if ("0".equals(array.getJSONObject(i).getString("dueansfield"))) {
                    result = "0";
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        List<BasicNameValuePair> list = loginParams();
        list.add(new BasicNameValuePair("mode", "submit"));
        list.add(new BasicNameValuePair("test_type", checks.get(checkPosition).test_type));
        list.add(new BasicNameValuePair("task_data", task_data));
        list.add(new BasicNameValuePair("result", result));
        list.add(new BasicNameValuePair("test_notes", notesET.getText().toString()));
        list.add(new BasicNameValuePair("signature_present", isSignature ? "true" : "false"));
        if (isSignature) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument 100 has no effect. The bytes are
            // Base64-encoded so they can travel as a form field.
            signature_image.compress(Bitmap.CompressFormat.PNG, 100, stream);
            list.add(new BasicNameValuePair("item_signature_data", Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT)));
        }
        // Uses the same endpoint as the load, told apart by mode=submit; the reply comes back with
        // request code compliancechecks_submit.
        postData(NetworkManager.API + "compliancechecks/" + collection.itemid, list, compliancechecks_submit);
    }

    @Override
    public void onResultSuccess(String result, int requestCode) {
        // Hides the progress dialog for either request before dispatching on the request code.
        util.hideProgressDialog();
        if (requestCode == compliancechecks) {
            onLoadChecks(result);
        } else if (requestCode == compliancechecks_submit) {
            onSubmitData(result);
        }
    }

    private void onSubmitData(String result) {
        try {
            JSONObject json = new JSONObject(result);
            String msg = ItemList.validateJson(json, "msg");
            // booError false means success, and an empty msg falls back to a default text. Only
            // the success alert goes home when it is dismissed.
            if (!json.getBoolean("booError")) {
                util.showAlertMessage("".equals(msg) ? "Safety Check Submitted!" : msg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goHome();
                    }
                });
            } else {
                util.showAlertMessage("".equals(msg) ? "Safety Check not Submitted" : msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // An unparseable reply is reported as a failed submit.
            util.showAlertMessage("Safety Check not Submitted");
        }
    }
}
