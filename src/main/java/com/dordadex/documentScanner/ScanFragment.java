/*
 * Shows a picked image with a four-corner polygon over it, lets the user drag the corners, and
 * asks the host ScanActivity to crop the document. After layout it works out how the bitmap is
 * scaled and offset inside the frame and maps the activity's detected corners into view
 * coordinates. When the scan button is pressed, it maps the dragged corners back to bitmap pixels.
 * If the arguments hold "scannedResult", the result refreshes the existing ResultFragment;
 * otherwise a new ResultFragment is opened.
 */
package com.dordadex.documentScanner;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dordadex.R;
import com.scanlibrary.PolygonView;
import com.scanlibrary.Utils;

import java.util.HashMap;
import java.util.Map;

public class ScanFragment extends Fragment {

    private ScanActivity activity;
    private FrameLayout sourceFrame;
    private ImageView sourceImageView;
    private PolygonView polygonView;
    private Bitmap original;
    /**
     * Fit-centre mapping from bitmap pixels to frame pixels, set in the posted runnable and undone
     * in scanClick to get bitmap coordinates back.
     */
    private float scale, dx, dy;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (ScanActivity) getActivity();
        View view = inflater.inflate(R.layout.scan_fragment_layout, null);
        sourceFrame = (FrameLayout) view.findViewById(R.id.sourceFrame);
        sourceImageView = (ImageView) view.findViewById(R.id.sourceImageView);
        polygonView = (PolygonView) view.findViewById(R.id.polygonView);
        view.findViewById(R.id.scanButton).setOnClickListener(scanClick);
        Uri uri = getArguments().getParcelable("selectedBitmap");
        original = BitmapFactory.decodeFile(uri.getPath());
        sourceImageView.setImageBitmap(original);
        // Posted so it runs after layout, when the frame has its real width and height.
        sourceFrame.post(new Runnable() {
            @Override
            public void run() {
                // the image is drawn fit-centre inside the image view's padding
                int padding = sourceImageView.getPaddingLeft();
                // For example, a 1000x800 frame with no padding and a 2000x1000 image gives scale
                // = min(0.5, 0.8) = 0.5, dx = 0 and dy = (800 - 500) / 2 = 150.
                scale = Math.min((sourceFrame.getWidth() - 2f * padding) / original.getWidth(),
                        (sourceFrame.getHeight() - 2f * padding) / original.getHeight());
                dx = (sourceFrame.getWidth() - original.getWidth() * scale) / 2;
                dy = (sourceFrame.getHeight() - original.getHeight() * scale) / 2;
                float[] corners = activity.getPoints(original);
                Map<Integer, PointF> points = new HashMap<>();
                // getPoints is read as four x values followed by four y values, while
                // getScannedBitmap below takes interleaved x,y pairs.
                for (int i = 0; i < 4; i++)
                    points.put(i, new PointF(dx + corners[i] * scale, dy + corners[i + 4] * scale));
                polygonView.setPoints(points);
            }
        });
        return view;
    }

    View.OnClickListener scanClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Map<Integer, PointF> points = polygonView.getPoints();
            float[] c = new float[8];
            for (int i = 0; i < 4; i++) {
                c[2 * i] = (points.get(i).x - dx) / scale;
                c[2 * i + 1] = (points.get(i).y - dy) / scale;
            }
            Bitmap scanned = activity.getScannedBitmap(original, c[0], c[1], c[2], c[3], c[4], c[5], c[6], c[7]);
            // If cropping returns null, the uncropped image is used instead.
            if (scanned == null)
                scanned = original;
            FragmentManager fragmentManager = getFragmentManager();
            if (getArguments().containsKey("scannedResult")) {
                ResultFragment.fragment.onRefreshImage(scanned);
                fragmentManager.popBackStack();
            } else {
                Uri uri = Utils.getUri(activity, scanned);
                fragmentManager.popBackStack();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.content, ResultFragment.create(uri));
                fragmentTransaction.addToBackStack(ResultFragment.class.toString());
                fragmentTransaction.commit();
            }
        }
    };
}
