package com.dordadex.CheckCondition;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dordadex.AuditLocation.ShowImage;
import com.dordadex.DashBoard.DashBoard;
import com.dordadex.FragmentMethods;
import com.dordadex.R;
import com.dordadex.Scanner.collection.SearchItemCollection;
import com.dordadex.imageload.ImageLoader;
import com.dordadex.itemlookupparam.ItemlookUpParam;
import com.dordadex.itemlookupparam.adapter.NewConditionAdapter;
import com.dordadex.itemlookupparam.collection.NewConditions;
import com.dordadex.network.BasicNameValuePair;
import com.dordadex.network.NetworkListeners;
import com.dordadex.network.NetworkManager;
import com.dordadex.utility.IWAUtil;
import com.dordadex.utility.VariableType;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class CheckConditionActivity extends FragmentMethods implements NetworkListeners {

    Context context = this;
    SearchItemCollection collection;
    IWAUtil util;
    NetworkManager manager;
    ImageLoader loader;
    ImageView imageView1, imageView2, imageView3, takephoto;
    TextView textView1, textView2, textView3, headerTitle;
    RelativeLayout firstButton, secondButton, thirdButton;

    private TextView titleTV1, titleTV2;
    private ImageView picIV, placehoder, takepicIV;
    private Spinner conditionSP;
    private EditText notesET;
    private LinearLayout imageContainer;

    private int CAPTURE_IMAGE = 111;
    private ArrayList<Bitmap> ImageGallery = new ArrayList<>();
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
                    goHome();
                    break;
                case R.id.takepic:
                    capturePhoto();
                    break;
            }
        }
    };

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showBitamp((ImageView) v);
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
        initHeaderAndFooter();
        getLayoutInflater().inflate(R.layout.checkcondition, (ViewGroup) findViewById(R.id.fragmentContainer), true);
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

        headerTitle.setText("Condition Check");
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
        takepicIV = (ImageView) findViewById(R.id.takepic);
        conditionSP = (Spinner) findViewById(R.id.conditionSP);
        notesET = (EditText) findViewById(R.id.notesET);
        imageContainer = (LinearLayout) findViewById(R.id.imageContainer);

        setHeader();

        ItemlookUpParam itemlookUpParam = new ItemlookUpParam((String) util.getFromSharedPreference(VariableType.STRING, "itemLookUp"), context);
        ArrayList<NewConditions> conditions = itemlookUpParam.getNewcondition();
        conditionSP.setAdapter(new NewConditionAdapter(context, conditions));
        int position = 3;
        for (int i = 0; i < conditions.size(); i++) {
            if (conditions.get(i).name.equals(collection.itemcondition)) {
                position = i;
            }
        }
        conditionSP.setSelection(position);
        takepicIV.setOnClickListener(onClickListener);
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

    private void goHome() {
        finish();
        startActivity(new Intent(context, DashBoard.class));
        overridePendingTransition(R.anim.slideright1, R.anim.slideright2);
    }

    private void capturePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, CAPTURE_IMAGE);
            overridePendingTransition(R.anim.ideal, R.anim.slideup1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAPTURE_IMAGE && resultCode == RESULT_OK) {
            Bitmap imageBitmap = (Bitmap) data.getExtras().get("data");
            setImageGallary(imageBitmap);
            ImageGallery.add(imageBitmap);
        }
    }

    public void setImageGallary(Bitmap bm) {
        ImageView imageView = (ImageView) getLayoutInflater().inflate(R.layout.concheck_image, null);
        imageView.setImageBitmap(bm);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(80, 80);
        lp.setMargins(10, 10, 10, 10);
        imageView.setLayoutParams(lp);
        imageView.setPadding(1, 1, 1, 1);
        imageView.setOnClickListener(onClick);
        imageContainer.addView(imageView);
    }

    public void showBitamp(ImageView imageView) {
        try {
            Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            Intent intent = new Intent(context, ShowImage.class);
            intent.putExtra("image", baos.toByteArray());
            startActivity(intent);
        } catch (Exception e) {
            util.showAlertMessage("No Photo Found..!");
        }
    }

    private void submitValue() {
        String username = (String) util.getFromSharedPreference(VariableType.STRING, "username");
        String password = (String) util.getFromSharedPreference(VariableType.STRING, "password");
        String timestamp = "" + new Date().getTime();

        list.clear();
        list.add(new BasicNameValuePair("username", username));
        list.add(new BasicNameValuePair("password", password));
        list.add(new BasicNameValuePair("timestamp", timestamp));
        list.add(new BasicNameValuePair("mode", "submit"));
        list.add(new BasicNameValuePair("item_condition", ((NewConditions) conditionSP.getSelectedItem()).id));
        list.add(new BasicNameValuePair("notes", notesET.getText().toString()));
        list.add(new BasicNameValuePair("photo_count", "" + ImageGallery.size()));
        list.add(new BasicNameValuePair("photo_present", ImageGallery.size() == 0 ? "false" : "true"));
        getImageGallry();

        util.showProgressDialog("Loading...");
        manager.getData(NetworkManager.API + "itemcondition/" + collection.itemid,
                "POST", list, manager.isNetworkAvailable(), this, CheckCondition_2);
    }

    public void getImageGallry() {
        for (int i = 0; i < ImageGallery.size(); i++) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ImageGallery.get(i).compress(Bitmap.CompressFormat.PNG, 100, bos);
            String encodedImage = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
            list.add(new BasicNameValuePair("item_image_data_" + (i + 1), encodedImage));
        }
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

    @Override
    public void onResultFailure(String result, int requestCode) {
        util.hideProgressDialog();
        util.showAlertMessage(result);
    }
}
