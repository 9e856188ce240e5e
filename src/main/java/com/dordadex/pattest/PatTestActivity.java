package com.dordadex.pattest;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dordadex.DashBoard.DashBoard;
import com.dordadex.FragmentMethods;
import com.dordadex.R;
import com.dordadex.Scanner.collection.SearchItemCollection;
import com.dordadex.View.picker.DatePickerFragment;
import com.dordadex.imageload.ImageLoader;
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
    IWAUtil util;
    NetworkManager manager;
    ImageLoader loader;
    ImageView imageView1, imageView2, imageView3, takephoto;
    TextView textView1, textView2, textView3, headerTitle;
    RelativeLayout firstButton, secondButton, thirdButton;

    private TextView titleTV1, titleTV2, selectPatDate;
    private ImageView picIV, placehoder;
    private Spinner patstatus;
    private DatePickerFragment datePickerFragment;
    private String patTestStatus, patTestDate;
    List<BasicNameValuePair> list = new ArrayList<>();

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
                    finish();
                    startActivity(new Intent(context, DashBoard.class));
                    overridePendingTransition(R.anim.slideright1, R.anim.slideright2);
                    break;
                case R.id.selectPatDate:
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
        collection = getIntent().getParcelableExtra("collection");
        util = new IWAUtil(context);
        manager = new NetworkManager(context);
        loader = new ImageLoader(context);
        datePickerFragment = new DatePickerFragment();
        initHeaderAndFooter();
        getLayoutInflater().inflate(R.layout.pattest, (ViewGroup) findViewById(R.id.fragmentContainer), true);
        initViews();
    }

    private void initHeaderAndFooter() {
        headerTitle = (TextView) findViewById(R.id.titleStrip);
        takephoto = (ImageView) findViewById(R.id.takephoto);
        firstButton = (RelativeLayout) findViewById(R.id.firstButton);
        secondButton = (RelativeLayout) findViewById(R.id.secondButton);
        thirdButton = (RelativeLayout) findViewById(R.id.thirdButton);

        imageView1 = (ImageView) findViewById(R.id.imageView1);
        textView1 = (TextView) findViewById(R.id.borderText1);
        imageView2 = (ImageView) findViewById(R.id.imageView2);
        textView2 = (TextView) findViewById(R.id.borderText2);
        imageView3 = (ImageView) findViewById(R.id.imageView3);
        textView3 = (TextView) findViewById(R.id.borderText3);

        headerTitle.setText("Electrical Test");
        takephoto.setVisibility(View.GONE);

        imageView1.setBackgroundResource(R.drawable.icon_back);
        textView1.setText(context.getString(R.string.back));
        imageView2.setBackgroundResource(R.drawable.tick);
        textView2.setText(context.getString(R.string.save));
        imageView3.setBackgroundResource(R.drawable.icon_home);
        textView3.setText(context.getString(R.string.home));

        firstButton.setOnClickListener(onClickListener);
        secondButton.setOnClickListener(onClickListener);
        thirdButton.setOnClickListener(onClickListener);
    }

    private void initViews() {
        titleTV1 = (TextView) findViewById(R.id.titleTV1);
        titleTV2 = (TextView) findViewById(R.id.titleTV2);
        picIV = (ImageView) findViewById(R.id.picIV);
        placehoder = (ImageView) findViewById(R.id.placeholder);
        patstatus = (Spinner) findViewById(R.id.patstatus);
        selectPatDate = (TextView) findViewById(R.id.selectPatDate);

        setHeader();

        ItemlookUpParam itemlookUpParam = new ItemlookUpParam((String) util.getFromSharedPreference(VariableType.STRING, "itemLookUp"), context);
        ArrayList<PatStatus> status = itemlookUpParam.getPatStatus();
        patstatus.setAdapter(new PatStatusAdapter(context, status));
        for (int i = 0; i < status.size(); i++) {
            if (status.get(i).id.equals(collection.pattest_status)) {
                patstatus.setSelection(i);
                break;
            }
        }
        selectPatDate.setText(new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        selectPatDate.setOnClickListener(onClickListener);
    }

    private void setHeader() {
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
        if (!"".equals(collection.itemphotopath) && !"N/A".equals(collection.itemphotopath)) {
            loader.DisplayImage(NetworkManager.IMAGE + collection.itemphotopath, R.drawable.placeholder, picIV,
                    (int) context.getResources().getDimension(R.dimen.dimen_80),
                    (int) context.getResources().getDimension(R.dimen.dimen_80), -1);
        } else {
            placehoder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDateSet(TextView view, DatePicker datePicker, int year, int month, int day) {
        String d = (day < 10 ? "0" : "") + day;
        String m = ((month + 1) < 10 ? "0" : "") + (month + 1);
        view.setText(d + "/" + m + "/" + year);
    }

    private void submitValue() {
        if (patstatus.getSelectedItemPosition() == 0) {
            util.showAlertMessage("Please select test result");
            return;
        }
        patTestStatus = ((PatStatus) patstatus.getSelectedItem()).id;
        patTestDate = selectPatDate.getText().toString();
        String username = (String) util.getFromSharedPreference(VariableType.STRING, "username");
        String password = (String) util.getFromSharedPreference(VariableType.STRING, "password");
        String timestamp = "" + new Date().getTime();

        list.clear();
        list.add(new BasicNameValuePair("username", username));
        list.add(new BasicNameValuePair("password", password));
        list.add(new BasicNameValuePair("timestamp", timestamp));
        list.add(new BasicNameValuePair("mode", "submit"));
        list.add(new BasicNameValuePair("pattest_status", patTestStatus));
        list.add(new BasicNameValuePair("pattest_date", patTestDate));

        util.showProgressDialog("Loading...");
        manager.getData(NetworkManager.API + "itempat/" + collection.itemid,
                "POST", list, manager.isNetworkAvailable(), this, itempat);
    }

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

    @Override
    public void onResultFailure(String result, int requestCode) {
        util.hideProgressDialog();
        util.showAlertMessage(result);
    }
}
