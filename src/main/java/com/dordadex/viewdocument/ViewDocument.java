/*
 * Shows each PDF name from a SearchItemCollection as a tappable row in a scrolling column, then
 * downloads and opens the row that was tapped. Create puts the collection into the fragment's
 * arguments and onCreate reads it back; the host must be a ViewDocActivity. onCreateView builds
 * the empty column before initView fills it. A tap starts a DownloadFile dialog, whose callbacks
 * either open PDFViewer with the downloaded path or show a failure alert.
 */
package com.dordadex.viewdocument;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dordadex.R;
import com.dordadex.Scanner.collection.SearchItemCollection;
import com.dordadex.network.NetworkManager;
import com.dordadex.utility.IWAUtil;
import com.dordadex.viewitem.DownloadFile;
import com.dordadex.viewitem.FileDownloadCompleteListener;
import com.dordadex.viewitem.pdfViewer.PDFViewer;

import java.util.ArrayList;

public class ViewDocument extends Fragment implements FileDownloadCompleteListener {
    SearchItemCollection collection;
    LinearLayout linearLayout;
    LinearLayout.LayoutParams layoutParams;
    Context context;
    IWAUtil util;
    private ViewDocActivity activity;
    int dimen;
    private DownloadFile downloadFile;
    public static boolean isError;

    /**
     * The arguments bundle keeps the collection when the framework recreates the fragment, which a
     * constructor field would lose.
     */
    public static ViewDocument Create(SearchItemCollection collection) {
        ViewDocument document = new ViewDocument();
        Bundle bundle = new Bundle();
        bundle.putParcelable("collection", collection);
        document.setArguments(bundle);
        return document;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast fails for any other host activity. The activity is needed later to finish and
        // animate the screen.
        activity = (ViewDocActivity) getActivity();
        context = activity;
        util = new IWAUtil(context);
        collection = getArguments().getParcelable("collection");
        // getDimension gives pixels as a float and the cast drops the fraction, so 27.5 becomes
        // 27. The result is the column's left and right margin.
        dimen = (int) context.getResources().getDimension(R.dimen.dimen_10);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ScrollView scrollView = new ScrollView(context);
        linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        scrollView.setLayoutParams(layoutParams);

        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(dimen, 0, dimen, 0);
        linearLayout.setLayoutParams(layoutParams);
        scrollView.addView(linearLayout);
        // This must come after linearLayout is created, because setPDFView adds its rows to it.
        initView();
        return scrollView;
    }


    /** for iterating name of pdf documents  */
    private void initView() {

        ArrayList<String> filesToServer = new ArrayList<String>();
        Log.d("pdf link", collection.pdf_name + "xxxxxxxx");
        // The literal text "null" and an empty name both count as no PDFs. OK on the alert then
        // closes the whole screen.
        if (collection.pdf_name.equals("null")||TextUtils.isEmpty(collection.pdf_name)){
            util.showAlertMessage("No PDF Available.", "Alert!", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.finish();
                    activity.overridePendingTransition(R.anim.slideright1, R.anim.slideright2);
                }
            });
        }else{

            // Names are split on commas, so "a b.pdf,c.pdf" gives two rows. They are not trimmed,
            // so a space after a comma stays in the name.
            String[] split = collection.pdf_name.split(",");
            for (int i = 0; i < split.length; i++) {
                System.out.println("&&&&&&viewitem&&&&&&&&fileee="+split[i]);
                filesToServer.add(split[i]);
                setPDFView(split[i]);
            }
        }

    }

    /** for creating name and data of pdf documents  */
    private void setPDFView(String pdfName) {
        // Only spaces are encoded for the URL ("a b.pdf" becomes "a%20b.pdf"). The visible label
        // keeps the raw name.
        String pdf = pdfName.replace(" ", "%20");

        View view = LayoutInflater.from(context).inflate(R.layout.pdf_row, null, false);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        TextView textView = (TextView) view.findViewById(R.id.pdfName);
        linearLayout.addView(view);
        Log.d("Pdf url", NetworkManager.PDF + pdf);
        // The full URL is kept in the row's tag, so the one shared pdfListener knows which file to
        // fetch.
        view.setTag(NetworkManager.PDF + pdf);
        textView.setText(pdfName);
        Log.i("files", pdfName);
        view.setOnClickListener(pdfListener);
        linearLayout.invalidate();

    }

    View.OnClickListener pdfListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The static flag is reset to false before each new download starts.
            isError = false;
            Log.e("files", (String) v.getTag());
            downloadFile = DownloadFile.Create((String) v.getTag());
            downloadFile.setFileDownloadCompleteListener(ViewDocument.this);
            downloadFile.setCancelable(false);
            // The downloadFile field holds the most recent dialog, and both callbacks below
            // dismiss it through that field.
            downloadFile.show(getFragmentManager(), DownloadFile.class.getName());
        }
    };

    @Override
    public void onFileDownloadComplete(Dialog dialog, String path, String fileName) {

        Log.d("pdf path", path);
        Intent viewpdf = new Intent(context, PDFViewer.class);
        viewpdf.putExtra("PDF", path);
        startActivity(viewpdf);
        activity.overridePendingTransition(R.anim.slideleft1, R.anim.slideleft2);
        try {
            // If the fragment's state has already been saved, dismiss throws
            // IllegalStateException. It is caught so the viewer launch still goes ahead.
            downloadFile.dismiss();
        } catch (IllegalStateException e) {
        }
    }

    @Override
    public void onFileDownloadFailed(Dialog dialog) {
        // The alert uses the default title and OK only dismisses it, so the list stays open for
        // another try.
        util.showAlertMessage("Failed to download.");
        downloadFile.dismiss();

    }

}
