/*
 * Shows a live camera preview and looks for a document in it. At most one frame per second is
 * turned into a bitmap and handed to the ImageTester, which is built with this fragment as its
 * callback. When corners arrive in Captureimage, detection stops, the corners are drawn over the
 * preview, and a second later a picture is taken and sent to ScanProcessor. A tap on the capture
 * button instead takes a picture at once and hands it to the activity's onBitmapSelect. The static
 * flags are shared with ScanDocumentsFragment, and detection resumes only while the back stack
 * holds exactly one entry.
 */
package com.dordadex.documentScanner;

import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.dordadex.R;
import com.scanlibrary.CaptureAutoDetect;
import com.scanlibrary.IScanner;
import com.scanlibrary.ImageTester;
import com.scanlibrary.Point;
import com.scanlibrary.PolygonView;
import com.scanlibrary.ScanProcessor;
import com.scanlibrary.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class PickImageFragment extends Fragment implements CaptureAutoDetect, AutoCapture,
        SurfaceHolder.Callback, Camera.PreviewCallback {

    public static boolean issettingImage = false;
    /**
     * While this is true, onPreviewFrame drops every frame. ScanDocumentsFragment sets it when
     * opening a page.
     */
    public static boolean stopDetection = false;
    private Camera camera;
    private Camera.Size previewSize;
    private PolygonView cornerView;
    private ImageTester imageTester;
    private FragmentManager fragmentManager;
    private Handler handler = new Handler();
    /**
     * Time of the last frame sent to detection; it starts at 0, so the first frame always passes.
     */
    private long lastDetection;

    public static PickImageFragment create() {
        return new PickImageFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pick_image_fragment, null);
        ((SurfaceView) view.findViewById(R.id.cameraPreview)).getHolder().addCallback(this);
        cornerView = (PolygonView) view.findViewById(R.id.cornerView);
        view.findViewById(R.id.captureRL).setOnClickListener(captureClick);
        imageTester = new ImageTester(this);
        fragmentManager = getFragmentManager();
        // Removed again in onDestroyView, so the listener lives only as long as the view.
        fragmentManager.addOnBackStackChangedListener(backStackListener);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        fragmentManager.removeOnBackStackChangedListener(backStackListener);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Camera.open() returns null when there is no back-facing camera; then no preview or
        // frames run.
        camera = Camera.open();
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The preview size is read once and used both to convert frames and to map corners.
            // The display is turned 90 degrees for a portrait screen, while frames still arrive in
            // the camera's landscape orientation.
            previewSize = camera.getParameters().getPreviewSize();
            camera.setDisplayOrientation(90);
            camera.setPreviewCallback(this);
            camera.startPreview();
        }
        ScanActivity.StartBackPress = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            // The callback is cleared before release, so no frame is delivered to a released
            // camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Throttles detection: a frame 400 ms after the last one sent is dropped, while one at
        // 1000 ms or later is sent.
        if (stopDetection || System.currentTimeMillis() - lastDetection < 1000)
            return;
        lastDetection = System.currentTimeMillis();
        // Preview frames are NV21. Compressing them to JPEG at quality 80 and decoding the result
        // is how a Bitmap is produced for the detector.
        YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, previewSize.width, previewSize.height, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        yuvImage.compressToJpeg(new Rect(0, 0, previewSize.width, previewSize.height), 80, out);
        imageTester.startTask(BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size()));
    }

    @Override
    public void Captureimage(Point[] points) {
        // Stops further frames, so only one auto capture starts for this detection.
        stopDetection = true;
        onDraw(points[0], points[1], points[2], points[3]);
        // The one-second delay leaves the drawn corners on screen before the shot.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                takePicture(true);
            }
        }, 1000);
    }

    @Override
    public void onDraw(Point topLeft, Point topRight, Point bottomLeft, Point bottomRight) {
        // the preview is shown turned 90 degrees, so the frame's bottom-left is the screen's top-left
        Map<Integer, PointF> points = new HashMap<>();
        points.put(0, toView(bottomLeft));
        points.put(1, toView(topLeft));
        points.put(2, toView(bottomRight));
        points.put(3, toView(topRight));
        cornerView.setPoints(points);
        cornerView.setVisibility(View.VISIBLE);
    }

    private PointF toView(Point point) {
        // Maps a frame point onto the rotated view: frame y runs right to left across the view's
        // width, and frame x runs down its height. For example, a 640x480 frame, a 720x960 view
        // and the point (320,120) give ((480-120)*720/480, 320*960/640) = (540, 480).
        return new PointF((previewSize.height - point.getY()) * cornerView.getWidth() / previewSize.height,
                point.getX() * cornerView.getHeight() / previewSize.width);
    }

    @Override
    public void onDelayCaptureImage(Uri uriimage) {
        issettingImage = true;
        new ScanProcessor(getActivity(), BitmapFactory.decodeFile(uriimage.getPath())).startScanning();
        // Detection resumes two seconds later, and only if the back stack still has one entry by
        // then.
        resumeDetection();
    }

    private void takePicture(final boolean auto) {
        if (camera == null)
            return;
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // takePicture stops the preview, so it is restarted before the photo is handled.
                camera.startPreview();
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                // An undecodable picture is dropped without being handed on.
                if (bitmap == null)
                    return;
                Uri uri = Utils.getUri(getActivity(), bitmap);
                if (auto) {
                    onDelayCaptureImage(uri);
                } else {
                    issettingImage = true;
                    ((IScanner) getActivity()).onBitmapSelect(uri);
                }
            }
        });
    }

    View.OnClickListener captureClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Manual capture also stops detection, so an auto capture does not start at the same
            // time.
            stopDetection = true;
            takePicture(false);
        }
    };

    FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            // When the count drops back to one, because a fragment pushed on top was popped,
            // detection is resumed after the delay.
            if (fragmentManager.getBackStackEntryCount() == 1)
                resumeDetection();
        }
    };

    private void resumeDetection() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked again after the two seconds, because another fragment may have been
                // pushed meanwhile.
                if (fragmentManager.getBackStackEntryCount() == 1) {
                    stopDetection = false;
                    cornerView.setVisibility(View.INVISIBLE);
                }
            }
        }, 2000);
    }
}
