/*
 * Shows the details of one fault on an item and, when CurrentFaultActivity.isFixUpdate is set,
 * lets the user fix or update that fault and submit it. onCreate reads the item ("collection") and
 * fault ("FaultData") arguments, then onCreateView binds the views. In fix/update mode it also
 * builds the spinners, takes photo paths from the fault record and fills the text fields. The
 * header's second button either reopens this fragment in fix/update mode or calls subMit. subMit
 * posts the chosen action, the code, the notes and any camera photos (base64 text) to
 * itemFixTicket/<itemid>. The reply arrives through the NetworkListeners callbacks, and
 * isfixedCode, set from the action spinner, picks both the code list and the result messages.
 */
package com.dordadex.CurrentFault;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dordadex.AuditLocation.ShowImage;
import com.dordadex.DashBoard.DashBoard;
import com.dordadex.History.FaultsHistory;
import com.dordadex.History.History;
import com.dordadex.R;
import com.dordadex.Scanner.collection.SearchItemCollection;
import com.dordadex.imageload.ImageLoader;
import com.dordadex.itemlookupparam.ItemlookUpParam;
import com.dordadex.itemlookupparam.adapter.ArrItemStatusesAdapter;
import com.dordadex.itemlookupparam.collection.ArrItemStatuses;
import com.dordadex.network.BasicNameValuePair;
import com.dordadex.network.NetworkHttprequest;
import com.dordadex.network.NetworkListeners;
import com.dordadex.network.NetworkManager;
import com.dordadex.utility.IWAUtil;
import com.dordadex.utility.VariableType;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the submit response through onResultSuccess and onResultFailure, which NetworkListeners
 * requires.
 */
public class CurrentFault extends Fragment implements NetworkListeners
{

    String[] arr = new String[]{"cffv", "cgj", "jhk", "bjh", "hjb", "jba"};
    String searchType = "Current_Faults";
    int patReqCode = 1045;
    private LinearLayout noteLL, imageLL, safetyTaskLL, fixedcodeLL,
            imageContainer, faultdetailLL, fixupdateLL, imageHolderLL, prwLL;
    private TextView titleTV1, titleTV2, loggedTV, statusTV, fixedcodeTV,
            faultdateTV, updatedateTV, severityTV, fixcodeHTV;
    private EditText jobnotesET, updatejobET;
    private Spinner statusSP, fixcodeSP, actionSp;
    private ImageView picIV, placehoder, takepicIV;
    private RelativeLayout imgRL;
    /**
     * One loader serves both the item photo in picIV and the fault photo thumbnails.
     */
    private ImageLoader loader;
    /**
     * Relative photo paths taken by setImageUrl; each is later prefixed with NetworkManager.IMAGE.
     */
    private ArrayList<String> imageurl = new ArrayList<String>();
    private ArrayList<ArrItemStatuses> itemStatuses = new ArrayList<ArrItemStatuses>();
    private ArrayList<String> action = new ArrayList<String>();
    /**
     * Backing list of reasoncodeAdapter, mutated in place so the adapter sees each rebuild; index
     * 0 always holds a "Select ..." prompt.
     */
    private ArrayList<Object> resoncodeList = new ArrayList<Object>();
    private ItemlookUpParam itemlookUpParam;
    private ArrayAdapter reasoncodeAdapter;
    CurrentFaultActivity activity;
    Context context;
    IWAUtil util;
    NetworkManager manager;
    SearchItemCollection collection;
    private FaultsHistory faultsHistory;
    /**
     * While true, the next status selection in Update mode has its shown label replaced with "Open
     * Job"; it is cleared after 500 ms or after that one relabel.
     */
    boolean isviewLoading = true;
    /**
     * True when the action spinner is on "Fix", false on "Update"; it drives the code list, the
     * header label and the result messages.
     */
    private boolean isfixedCode = true;
    private int REQUEST_IMAGE_CAPTURE = 10001;
    /**
     * Bitmaps captured this session, in capture order; its size becomes photo_count and its order
     * sets the item_image_data_N numbering.
     */
    private ArrayList<Bitmap> ImageGallery = new ArrayList<Bitmap>();

    View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The cast assumes the listener is attached only to ImageViews, as both thumbnail
            // builders do.
            ImageView imagetouch = (ImageView) v;
            showBitamp(imagetouch);
        }
    };

    /**
     * Shared by the header buttons set in onResume and by the take-picture icon, so it dispatches
     * on view id.
     */
    View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.secondButton:
                    performAction();
                    break;
                case R.id.thirdButton:
                    // The activity is finished before DashBoard starts, so back navigation does
                    // not return to this fault.
                    activity.finish();
                    Intent intent = new Intent(context, DashBoard.class);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.slideright1,
                            R.anim.slideright2);
                    break;
                case R.id.takepic:
                    capturePhoto();
                    break;
            }

        }
    };

    /**
     * Returns a fragment without arguments; onCreate reads getArguments(), so the caller must call
     * setArguments with "collection" and "FaultData" first, as performAction does.
     */
    public static CurrentFault Create() {
        return new CurrentFault();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a CurrentFaultActivity, or this cast throws.
        activity = (CurrentFaultActivity) getActivity();
        context = activity;
        util = new IWAUtil(context);
        loader = new ImageLoader(context);
        manager = new NetworkManager(context);
        collection = (SearchItemCollection) getArguments().getParcelable(
                "collection");
        faultsHistory = (FaultsHistory) getArguments().getSerializable(
                "FaultData");
        // The status list comes from the "itemLookUp" string saved in shared preferences.
        itemlookUpParam = new ItemlookUpParam((String) util
                .getFromSharedPreference(VariableType.STRING, "itemLookUp"),
                context);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.currentfault, null, false);
        // initViews must run before loadView: it binds every view loadView writes to and fills
        // imageurl through setImageUrl.
        initViews(v);
        loadView();
        return v;
    }

    private void initViews(View v) {
        faultdateTV = (TextView) v.findViewById(R.id.faultdateTV);
        updatedateTV = (TextView) v.findViewById(R.id.updatedateTV);
        loggedTV = (TextView) v.findViewById(R.id.loggedTV);
        severityTV = (TextView) v.findViewById(R.id.severityTV);
        statusTV = (TextView) v.findViewById(R.id.statusTV);
        fixedcodeTV = (TextView) v.findViewById(R.id.fixedcodeTV);
        fixcodeHTV = (TextView) v.findViewById(R.id.fixcodeHTV);

        jobnotesET = (EditText) v.findViewById(R.id.jobnotesET);
        updatejobET = (EditText) v.findViewById(R.id.updatejobET);

        imageLL = (LinearLayout) v.findViewById(R.id.imageLL);
        noteLL = (LinearLayout) v.findViewById(R.id.noteLL);
        safetyTaskLL = (LinearLayout) v.findViewById(R.id.safetyTaskLL);
        imageHolderLL = (LinearLayout) v.findViewById(R.id.imageHolderLL);
        fixedcodeLL = (LinearLayout) v.findViewById(R.id.fixedcodeLL);
        imageContainer = (LinearLayout) v.findViewById(R.id.imageContainer);
        faultdetailLL = (LinearLayout) v.findViewById(R.id.faultdetailLL);
        fixupdateLL = (LinearLayout) v.findViewById(R.id.fixupdateLL);

        placehoder = (ImageView) v.findViewById(R.id.placeholder);
        picIV = (ImageView) v.findViewById(R.id.picIV);
        imgRL = (RelativeLayout) v.findViewById(R.id.imgRL);
        takepicIV = (ImageView) v.findViewById(R.id.takepic);

        titleTV1 = (TextView) v.findViewById(R.id.titleTV1);
        titleTV2 = (TextView) v.findViewById(R.id.titleTV2);
        statusSP = (Spinner) v.findViewById(R.id.statusSP);
        fixcodeSP = (Spinner) v.findViewById(R.id.fixcodeSP);
        actionSp = (Spinner) v.findViewById(R.id.actionSp);

        // The flag is static, so it holds for every instance; performAction sets it before
        // creating the fix/update instance.
        if (CurrentFaultActivity.isFixUpdate) {
            initSpinners();
        }
        setImageUrl();

    }

    /**
     * Hides the read-only fault details, shows the fix/update panel and camera icon, and fills the
     * action, status and code spinners. reasoncodeAdapter must exist before initList runs, because
     * initList calls notifyDataSetChanged on it.
     */
    private void initSpinners() {
        faultdetailLL.setVisibility(View.GONE);
        imgRL.setVisibility(View.VISIBLE);
        takepicIV.setOnClickListener(buttonListener);
        fixupdateLL.setVisibility(View.VISIBLE);

        updatejobET.setFocusable(true);
        updatejobET.setEnabled(true);

        action.clear();
        // Position 0 is "Fix" and 1 is "Update"; the action listener and subMit rely on this order
        // and these exact strings.
        action.add("Fix");
        action.add("Update");
        ArrayAdapter adapter = new ArrayAdapter<>(context,
                R.layout.textviewspinner, action);
        actionSp.setAdapter(adapter);

        itemStatuses.clear();
        itemStatuses = new ArrayList<ArrItemStatuses>(
                itemlookUpParam.getItemStatuses());
        statusSP.setAdapter(new ArrItemStatusesAdapter(context, itemStatuses));

        reasoncodeAdapter = new ArrayAdapter<>(context,
                R.layout.textviewspinner, resoncodeList);
        fixcodeSP.setAdapter(reasoncodeAdapter);

        // isfixedCode starts true, so the code spinner first shows the fix codes.
        initList();

        fixcodeSP
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(
                            AdapterView<?> parent,
                            View view,
                            int position,
                            long id) {

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

        // Selecting "Update" (position 1) switches to reason codes, re-arms the "Open Job" relabel
        // and resets status and code to their first entries. Any other position restores fix codes
        // and reselects the fault's current status. A spinner also reports its initial position 0
        // once laid out, so the Fix branch runs at start-up as well.
        actionSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                if (position == 1) {
                    isviewLoading = true;
                    isfixedCode = false;
                    initList();
                    statusSP.setSelection(0);
                    fixcodeSP.setSelection(0);
                } else {
                    isfixedCode = true;
                    initList();
                    statusSelection();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        statusSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                // Only the label of the selected view changes; the underlying ArrItemStatuses
                // selection stays the same.
                if (isviewLoading && (isfixedCode == false)) {
                    ((TextView) view).setText("Open Job");
                    isviewLoading = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        // Closes the start-up window, so later status picks keep their normal label unless
        // choosing "Update" sets isviewLoading again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isviewLoading = false;
            }
        }, 500);
    }

    /**
     * Linear scan that selects the last status whose name matches the fault's statusname. Nothing
     * changes when faultsHistory is null or no name matches.
     */
    private void statusSelection() {
        for (int i = 0; i < itemStatuses.size(); i++) {
            if (faultsHistory != null) {
                if (itemStatuses.get(i).statusname.equals(faultsHistory.statusname)) {
                    statusSP.setSelection(i);
                }
            }
        }
    }

    /**
     * Rebuilds the code list for the current mode. The fix list has 7 entries and the reason list
     * 5, each with a prompt at index 0 that getReasonCode treats as no selection.
     */
    private void initList() {
        resoncodeList.clear();
        if (isfixedCode) {
            fixcodeHTV.setText("Fix Code");
            resoncodeList.add("Select Fix Code");
            resoncodeList.add("Repaired no parts");
            resoncodeList.add("Replaced parts");
            resoncodeList.add("Reset system");
            resoncodeList.add("Serviced");
            resoncodeList.add("Found Asset");
            resoncodeList.add("Changed consumables");

        } else {
            fixcodeHTV.setText("Reason Code");
            resoncodeList.add("Select Reason Code");
            resoncodeList.add("Waiting For Parts");
            resoncodeList.add("Need More Time");
            resoncodeList.add("Specialist Equipment Rqd");
            resoncodeList.add("H&S requirements");
        }
        reasoncodeAdapter.notifyDataSetChanged();

    }

    /**
     * Takes the second comma-separated field of each photo_details entry, so "7,faults/a.jpg"
     * yields "faults/a.jpg" and "a,b,c" yields "b". Each entry must contain at least one comma,
     * and faultsHistory must be non-null.
     */
    private void setImageUrl() {

        ArrayList<String> arrimagepath = new ArrayList<String>();
        imageurl.clear();
        arrimagepath = faultsHistory.photo_details;
        for (int i = 0; i < arrimagepath.size(); i++) {
            String[] seperate = arrimagepath.get(i).split(",");
            String imagePath = seperate[1];
            imageurl.add(imagePath);
            Log.d("path photo", imagePath);
        }
    }

    private void loadView() {
        // Rebuilds the thumbnail strip from the paths gathered in setImageUrl.
        startDownloadImage(imageurl);

        // An empty path or "N/A" means no item photo, so the placeholder is shown instead of a
        // download.
        if (!"".equals(collection.itemphotopath)
                && !"N/A".equals(collection.itemphotopath)) {
            loader.DisplayImage(
                    NetworkManager.IMAGE + collection.itemphotopath,
                    R.drawable.placeholder, picIV, (int) context.getResources()
                            .getDimension(R.dimen.dimen_80), (int) context
                            .getResources().getDimension(R.dimen.dimen_80),
                    -1);
        } else {
            placehoder.setVisibility(View.VISIBLE);
        }
        faultdateTV.setText(faultsHistory.dt);
        updatedateTV.setText(faultsHistory.fix_date);
        loggedTV.setText(faultsHistory.firstname + faultsHistory.lastname);
        severityTV.setText(faultsHistory.severity);
        statusTV.setText(faultsHistory.reason_code);
        fixedcodeTV.setText(faultsHistory.fix_code);
        // The notes box shows the whole note history built by setJobNote.
        jobnotesET.setText(setJobNote());
        jobnotesET.setOnTouchListener(touchListener);
        setTitle();
    }

    /**
     * Builds two title lines from the item fields and skips any field whose value is the text
     * "null". For example, manufacturer "null", model "M2" and itemname "Drill" give "M2 Drill".
     * Each field must be a non-null reference, since equals is called on it.
     */
    private void setTitle() {
        String title1 = "", title2 = "";
        if (!collection.getManufacturer_name().equals("null")) {
            title1 = title1 + collection.getManufacturer_name() + " ";
        }
        if (!collection.model.equals("null")) {
            title1 = title1 + collection.model + " ";
        }
        if (!collection.itemname.equals("null")) {
            title1 = title1 + collection.itemname;
        }
        titleTV1.setText(title1);
        if (!collection.barcode.equals("null")) {
            title2 = title2 + collection.barcode + " ";
        }
        if (!collection.itemname.equals("null")) {
            title2 = title2 + collection.itemname + " ";
        }
        if (!collection.categoryname.equals("null")) {
            title2 = title2 + collection.categoryname + " ";
        }

        if (!collection.locationname.equals("null")) {
            title2 = title2 + collection.locationname;
        }
        titleTV2.setText(title2);

    }

    /**
     * Concatenates one block per note, each ending with a blank line; an empty list gives "". An
     * empty fix_code marks an update entry, labelled "Reason Code" and "Incident Update By". Any
     * other value is labelled "Fixed Code" and "Fixed By".
     */
    private String setJobNote() {
        ArrayList<History.NotesData> arrNotes = new ArrayList<History.NotesData>();
        arrNotes = faultsHistory.notesDatalist;
        String notes = "";
        for (int i = 0; i < arrNotes.size(); i++) {
            History.NotesData data = arrNotes.get(i);
            if (data.fix_code.equals("")) {
                notes = notes + data.date_ + "\n" + "Reason Code : "
                        + data.reason_code + "\n" + "Incident Update By : "
                        + data.firstname + data.lastname + "\n" + "Notes : "
                        + data.jobnote + "\n\n";
            } else {
                notes = notes + data.date_ + "\n" + "Fixed Code : "
                        + data.fix_code + "\n" + "Fixed By : " + data.firstname
                        + data.lastname + "\n" + "Notes : " + data.jobnote
                        + "\n\n";
            }
        }
        return notes;
    }

    /**
     * Clears the container first so repeated calls do not duplicate thumbnails. Each image gets an
     * 80x80 pixel size (raw pixels, not dp), 10 pixel margins, its list index as id and the
     * blue_rect drawable until the download finishes.
     */
    private void startDownloadImage(ArrayList<String> images) {
        imageContainer.removeAllViews();
        for (int i = 0; i < images.size(); i++) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View fl = inflater.inflate(
                    R.layout.concheck_image, null);
            ImageView image = (ImageView) fl.findViewById(R.id.takepicIV);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    80, 80);
            layoutParams.setMargins(10, 10, 10, 10);
            image.setLayoutParams(layoutParams);
            image.setPadding(1, 1, 1, 1);
            image.setId(i);
            image.setOnClickListener(onClick);
            imageContainer.addView(image);
            loader.DisplayImage(NetworkManager.IMAGE + images.get(i),
                    R.drawable.blue_rect, image);
        }
    }

    /**
     * Re-encodes the displayed drawable as PNG (lossless, so the quality value of 100 has no
     * effect) and passes the bytes as the "image" extra to ShowImage. Any failure, such as a
     * drawable that is not a BitmapDrawable, shows "No Photo Found..!" instead.
     */
    public void showBitamp(ImageView img) {
        try {

            BitmapDrawable abmp = (BitmapDrawable) img.getDrawable();
            Bitmap b = abmp.getBitmap();
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            final ByteArrayOutputStream stream = new ByteArrayOutputStream();
            b.compress(Bitmap.CompressFormat.PNG, 100, stream);
            final byte[] bytedata = stream.toByteArray();
            Intent showPic = new Intent(context, ShowImage.class);
            showPic.putExtra("image", bytedata);
            startActivity(showPic);

        } catch (Exception e) {
            util.showAlertMessage("No Photo Found..!");
        }
    }

    /**
     * The header is reconfigured on every resume: home on the first button, and on the second
     * either save (tick) in fix mode or an edit button that enters fix mode.
     */
    @Override
    public void onResume() {
        super.onResume();
        activity.setOnClickListener(buttonListener, R.drawable.icon_home,
                R.string.home);
        if (CurrentFaultActivity.isFixUpdate) {
            activity.setSecondButtonClick(buttonListener, R.drawable.tick,
                    R.string.save);
            activity.changeHeaderTitle(context
                    .getString(R.string.fixupdate_fault));
        } else {
            activity.changeHeaderTitle(context
                    .getString(R.string.faultDetails));
            activity.setSecondButtonClick(buttonListener, R.drawable.edit,
                    R.string.fixupdate_fault);
        }
    }

    /**
     * In detail mode, the flag is set before the new instance is built so that its initViews and
     * onResume take the fix/update path. The same arguments are passed on, and the page is swapped
     * through the activity. In fix mode the press submits instead.
     */
    private void performAction() {
        if (!CurrentFaultActivity.isFixUpdate) {
            CurrentFaultActivity.isFixUpdate = true;
            CurrentFault currentfault = new CurrentFault();
            Bundle bundle = new Bundle();
            bundle.putParcelable("collection", collection);
            bundle.putSerializable("FaultData", faultsHistory);
            currentfault.setArguments(bundle);
            activity.changePage(currentfault);
        } else {
            subMit();
        }
    }

    /**
     * Hides the progress dialog opened by subMit; only the submit request type passed in subMit is
     * handled.
     */
    @Override
    public void onResultSuccess(String result, int requestType) {
        util.hideProgressDialog();
        Log.d("response", result + "xxx");
        switch (requestType) {
            case CurrentFault_2:
                onDataSubMitted(result);
                break;
        }

    }

    /**
     * The reply must be JSON with a "message" key. "Ticket Sent", in any case, counts as success,
     * and the dialog's button clicks the third header button, which goes to the dashboard. Any
     * other non-empty message is shown as-is. An empty message, a missing key or non-JSON text
     * shows the mode's failure message.
     */
    private void onDataSubMitted(String result) {
        try {
            String onSuccesmsg = "";
            String onFailmsg = "";
            if (isfixedCode) {
                onSuccesmsg = "Fix Fault Success";
                onFailmsg = "Fix Fault Failed";
            } else {
                onSuccesmsg = "Update Fault Success";
                onFailmsg = "Update Fault Failed";
            }
            JSONObject jsonObject = new JSONObject(result);
            String status = jsonObject.getString("message");
            if (!TextUtils.isEmpty(status) && !status.equalsIgnoreCase("Ticket Sent")) {
                util.showAlertMessage(status);
            } else if (!TextUtils.isEmpty(status) && status.equalsIgnoreCase("Ticket Sent")) {
                util.showAlertMessage(onSuccesmsg,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                activity.thirdButton.performClick();
                            }
                        });
            } else {
                util.showAlertMessage(onFailmsg);
            }
        } catch (JSONException ex) {
            Log.e("exception->", ex.toString() + "..");
            String onFailmsg = "";
            if (isfixedCode) {
                onFailmsg = "Fix Fault Failed";
            } else {
                onFailmsg = "Update Fault Failed";
            }
            util.showAlertMessage(onFailmsg);
        }

    }

    /**
     * A transport failure shows the network layer's message unchanged.
     */
    @Override
    public void onResultFailure(String failureMessage, int requestType) {
        util.hideProgressDialog();
        util.showAlertMessage(failureMessage);
    }

    /**
     * The camera starts only when some app can handle ACTION_IMAGE_CAPTURE; otherwise the tap does
     * nothing. The fragment's own startActivityForResult routes the result back to
     * onActivityResult here.
     */
    private void capturePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            activity.overridePendingTransition(R.anim.ideal, R.anim.slideup1);
        }
    }

    /**
     * Without EXTRA_OUTPUT, a camera app returns only a small thumbnail bitmap under the "data"
     * extra, and that bitmap is what gets shown and uploaded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_IMAGE_CAPTURE
                && resultCode == Activity.RESULT_OK) {

            Bundle extras = data.getExtras();
            Bitmap imageBitmap = (Bitmap) extras.get("data");
            setImageGallary(imageBitmap);
            ImageGallery.add(imageBitmap);
        }
    }

    /**
     * Adds a captured bitmap as a thumbnail with the same sizing as startDownloadImage but without
     * an id; tapping it opens it through showBitamp.
     */
    public void setImageGallary(Bitmap bitmap) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View fl = inflater.inflate(
                R.layout.concheck_image, null);
        ImageView image = (ImageView) fl.findViewById(R.id.takepicIV);
        image.setImageBitmap(bitmap);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                80, 80);
        layoutParams.setMargins(10, 10, 10, 10);
        image.setLayoutParams(layoutParams);
        image.setPadding(1, 1, 1, 1);
        image.setOnClickListener(onClick);
        imageContainer.addView(image);
    }


    /**
     * Request parameters, reused across submits and cleared in subMit before each new request is
     * built.
     */
    List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();

    /**
     * Checks for a selected code, then builds the POST body: image entries first, then the fixed
     * fields. The code is sent as fix_code when the action is "Fix" and as reason_code otherwise.
     * The timestamp is milliseconds since the epoch, and photo_present is "true" only when at
     * least one photo was captured.
     */
    private void subMit() {
        String username = (String) util.getFromSharedPreference(
                VariableType.STRING, "username");
        String password = (String) util.getFromSharedPreference(
                VariableType.STRING, "password");
        String timestp = new Date().getTime() + "";
        String ticket_id = faultsHistory.getTicket_id();
        String jobnotes = updatejobET.getText().toString();
        String photo_count = ImageGallery.size() + "";
        String phot_presant = "";
        String reportAction = getReportAction();
        String resoncode = getReasonCode();

        if (ImageGallery.size() == 0) {
            phot_presant = "false";
        } else {
            phot_presant = "true";
        }

        // Returns before the list is touched or the progress dialog opens, so a rejected submit
        // leaves neither the list nor the dialog changed.
        if (resoncode.equals("")) {
            util.showAlertMessage("Please Select Fix Code Or Reason Code");
            return;
        }
        // Must precede getImageGallry, which appends to the same list.
        list.clear();
        getImageGallry();

        list.add(new BasicNameValuePair("mode", "submit"));
        list.add(new BasicNameValuePair("password", password));
        list.add(new BasicNameValuePair("timestamp", timestp));
        list.add(new BasicNameValuePair("username", username));
        list.add(new BasicNameValuePair("fix_ticket_id", ticket_id));
        list.add(new BasicNameValuePair("job_notes", jobnotes));
        list.add(new BasicNameValuePair("photo_count", photo_count));
        list.add(new BasicNameValuePair("photo_present", phot_presant));
        list.add(new BasicNameValuePair("report_action", reportAction));
        list.add(new BasicNameValuePair("apptype", "dordadex"));
        if (!reportAction.equals("Fix")) {
            list.add(new BasicNameValuePair("reason_code", resoncode));
            Log.d("reason_code", resoncode);
        } else {
            list.add(new BasicNameValuePair("fix_code", resoncode));
            Log.d("fix_code", resoncode);
        }

        Log.d("mode", "submit");
        Log.d("timestamp", timestp);
        Log.d("username", username);
        Log.d("fix_ticket_id", ticket_id);
        Log.d("job_notes", jobnotes);
        Log.d("photo_count", photo_count);
        Log.d("photo_present", phot_presant);
        Log.d("report_action", reportAction);
        util.showProgressDialog("loading..");
        NetworkHttprequest request = new NetworkHttprequest(context);
        String url = NetworkManager.API + "itemFixTicket/"
                + faultsHistory._itemid;
        // The network-available check is passed along, and the response comes back to this
        // fragment's callbacks with the submit request type.
        request.getData(url, "POST", list, request.isNetworkAvailable(), this,
                CurrentFault_2);
    }

    private String getReportAction() {
        // The action adapter holds only Strings, so this yields "Fix" or "Update".
        return (String) actionSp.getSelectedItem();
    }

    /**
     * Position 0 is the prompt entry, so it maps to "" and makes subMit reject the submit.
     */
    private String getReasonCode() {
        if (fixcodeSP.getSelectedItemPosition() == 0) {
            return "";
        } else {
            return (String) fixcodeSP.getSelectedItem();
        }

    }

    /**
     * Appends one base64 PNG per captured bitmap as item_image_data_1, item_image_data_2 and so
     * on, in capture order; two photos give keys _1 and _2 with photo_count "2". Base64.DEFAULT
     * inserts line breaks into the encoded text.
     */
    public void getImageGallry() {
        byte[] byteArray = null;
        int count = 0;
        for (int y = 0; y < ImageGallery.size(); y++) {
            count = count + 1;
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            ImageGallery.get(y).compress(Bitmap.CompressFormat.PNG, 100,
                    stream);
            byteArray = stream.toByteArray();
            String base64 = Base64.encodeToString(byteArray, Base64.DEFAULT);
            BasicNameValuePair nameValuePair = new BasicNameValuePair(
                    "item_image_data_" + count, base64);
            list.add(nameValuePair);
            Log.d("item_image_data_" + count, base64);
        }

    }

    // Lets a long job-notes field scroll inside its scrolling parent
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent motionEvent) {
            // Only notes longer than four lines ask the ancestors not to intercept touches;
            // returning false lets the EditText still handle the event itself.
            if (((EditText) v).getLineCount() > 4)
                v.getParent()
                        .requestDisallowInterceptTouchEvent(true);
            return false;
        }

    };
}
