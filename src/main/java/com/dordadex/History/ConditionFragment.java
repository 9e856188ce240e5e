/*
 * Read-only detail page for one history record, reusing the currentfault layout for three kinds of
 * record. The "status" argument picks the kind: "3" is a fault, "1" is a condition change and any
 * other value is a safety test. onCreate reads the host activity and status, and onCreateView
 * binds the views and fills them from the "collection" argument cast to the matching type.
 * onResume retitles the host's title strip for that kind. Fault and condition records load their
 * photos into the image container through ImageLoader.
 */
package com.dordadex.History;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordadex.FragmentMethods;
import com.dordadex.R;
import com.dordadex.Scanner.collection.SearchItemCollection;
import com.dordadex.imageload.ImageLoader;
import com.dordadex.itemlookupparam.ItemlookUpParam;
import com.dordadex.itemlookupparam.collection.NewConditions;
import com.dordadex.network.NetworkManager;
import com.dordadex.utility.IWAUtil;
import com.dordadex.utility.VariableType;

import java.util.ArrayList;

public class ConditionFragment extends Fragment {

    Context context;
    /**
     * context and host hold the same activity, cast once in onCreate. host supplies the shared
     * helpers setItemHeader, loadItemPhoto and addThumbnail.
     */
    FragmentMethods host;
    private ImageLoader loader;
    private String status;

    private TextView titleTV1, titleTV2, faultdateTV, updatedateTV, loggedTV, severityTV, statusTV, fixedcodeTV,
            faultdateHTV, updatedateHTV, loggedHTV, severityHTV, statusHTV;
    private EditText jobnotesET;
    private LinearLayout imageContainer, fixedcodeLL, safetyTaskLL;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the fragment is attached to an activity that is
        // not a FragmentMethods.
        context = host = (FragmentMethods) getActivity();
        loader = new ImageLoader(context);
        // The fragment must be created with an arguments bundle containing "status", because
        // onCreateView and onResume call equals on it.
        status = getArguments().getString("status");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; returning it from onCreateView is what attaches it.
        View v = inflater.inflate(R.layout.currentfault, null, false);
        initViews(v);
        // The serialized "collection" must match status. For example, status "3" with a
        // ConditionHistory payload throws ClassCastException at the cast.
        if (status.equals("3")) {
            setFault(v, (FaultsHistory) getArguments().getSerializable("collection"));
        } else if (status.equals("1")) {
            setCondition(v, (ConditionHistory) getArguments().getSerializable("collection"));
        } else {
            setSafety(v, (SafetyHistories) getArguments().getSerializable("collection"));
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title strip belongs to the activity's layout, so it is set again on every resume.
        // That restores this page's title when the user comes back from another page.
        TextView headerTitle = (TextView) getActivity().findViewById(R.id.titleStrip);
        if (status.equals("3")) {
            headerTitle.setText(getString(R.string.faultDetails));
        } else if (status.equals("1")) {
            headerTitle.setText("Condition Details");
        } else {
            headerTitle.setText("Safety Check Details");
        }
    }

    private void initViews(View v) {
        titleTV1 = (TextView) v.findViewById(R.id.titleTV1);
        titleTV2 = (TextView) v.findViewById(R.id.titleTV2);
        faultdateTV = (TextView) v.findViewById(R.id.faultdateTV);
        updatedateTV = (TextView) v.findViewById(R.id.updatedateTV);
        loggedTV = (TextView) v.findViewById(R.id.loggedTV);
        severityTV = (TextView) v.findViewById(R.id.severityTV);
        statusTV = (TextView) v.findViewById(R.id.statusTV);
        fixedcodeTV = (TextView) v.findViewById(R.id.fixedcodeTV);
        faultdateHTV = (TextView) v.findViewById(R.id.faultdateHTV);
        updatedateHTV = (TextView) v.findViewById(R.id.updatedateHTV);
        loggedHTV = (TextView) v.findViewById(R.id.loggedHTV);
        severityHTV = (TextView) v.findViewById(R.id.severityHTV);
        statusHTV = (TextView) v.findViewById(R.id.statusHTV);
        jobnotesET = (EditText) v.findViewById(R.id.jobnotesET);
        imageContainer = (LinearLayout) v.findViewById(R.id.imageContainer);
        fixedcodeLL = (LinearLayout) v.findViewById(R.id.fixedcodeLL);
        safetyTaskLL = (LinearLayout) v.findViewById(R.id.safetyTaskLL);
    }

    /**
     * The item header for a fault comes from the "oldCollection" parcelable, not from the record.
     * The layout's default captions are kept.
     */
    private void setFault(View v, FaultsHistory history) {
        host.setItemHeader(v, (SearchItemCollection) getArguments().getParcelable("oldCollection"));

        faultdateTV.setText(history.dt);
        updatedateTV.setText(history.fix_date);
        loggedTV.setText(history.firstname + " " + history.lastname);
        severityTV.setText(history.severity);
        statusTV.setText(history.reason_code);
        fixedcodeTV.setText(history.fix_code);

        String notes = "";
        // Each note becomes a block of lines: date, a code line, the updater, the note text, then
        // a blank line. An empty fix_code marks a reason-code update, and any other value marks a
        // fix. For example, date "d1", reason "R2", names "A" and "B", note "x" gives "d1\nReason
        // Code : R2\nIncident Update By : AB\nNotes : x\n\n". First and last names are joined
        // without a space.
        for (int i = 0; i < history.notesDatalist.size(); i++) {
            History.NotesData data = history.notesDatalist.get(i);
            if (data.fix_code.equals("")) {
                notes = notes + data.date_ + "\n" + "Reason Code : " + data.reason_code + "\n"
                        + "Incident Update By : " + data.firstname + data.lastname + "\n"
                        + "Notes : " + data.jobnote + "\n\n";
            } else {
                notes = notes + data.date_ + "\n" + "Fixed Code : " + data.fix_code + "\n"
                        + "Fixed By : " + data.firstname + data.lastname + "\n"
                        + "Notes : " + data.jobnote + "\n\n";
            }
        }
        jobnotesET.setText(notes);
        safetyTaskLL.setVisibility(View.GONE);
        startDownloadImage(history.photo_details);
    }

    /**
     * For a condition record, the five captions are relabelled, and the title and item photo come
     * from the record itself.
     */
    private void setCondition(View v, ConditionHistory history) {
        titleTV1.setText(history.barcode);
        host.loadItemPhoto(v, history.path);

        faultdateHTV.setText("Date");
        updatedateHTV.setText("End Date");
        loggedHTV.setText("Logged By");
        severityHTV.setText("Condition");
        statusHTV.setText("Condition Now");

        faultdateTV.setText(history.current_date);
        updatedateTV.setText(history.enddate);
        loggedTV.setText(history.firstname + " " + history.lastname);
        severityTV.setText(history.condition);
        String itemLookUp = (String) new IWAUtil(context).getFromSharedPreference(VariableType.STRING, "itemLookUp");
        // condition_now holds a condition id, so the matching name from the cached look-up list is
        // shown. If no id matches, statusTV keeps its layout text.
        for (NewConditions condition : new ItemlookUpParam(itemLookUp, context).getNewcondition()) {
            if (condition.id.equals(history.condition_now)) {
                statusTV.setText(condition.name);
            }
        }
        fixedcodeLL.setVisibility(View.GONE);
        jobnotesET.setText(history.notes);
        safetyTaskLL.setVisibility(View.GONE);
        startDownloadImage(history.photodetails);
    }

    /**
     * For a safety test, an empty photo path is passed and the fixed-code row is hidden. The task
     * panel is shown and gets one inflated row per task.
     */
    private void setSafety(View v, SafetyHistories history) {
        titleTV1.setText(history.manufacturer + " " + history.model);
        titleTV2.setText(history.barcode + " " + history.serial_number + " " + history.location_name);
        host.loadItemPhoto(v, "");

        faultdateHTV.setText("Test Date");
        updatedateHTV.setText("Due Date");
        loggedHTV.setText("Tested By");
        severityHTV.setText("Test Type");
        statusHTV.setText("Result");

        faultdateTV.setText(history.test_date);
        updatedateTV.setText(history.due_date);
        loggedTV.setText(history.test_person);
        severityTV.setText(history.test_type_name);
        // Only "1" counts as a pass; any other value, including an empty string, shows Fail.
        statusTV.setText(history.result.equals("1") ? "Pass" : "Fail");
        fixedcodeLL.setVisibility(View.GONE);
        jobnotesET.setText(history.test_notes);

        safetyTaskLL.setVisibility(View.VISIBLE);
        // Rows are appended to safetyTaskLL. Each onCreateView inflates a fresh layout, so the
        // list starts empty every time.
        for (int i = 0; i < history.tasks.size(); i++) {
            History.Tasks task = history.tasks.get(i);
            TextView row = (TextView) LayoutInflater.from(context).inflate(R.layout.textviewspinner, null, false);
            row.setText(task.task_name + " : " + (task.result.equals("1") ? "Pass" : "Fail"));
            safetyTaskLL.addView(row);
        }
    }

    /**
     * Each photo entry is a comma-separated string whose second field is a path appended to
     * NetworkManager.IMAGE. For example, "12,img/a.jpg" loads IMAGE + "img/a.jpg". An entry
     * without a comma throws ArrayIndexOutOfBoundsException. The target is the view that
     * host.addThumbnail returns for the container, with blue_rect passed as the placeholder.
     */
    private void startDownloadImage(ArrayList<String> photos) {
        for (int i = 0; i < photos.size(); i++) {
            loader.DisplayImage(NetworkManager.IMAGE + photos.get(i).split(",")[1], R.drawable.blue_rect, host.addThumbnail(imageContainer));
        }
    }
}
