/*
 * Runs the crop step for one captured bitmap belonging to a ScanActivity. startScanning shows a
 * progress dialog and asks the activity for four corner points on the calling thread. Two seconds
 * later, on the main thread, it either starts a background task or shows an error dialog. The task
 * asks the activity to warp the raw bitmap to those points, then saves the result through
 * Utils.getUri, or the raw bitmap if the result is null. It reports the Uri to onScanFinish and
 * closes the dialog. Point maps use keys 0 to 3, in the order the coordinates are passed to
 * getScannedBitmap.
 */
package com.scanlibrary;

import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScanProcessor {
    Context context;
    Bitmap rawBitmap;
    Map<Integer, PointF> myPointFs;
    ScanActivity activity;
    private Bitmap returnBitmap;
    private PolygonView polygonView;
    private ImageView sourceImageView;
    private ProgressDialogFragment progressDialogFragment;

    public ScanProcessor(Context context, Bitmap rawBitmap) {
        this.context = context;
        this.rawBitmap = rawBitmap;
        // The context must be a ScanActivity, or this cast throws ClassCastException.
        activity = (ScanActivity) context;
    }
    public void startScanning() {
        setBitmap();
    }
    private void setBitmap() {
        showProgressDialog("scanning..");

        // Detection runs at once on the caller's thread; only the validity check and the task
        // start wait for the delay.
        myPointFs = getEdgePoints(rawBitmap);
        // Posting to the main looper also puts AsyncTask.execute on the main thread, where
        // AsyncTask must be started.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isScanPointsValid(myPointFs)) {
                    new ScanAsyncTask(myPointFs).execute();
                } else {
                    showErrorDialog();
                }
            }
        }, 2000);
    }

    /**
     * Keys the contour points 0 to 3 in the order the activity returned them; a list of any other
     * size falls back to the whole-bitmap corners from getOutlinePoints.
     */
    public Map<Integer, PointF> getEdgePoints(Bitmap tempBitmap) {
        List<PointF> pointFs = getContourEdgePoints(tempBitmap);
        Map<Integer, PointF> orderedPoints = new HashMap<>();
        if (pointFs.size() == 4) {
            orderedPoints.put(0, pointFs.get(0));
            orderedPoints.put(1, pointFs.get(1));
            orderedPoints.put(2, pointFs.get(2));
            orderedPoints.put(3, pointFs.get(3));
        } else {
            orderedPoints = getOutlinePoints(tempBitmap);
            return orderedPoints;
        }
        return orderedPoints;
    }
    private List<PointF> getContourEdgePoints(Bitmap tempBitmap) {
        // The returned array must hold at least eight values, or reading points[7] throws
        // ArrayIndexOutOfBoundsException.
        float[] points = activity.getPoints(tempBitmap);
        // The first four values are x coordinates, the last four are y coordinates
        float x1 = points[0];
        float x2 = points[1];
        float x3 = points[2];
        float x4 = points[3];

        float y1 = points[4];
        float y2 = points[5];
        float y3 = points[6];
        float y4 = points[7];
        Log.i("", "POints(" + x1 + "," + y1 + ")" + "(" + x2 + "," + y2 + ")"
                + "(" + x3 + "," + y3 + ")" + "(" + x4 + "," + y4 + ")");
        List<PointF> pointFs = new ArrayList<>();
        pointFs.add(new PointF(x1, y1));
        pointFs.add(new PointF(x2, y2));
        pointFs.add(new PointF(x3, y3));
        pointFs.add(new PointF(x4, y4));
        return pointFs;
    }


    /**
     * Covers the whole bitmap: for 800 x 600, keys 0 to 3 map to (0,0), (800,0), (0,600) and
     * (800,600).
     */
    private Map<Integer, PointF> getOutlinePoints(Bitmap tempBitmap) {
        Map<Integer, PointF> outlinePoints = new HashMap<>();
        outlinePoints.put(0, new PointF(0, 0));
        outlinePoints.put(1, new PointF(tempBitmap.getWidth(), 0));
        outlinePoints.put(2, new PointF(0, tempBitmap.getHeight()));
        outlinePoints.put(3, new PointF(tempBitmap.getWidth(), tempBitmap.getHeight()));
        return outlinePoints;
    }

    private void showErrorDialog() {
        SingleButtonDialogFragment fragment = new SingleButtonDialogFragment(R.string.ok,
                context.getString(R.string.cantCrop), "Error", true);
        FragmentManager fm = activity.getFragmentManager();
        fragment.show(fm, SingleButtonDialogFragment.class.toString());
    }

    /**
     * Only counts entries, so coordinates outside the bitmap or a self-crossing quadrilateral
     * still pass.
     */
    private boolean isScanPointsValid(Map<Integer, PointF> points) {
        return points.size() == 4;
    }

    /**
     * Manual path: takes the points the user left on polygonView and sends them through the same
     * check and task as the automatic path.
     */
    private class ScanButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Map<Integer, PointF> points = polygonView.getPoints();
            if (isScanPointsValid(points)) {
                new ScanAsyncTask(points).execute();
            } else {
                showErrorDialog();
            }
        }
    }

    /**
     * ScaleToFit.CENTER keeps the aspect ratio, so the result fits inside width x height; for
     * example, 2000 x 1000 fitted into 500 x 500 is scaled by 0.25 to 500 x 250.
     */
    private Bitmap scaledBitmap(Bitmap bitmap, int width, int height) {
        Matrix m = new Matrix();
        m.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    /**
     * Runs on the AsyncTask worker thread. The points are passed unscaled, so they must be in the
     * original bitmap's pixel space. A missing key 0 to 3 makes get(i).x throw
     * NullPointerException.
     */
    private Bitmap getScannedBitmap(Bitmap original, Map<Integer, PointF> points) {
        int w1 = original.getWidth();
        int w2 = rawBitmap.getWidth();
        int h1 = original.getHeight();
        int h2 = rawBitmap.getHeight();

        float x1 = points.get(0).x;
        float x2 = points.get(1).x;
        float x3 = points.get(2).x;
        float x4 = points.get(3).x;

        float y1 = points.get(0).y;
        float y2 = points.get(1).y;
        float y3 = points.get(2).y;
        float y4 = points.get(3).y;

        Log.d("", "POints(" + x1 + "," + y1 + ")" + "(" + x2 + "," + y2 + ")"
                + "(" + x3 + "," + y3 + ")" + "(" + x4 + "," + y4 + ")");
        return activity.getScannedBitmap(original, x1, y1, x2, y2, x3, y3, x4, y4);
    }

    protected void showProgressDialog(String message) {
        // Kept in a field so dismissDialog can close it; calling dismissDialog before any show
        // leaves this field null.
        progressDialogFragment = new ProgressDialogFragment(message);
        FragmentManager fm = activity.getFragmentManager();
        progressDialogFragment.show(fm, ProgressDialogFragment.class.toString());
    }

    protected void dismissDialog() {
        // The state-loss variant avoids an IllegalStateException when the activity has already
        // saved its state.
        progressDialogFragment.dismissAllowingStateLoss();
    }

    private class ScanAsyncTask extends AsyncTask<Void, Void, Bitmap> {
        private Map<Integer, PointF> points;

        public ScanAsyncTask(Map<Integer, PointF> points) {
            this.points = points;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            return getScannedBitmap(rawBitmap, points);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            returnBitmap=bitmap;
            Uri uri;
            // A null warp result falls back to saving the uncropped bitmap, so onScanFinish always
            // receives a Uri.
            if(returnBitmap!=null)
                uri = Utils.getUri(activity, returnBitmap);
            else
                uri = Utils.getUri(activity,rawBitmap);

            activity.onScanFinish(uri);
            // The dialog closes only after the activity has been handed the result.
            dismissDialog();
        }
    }
}
