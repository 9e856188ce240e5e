/*
 * Shows one scanned page, read from the Uri in its arguments, and lets the user rotate it, toggle
 * a grayscale view, re-crop it, delete it or save it back to the same file. The page is turned 90
 * degrees on load. Rotate, grayscale and save run in LocalTask off the UI thread, and results are
 * applied in onPostExecute. Editing state lives in three bitmaps: original as loaded, transformed
 * as the current edit, and beforeBW as the copy restored when grayscale is switched off. On resume
 * it puts its done and add-page handlers into the ScanActivity header; on destroy it resets
 * PickImageFragment's static flags and restores the header.
 */
package com.dordadex.documentScanner;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.scanlibrary.ProgressDialogFragment;
import com.scanlibrary.Utils;
import com.dordadex.R;
import com.dordadex.utility.IWAUtil;

import java.io.File;
import java.io.IOException;

public class ResultFragment extends Fragment {

    /**
     * Holds the instance made by the latest create call; onDestroy clears it only while it still
     * points at this instance, so a newer fragment is not cleared by an older one.
     */
    public static ResultFragment fragment;
    ScanActivity activity;
    private ImageView scannedImageView;
    private Button grayModeButton;
    private Button doneButton;
    private View view;
    private RelativeLayout bwRL, cropRL, deleteRL, rorateRL;
    private Bitmap original;
    private boolean isBW = false;
    private Bitmap transformed;
    private Bitmap beforeBW;
    private ProgressDialogFragment progressDialogFragment;
    private Button originalButton;
    /**
     * Amount added to every color channel in processingBitmap_Brightness before clamping to
     * 0..255.
     */
    private int brightnessValue = 100;
    private Button MagicColorButton;
    Bitmap temp;
    /**
     * Static, so it outlives this instance once the add-page click navigates back. It is read by
     * whichever instance next completes done, then reset there.
     */
    static boolean isAddPosition = false;

    /**
     * The Uri is stored under "scannedResult", the key getUri reads, and cropClick reuses this
     * same bundle.
     */
    public static ResultFragment create(Uri uri) {
        fragment = new ResultFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("scannedResult", uri);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assumes the host is ScanActivity; any other activity makes this cast throw.
        activity = (ScanActivity) getActivity();
        view = inflater.inflate(R.layout.result_layout, null);
        init();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Turns the header into edit mode with done wired to a save task, and swaps the back slot
        // for add-page. This is done on every resume because onDestroy puts the header back into
        // scan mode.
        activity.setEditViewHeader(true, doneClickListner);
        activity.setAddPageCliclListner(addPageClickListner, true);
    }

    View.OnClickListener doneClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            new LocalTask().execute("done");
        }
    };
    View.OnClickListener addPageClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The flag is set before going back. ScanActivity.onBackPressed does nothing while its
            // StartBackPress is false, in which case the flag stays set anyway.
            isAddPosition = true;
            activity.onBackPressed();
        }
    };
    View.OnClickListener rotateClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            new LocalTask().execute("rotate");
        }
    };

    View.OnClickListener deleteClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Removes the page file, and removes the page from the documents list only when
            // PickImageFragment is not in image-setting mode, then leaves this screen.
            Uri uri = getUri();
            File f = new File(uri.getPath());
            if (f.exists()) {
                f.delete();
            }
            if (!PickImageFragment.issettingImage) {
                ScanDocumentsFragment.documentsFragment.deleteSigleImage();
            }
            getActivity().onBackPressed();
        }
    };

    View.OnClickListener cropClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // The same argument bundle is reused, so ScanFragment receives both "scannedResult"
            // and "selectedBitmap" pointing at the same Uri. It is added over this fragment with a
            // back-stack entry, so back returns here.
            Fragment scanFragment = new ScanFragment();
            Bundle fragmentsData = getArguments();
            fragmentsData.putParcelable("selectedBitmap", getUri());
            scanFragment.setArguments(fragmentsData);

            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.content, scanFragment);
            fragmentTransaction.addToBackStack(scanFragment.getClass().getName());
            fragmentTransaction.commit();

        }
    };

    private void init() {
        scannedImageView = (ImageView) view.findViewById(R.id.scannedImage);
        bwRL = (RelativeLayout) view.findViewById(R.id.bwRL);
        cropRL = (RelativeLayout) view.findViewById(R.id.cropRL);
        deleteRL = (RelativeLayout) view.findViewById(R.id.deleteRL);
        rorateRL = (RelativeLayout) view.findViewById(R.id.rotateRL);

        bwRL.setOnClickListener(new BWButtonClickListener());
        rorateRL.setOnClickListener(rotateClick);
        cropRL.setOnClickListener(cropClick);
        deleteRL.setOnClickListener(deleteClick);
        // getBitmap returns null when the file cannot be read, which leaves the image view empty
        // while the alert is shown.
        setScannedImage(getBitmap());
    }

    /**
     * Replaces the page with a new bitmap using the same 90 degree turn as getBitmap. If the turn
     * throws, the unrotated bitmap is kept, and both edit copies are reset to it.
     */
    public void onRefreshImage(Bitmap bitmap) {
        original = bitmap;
        try {
            Matrix matrix = new Matrix();

            // A 3000x4000 bitmap becomes 4000x3000 after this quarter turn; filtering is on in
            // createBitmap.
            matrix.postRotate(90);

            original = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);

        } catch (Exception e) {
            e.printStackTrace();
        }
        transformed = original;
        beforeBW = transformed;
        setScannedImage(original);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Loads the page, turns it 90 degrees, and seeds transformed and beforeBW with it, so every
     * edit starts from the rotated image.
     */
    private Bitmap getBitmap() {
        Uri uri = getUri();

        try {
            original = Utils.getBitmap(getActivity(), uri);
            try {
                Matrix matrix = new Matrix();

                matrix.postRotate(90);

                original = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);

            } catch (Exception e) {
                e.printStackTrace();
            }
            transformed = original;
            beforeBW = transformed;
            return original;
        } catch (IOException e) {
            e.printStackTrace();
            // On read failure the user sees an alert, and its button navigates back off this
            // screen.
            new IWAUtil(getActivity()).showAlertMessage("The scanned page could not be read", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.onBackPressed();
                }
            });
            return null;
        }
    }

    /**
     * Throws if the "scannedResult" argument is absent, since toString is called on the result.
     */
    private Uri getUri() {
        Uri uri = getArguments().getParcelable("scannedResult");
        Log.d("Uri Image", uri.toString());
        return uri;
    }

    public void setScannedImage(Bitmap scannedImage) {
        scannedImageView.setImageBitmap(scannedImage);
    }

    /**
     * Grayscale off is restored at once from beforeBW on the UI thread, while grayscale on is
     * computed in LocalTask.
     */
    private class BWButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (isBW) {
                transformed = beforeBW;
                isBW = false;
                scannedImageView.setImageBitmap(transformed);
            } else {
                new LocalTask().execute("BW");
                // The flag is set when the task starts, not when it finishes, so a rotate queued
                // meanwhile already treats the image as grayscale.
                isBW = true;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fragment == this)
            fragment = null;
        // Resets PickImageFragment's static flags so the next screen starts with image-setting off
        // and detection stopped.
        PickImageFragment.issettingImage = false;
        PickImageFragment.stopDetection = true;
        activity.setEditViewHeader(false, null);
    }

    /**
     * Adds brightnessValue to each RGB channel pixel by pixel, keeps alpha, and clamps. With 100,
     * a channel of 180 becomes 280 and clamps to 255, and 20 becomes 120.
     */
    private Bitmap processingBitmap_Brightness(Bitmap src) {
        Bitmap bmOut = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        int A, R, G, B;
        int pixel;

        // get image size
        int width = src.getWidth();
        int height = src.getHeight();

        // scan through every pixel
        for (int x = 0; x < width; ++x) {
            for (int y = 0; y < height; ++y) {
                // get one pixel
                pixel = src.getPixel(x, y);
                // saving alpha channel
                A = Color.alpha(pixel);
                // get R G B channel
                R = Color.red(pixel) + brightnessValue;
                G = Color.green(pixel) + brightnessValue;
                B = Color.blue(pixel) + brightnessValue;

                // clamp each channel to the 0-255 range
                if (R > 255) {
                    R = 255;
                } else if (R < 0) {
                    R = 0;
                }


                if (G > 255) {
                    G = 255;
                } else if (G < 0) {
                    G = 0;
                }

                if (B > 255) {
                    B = 255;
                } else if (B < 0) {
                    B = 0;
                }

                bmOut.setPixel(x, y, Color.argb(A, R, G, B));
            }
        }
        // return final image
        return bmOut;
    }

    /**
     * Each output channel becomes 0.30R + 0.59G + 0.11B + 1, so pure red (255,0,0) gives about 77
     * on all three channels. RGB_565 has no alpha channel, so transparency is dropped.
     */
    public Bitmap getBWImage(Bitmap src) {
        Bitmap dest = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(dest);
        Paint paint = new Paint();

        // create filter to convert to monochrome
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(new float[]{
                0.30f, 0.59f, 0.11f, 0, 1,
                0.30f, 0.59f, 0.11f, 0, 1,
                0.30f, 0.59f, 0.11f, 0, 1,
                0, 0, 0, 1, 1});
        paint.setColorFilter(filter);
        canvas.drawBitmap(src, 0, 0, paint);
        return dest;
    }

    /**
     * Multiplies each color channel by 6 and adds 5, so any channel above 41 saturates (42*6+5=257
     * clamps to 255, while 41 gives 251). The result is put straight into the image view, which
     * requires the UI thread, and the method always returns null.
     */
    public Bitmap getLightImage(Bitmap src) {
        try {
            Bitmap bm = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
            Canvas canvas = new Canvas(bm);
            Paint paint = new Paint();
            ColorMatrixColorFilter filter;

            ColorMatrix cm = new ColorMatrix();
            cm.set(new float[]{2 + 4, 0, 0, 0, 5,
                    0, 2 + 4, 0, 0, 5,
                    0, 0, 2 + 4, 0, 5,
                    0, 0, 0, 1, 0});
            filter = new ColorMatrixColorFilter(cm);
            paint.setColorFilter(filter);
            canvas.drawBitmap(src, new Matrix(), paint);
            scannedImageView.setImageBitmap(bm);
        } catch (Exception e) {
            Log.v("ERROR", e.toString());
        }
        return null;
    }

    class LocalTask extends AsyncTask<String, Void, Bitmap> {

        /**
         * Remembers which operation ran, so onPostExecute knows how to apply the result.
         */
        String tag = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("Processing...");
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            tag = strings[0];
            switch (strings[0]) {
                case "BW":
                    transformed = getBWImage(transformed);
                    return transformed;

                case "rotate":
                    Matrix matrix = new Matrix();
                    matrix.postRotate(90);
                    transformed = Bitmap.createBitmap(transformed, 0, 0, transformed.getWidth(), transformed.getHeight(), matrix, true);
                    // While grayscale is on, beforeBW is turned as well, so switching grayscale
                    // off later restores a copy with the same orientation.
                    if (isBW)
                        beforeBW = Bitmap.createBitmap(beforeBW, 0, 0, beforeBW.getWidth(), beforeBW.getHeight(), matrix, true);
                    return transformed;
                case "done":
                    // The 270 degree turn cancels the 90 applied on load. With one user rotate,
                    // the total is 90+90+270=450, so the saved file ends up one quarter turn from
                    // the original file.
                    Matrix matrices = new Matrix();
                    matrices.postRotate(270);
                    transformed = Bitmap.createBitmap(transformed, 0, 0, transformed.getWidth(), transformed.getHeight(), matrices, true);
                    // Writes the final bitmap over the file behind the same Uri that was loaded.
                    Utils.replaceImage(getActivity(), transformed, getUri());
                    return transformed;
            }

            // An unrecognized tag leaves the image unchanged.
            return transformed;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // If the fragment was detached while the task ran, no UI work is done.
            if (!isAdded())
                return;
            ResultFragment.this.dismissDialog();
            switch (tag) {
                case "BW":
                    transformed = bitmap;
                    scannedImageView.setImageBitmap(transformed);
                    break;
                case "rotate":
                    transformed = bitmap;
                    // With grayscale off, the rotated image becomes the restore copy; with it on,
                    // beforeBW was already turned in doInBackground.
                    if (!isBW)
                        beforeBW = transformed;
                    scannedImageView.setImageBitmap(transformed);
                    break;
                case "done":
                    // onPostExecute already runs on the UI thread, so Activity.runOnUiThread
                    // executes this at once.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // In image-setting mode the Uri is added to the documents list, at the
                            // add-page position or appended; otherwise the existing list is only
                            // refreshed.
                            if (PickImageFragment.issettingImage) {
                                if (isAddPosition)
                                    ScanDocumentsFragment.documentsFragment.onsetScanImagePosition(getUri());
                                else
                                    ScanDocumentsFragment.documentsFragment.setScannedImage(getUri());
                            } else
                                ScanDocumentsFragment.documentsFragment.onRefreshContent();
                            // Cleared before leaving so the next saved page is appended unless
                            // add-page is pressed again.
                            isAddPosition = false;
                            getActivity().onBackPressed();
                        }
                    });
                    break;
            }

        }
    }

    /**
     * Only the latest dialog is kept in the field, so dismissDialog closes just that one.
     */
    protected void showProgressDialog(String message) {
        progressDialogFragment = new ProgressDialogFragment(message);
        FragmentManager fm = getFragmentManager();
        progressDialogFragment.show(fm, ProgressDialogFragment.class.toString());
    }

    protected void dismissDialog() {
        // Allows dismissal even after the fragment state has been saved.
        progressDialogFragment.dismissAllowingStateLoss();
    }
}
