/*
 * Shows a read-only report for one completed service history entry inside ServiceHistoryActivity.
 * Create packs the item collection and the detail model into the fragment arguments, and onCreate
 * unpacks them and builds the helpers. onCreate also builds a shared ItemlookUpParam from
 * preferences. onCreateView calls initView, which fills the header, starts the question request
 * and parses the photo links. When the server replies, onResultSuccess parses the questions and
 * addCustomView appends one row per question, then the optional action and photo sections, with
 * their input fields disabled. The static itemlookUpParam is read by HistoryQuestionAdapter when
 * it resolves units, so onCreate must run before any type "4" question is rendered.
 */
package com.dordadex.service_history;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dordadex.AuditLocation.ShowImage;
import com.dordadex.R;
import com.dordadex.Scanner.ScannerList.ItemList;
import com.dordadex.Scanner.collection.SearchItemCollection;
import com.dordadex.imageload.ImageLoader;
import com.dordadex.itemlookupparam.ItemlookUpParam;
import com.dordadex.itemlookupparam.adapter.ActionAdapter;
import com.dordadex.itemlookupparam.collection.Actions;
import com.dordadex.network.BasicNameValuePair;
import com.dordadex.network.NetworkListeners;
import com.dordadex.network.NetworkManager;
import com.dordadex.service_report.QuestionModel;
import com.dordadex.utility.IWAUtil;
import com.dordadex.utility.VariableType;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements NetworkListeners so that NetworkManager can report back through onResultSuccess or
 * onResultFailure, passing the request code that was given to getData.
 */
public class CompleteServiceHistory extends Fragment implements NetworkListeners {
    private Context context;
    private ServiceHistoryActivity activity;

    ServiceHistoryDetailModel serviceHistoryDetailModel;
    private SearchItemCollection collection;
    /**
     * Static so that HistoryQuestionAdapter.setUnit can read numeric unit data without a reference
     * to this fragment. It is replaced every time onCreate runs.
     */
    public static ItemlookUpParam itemlookUpParam;

    private ImageLoader loader;
    private NetworkManager manager;
    private IWAUtil util;

    private ImageView picIV;
    /**
     * Filled by OnHistoryQuestions and shared by reference with the adapter, which reads entries
     * by position when addCustomView asks for rows.
     */
    ArrayList<HistoryQuestionAdapter.DataObject> questionList = new ArrayList<>();
    private LinearLayout cointainerLL;
    /**
     * Relative photo paths taken from service_photoarr. Each is prefixed with NetworkManager.IMAGE
     * when it is loaded.
     */
    ArrayList<String> imageUrl = new ArrayList<>();
    private HistoryQuestionAdapter adapter;
    private TextView titleTV1, titleTV2;

    private ImageView placeholder;

    /**
     * Request parameter list kept as a field and cleared in loadQuestions before each use, so
     * repeated loads do not pile up duplicate pairs.
     */
    List<BasicNameValuePair> list = new ArrayList<>();

    private ArrayList<Actions> actionsList;
    private ActionAdapter actionAdapter;

    /**
     * The Bundle lets onCreate read the inputs back through getArguments under the keys
     * "collection" and "historyCollection". Both keys must be present, because onCreate
     * dereferences the detail model and the collection directly.
     */
    public static CompleteServiceHistory Create(SearchItemCollection collection, ServiceHistoryDetailModel detailModel) {
        CompleteServiceHistory history = new CompleteServiceHistory();
        Bundle bundle = new Bundle();
        bundle.putParcelable("collection", collection);
        bundle.putSerializable("historyCollection", detailModel);
        history.setArguments(bundle);
        return history;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context and activity refer to the same host object. The cast requires the fragment to be
        // hosted by ServiceHistoryActivity.
        context = activity = (ServiceHistoryActivity) getActivity();
        util = new IWAUtil(context);
        loader = new ImageLoader(context);
        manager = new NetworkManager(context);
        serviceHistoryDetailModel = (ServiceHistoryDetailModel) getArguments().getSerializable("historyCollection");
        collection = getArguments().getParcelable("collection");
        // Parses the "itemLookUp" preference string. Its actions feed the action spinner, and its
        // numeric data supplies unit names to the question rows.
        itemlookUpParam = new ItemlookUpParam((String) util.getFromSharedPreference(VariableType.STRING, "itemLookUp"), context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.service_report, null);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.changeHeaderTitle("Complete Service Report");
    }

    /**
     * Posts to service_HistoryQuestion with the stored username and password, a millisecond
     * timestamp and the history identifiers. The request is tagged with ServiceHistory so that
     * onResultSuccess can route the reply. The progress dialog shown here is hidden in either
     * callback.
     */
    private void loadQuestions() {
        String username = (String) util.getFromSharedPreference(VariableType.STRING, "username");
        String password = (String) util.getFromSharedPreference(VariableType.STRING, "password");
        String timestamp = "" + new Date().getTime();

        String ques_private = serviceHistoryDetailModel.serdetail_history;
        String history_id = serviceHistoryDetailModel.historyid;

        list.clear();
        list.add(new BasicNameValuePair("username", username));
        list.add(new BasicNameValuePair("password", password));
        list.add(new BasicNameValuePair("timestamp", timestamp));
        list.add(new BasicNameValuePair("historyid", history_id));
        list.add(new BasicNameValuePair("serdetail_history", ques_private));

        util.showProgressDialog("Loading..");
        manager.getData(NetworkManager.API + "service_HistoryQuestion", "POST", list, manager.isNetworkAvailable(), this, ServiceHistory);
    }

    private void initView(View view) {
        // Copies the configured actions. changeActionView matches recservice against their ids and
        // uses the copy's indexes for the spinner selection.
        actionsList = new ArrayList<>(itemlookUpParam.getActions());
        actionAdapter = new ActionAdapter(context, actionsList);
        cointainerLL = (LinearLayout) view.findViewById(R.id.containerLL);
        adapter = new HistoryQuestionAdapter(questionList, context);
        picIV = (ImageView) view.findViewById(R.id.picIV);
        placeholder = (ImageView) view.findViewById(R.id.placeholder);
        titleTV1 = (TextView) view.findViewById(R.id.titleTV1);
        titleTV2 = (TextView) view.findViewById(R.id.titleTV2);
        setTitle_Image();
        loadQuestions();
        // startDownloadImage reads imageUrl when the photo section is built, so this parsing must
        // have filled the list before addCustomView runs.
        paerseImageLinks();
    }

    /**
     * Fields whose text is the literal "null" are skipped when building the two title lines. For
     * example, barcode "B1", item "Pump" and manufacturer "null" give "B1 Pump ", and site "null"
     * with location "Hall" gives "Hall".
     */
    private void setTitle_Image() {
        // An empty photo path shows the separate placeholder view instead of loading an image into
        // picIV.
        if (!collection.itemphotopath.equals("")) {
            loader.DisplayImage(NetworkManager.IMAGE + collection.itemphotopath, R.drawable.placeholder, picIV, (int) context.getResources().getDimension(R.dimen.dimen_80), (int) context.getResources().getDimension(R.dimen.dimen_80), -1);
        } else {
            placeholder.setVisibility(View.VISIBLE);
        }
        String title1 = "", title2 = "";
        if (!collection.barcode.equals("null")) {
            title1 = collection.barcode + " ";
        }
        if (!collection.getItemname().equals("null")) {
            title1 += collection.getItemname() + " ";
        }
        if (!collection.getManufacturer_name().equals("null")) {
            title1 += collection.getManufacturer_name();
        }
        titleTV1.setText(title1);
        if (!collection.sitename.equals("null")) {
            title2 = collection.sitename + " ";
        }
        if (!collection.locationname.equals("null")) {
            title2 += collection.locationname;
        }
        titleTV2.setText(title2);
    }

    @Override
    public void onResultSuccess(String val, int request) {
        Log.d("result", val);
        // Only the ServiceHistory request code is handled here. Any other successful reply is just
        // logged, and its progress dialog stays open.
        switch (request) {
            case ServiceHistory:
                util.hideProgressDialog();
                OnHistoryQuestions(val);
                break;
        }
    }

    @Override
    public void onResultFailure(String errorMsg, int request) {
        // Every failed request, whatever its code, hides the dialog and shows the message it
        // received.
        util.hideProgressDialog();
        util.showAlertMessage(errorMsg);
    }

    /**
     * this method is responsible to parse the service history questions json to a collection.*
     *
     * @param json
     */
    private void OnHistoryQuestions(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // getJSONArray throws when question_details is missing or is not an array, which sends
            // control to the catch block, so no rows are drawn.
            JSONArray jsonArray = object.getJSONArray("question_details");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject queObject = jsonArray.getJSONObject(i);

                String ques_text = ItemList.validateJson(queObject, "ques_text");
                String ques_type = ItemList.validateJson(queObject, "ques_type");
                String dueansfield = ItemList.validateJson(queObject, "dueansfield");
                String order_value = ItemList.validateJson(queObject, "order_value");
                String dueansfieldtext = ItemList.validateJson(queObject, "dueansfieldtext");
                String dueansfieldunit = ItemList.validateJson(queObject, "dueansfieldunit");

                HistoryQuestionAdapter.DataObject item = new HistoryQuestionAdapter.DataObject(ques_text, ques_type, dueansfield, order_value, dueansfieldtext, dueansfieldunit);
                // Questions are appended in the order of the array, which is the order in which
                // rows are later added and numbered.
                questionList.add(item);
            }
            // Called only after the whole array has parsed. A malformed element aborts the loop
            // before any view is added.
            addCustomView();
        } catch (JSONException e) {
            e.printStackTrace();
            util.showAlertMessage("No questions found");
        }
    }

    /**
     * this method is responsible to add custom view into linearlayout on each dynamically.*
     */
    private void addCustomView() {
        // After the loop, view holds the last question row, or null if there were none or the last
        // row had an unknown type.
        View view = null;
        for (int i = 0; i < questionList.size(); i++) {
            // A null convertView makes the adapter inflate a fresh row. The adapter's question
            // counter advances with each numbered type, so rows must be requested in list order.
            view = adapter.getView(i, null, null);
            // The adapter returns null for a ques_type it does not know, and such questions are
            // skipped.
            if (null != view) {
                cointainerLL.addView(view);
            }
        }
        if (serviceHistoryDetailModel.action.equals("1")) {
            cointainerLL.addView(changeActionView(view, null));
        }

        if (serviceHistoryDetailModel.photo_check.equals("1")) {
            View photovw = changePhotoView(null, null);
            cointainerLL.addView(photovw);
        }

    }

    /**
     * Inflates the photo section, hides imgRL and fills imageContainer with one thumbnail per
     * entry in imageUrl. With an empty list, the section has no thumbnails.
     */
    private View changePhotoView(View view, QuestionModel model) {
        LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View photoView = inflator.inflate(R.layout.photoview, null);
        ImageView takePic = (ImageView) photoView.findViewById(R.id.takepic);
        RelativeLayout rl = (RelativeLayout) photoView.findViewById(R.id.imgRL);
        rl.setVisibility(View.GONE);
        LinearLayout container = (LinearLayout) photoView.findViewById(R.id.imageContainer);
        startDownloadImage(container);
        return photoView;
    }

    /**
     * this method is responsible to parse image links json to collection...
     */
    private void paerseImageLinks() {
        String imajeurl = serviceHistoryDetailModel.service_photoarr;
        try {
            JSONArray jsonArray = new JSONArray(imajeurl);
            for (int i = 0; i < jsonArray.length(); i++) {
                String urls = jsonArray.getString(i);
                imageUrl.add(urls);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * this method is responsible to download image using for loop on each images link..
     *
     * @param vg container
     */
    private void startDownloadImage(LinearLayout vg) {
        for (int i = 0; i < imageUrl.size(); i++) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View viewEdit = inflater.inflate(R.layout.concheck_image, null);
            ImageView iv = (ImageView) viewEdit.findViewById(R.id.takepicIV);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(80, 80);
            params.setMargins(10, 10, 10, 10);
            iv.setLayoutParams(params);
            iv.setPadding(1, 1, 1, 1);
            iv.setId(i);
            iv.setOnClickListener(onClick);
            vg.addView(iv);
            String img = imageUrl.get(i);
            loader.DisplayImage(NetworkManager.IMAGE + img, R.drawable.blue_rect, iv);
        }
    }

    /**
     * Registered only on the photo thumbnails, so the cast to ImageView holds for every click it
     * receives.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ImageView iv = (ImageView) v;
            showBitamp(iv);
        }
    };

    /**
     * this method is responsible to display image on image click....*
     */
    public void showBitamp(ImageView iv) {
        try {
            BitmapDrawable drawable = (BitmapDrawable) iv.getDrawable();
            Bitmap imageBitmap = drawable.getBitmap();
            BitmapFactory.Options options = new BitmapFactory.Options();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] byteArray = stream.toByteArray();
            Intent intent = new Intent(context, ShowImage.class);
            intent.putExtra("image", byteArray);
            startActivity(intent);
        } catch (Exception e) {
            util.showAlertMessage("No Photo Found..!");
        }
    }

    /**
     * Builds the read-only action block. The spinner selects the first action whose id equals
     * recservice. If none matches, the spinner keeps its default position.
     */
    private View changeActionView(View view, QuestionModel model) {
        LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View actionview = inflator.inflate(R.layout.actionview, null);
        TextView dateTv = (TextView) actionview.findViewById(R.id.dateTV);
        EditText actionNoteET = (EditText) actionview.findViewById(R.id.actionnoteET);
        Spinner recServiceSp = (Spinner) actionview.findViewById(R.id.actionSP);
        recServiceSp.setAdapter(actionAdapter);
        for (int i = 0; i < actionsList.size(); i++) {
            if (serviceHistoryDetailModel.recservice.equals(actionsList.get(i).id)) {
                recServiceSp.setSelection(i);
                break;
            }
        }
        // The string concatenation shows the text "null" when actionnote is null.
        actionNoteET.setText("" + serviceHistoryDetailModel.actionnote);
        dateTv.setText(ServiceHistoryAdapter.getcompleteDate(serviceHistoryDetailModel.complete_date));
        // Turning off both enabled and focusable keeps the saved values visible while preventing
        // any edit or selection.
        recServiceSp.setEnabled(false);
        recServiceSp.setFocusable(false);
        actionNoteET.setEnabled(false);
        actionNoteET.setFocusable(false);
        return actionview;
    }

}
