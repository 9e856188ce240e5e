/*
 * Runs the document scanner end to end on real pixels. Native graphics and a shadow camera return
 * a JPEG of a synthetic page. Tests draw a white quadrilateral on a dark desk, capture it, and let
 * the scan step find its corners and straighten it. They then save pages to a PDF whose raw bytes
 * are read back and counted. The PDF goes either to SendDocumentActivity, which uploads it to
 * items the server then lists, or back to Add New as a result. PageCamera.picture is static state
 * shared between tests, so it must be set before every capture.
 */
package com.dordadex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dordadex.DashBoard.DashBoard;
import com.dordadex.Scanner.Scanner;
import com.dordadex.additem.AddItem;
import com.dordadex.documentScanner.ScanActivity;
import com.dordadex.documentScanner.SendDocumentActivity;
import com.dordadex.viewdocument.ViewDocActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** Document scanner: You Scan (pages, PDF, upload to items) and Add New's Add PDF. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = DocScanTest.PageCamera.class)
public class DocScanTest extends AppTest {
    /** The camera: hands in the JPEG of the page in front of it when a picture is taken. */
    @Implements(Camera.class)
    public static class PageCamera extends ShadowCamera {
        /**
         * The field is static so a test can choose the next picture before tapping capture. It
         * keeps its value across captures and tests until it is reassigned.
         */
        static byte[] picture;
        /**
         * Robolectric injects the Camera being shadowed, which is handed back to the picture
         * callback.
         */
        @RealObject
        private Camera camera;

        /**
         * Only the JPEG callback is called, synchronously inside takePicture. The shutter and raw
         * callbacks are ignored.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                Camera.PictureCallback jpeg) {
            jpeg.onPictureTaken(picture, camera);
        }
    }

    /** A white page seen at an angle (left and right edges upright, top and bottom slanting) on a dark desk. */
    private static Bitmap page(int w, int h) {
        Bitmap picture = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.rgb(30, 30, 40));
        Path page = new Path();
        // For 640 x 480 the corners are (64,48), (576,86.4), (576,393.6) and (64,432). The upright
        // left edge is 384 tall and the top spans 512 across.
        page.moveTo(w * 0.1f, h * 0.1f);
        page.lineTo(w * 0.9f, h * 0.18f);
        page.lineTo(w * 0.9f, h * 0.82f);
        page.lineTo(w * 0.1f, h * 0.9f);
        page.close();
        Paint white = new Paint();
        white.setColor(Color.WHITE);
        canvas.drawPath(page, white);
        return picture;
    }

    private static byte[] jpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 90 keeps edges sharp enough for corner detection while producing a real JPEG
        // byte array.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** The preview surface comes up, as on the device. */
    private static void cameraStarts(ScanActivity scan) {
        // A Robolectric SurfaceView has no real surface. Calling surfaceCreated on every
        // registered callback is what lets the screen start its preview.
        ShadowSurfaceView.FakeSurfaceHolder holder =
                ((ShadowSurfaceView) shadowOf((SurfaceView) scan.findViewById(R.id.cameraPreview))).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean white(int pixel) {
        // A channel threshold of 200 accepts JPEG noise on the white page, but it rejects the
        // (30,30,40) desk.
        return Color.red(pixel) > 200 && Color.green(pixel) > 200 && Color.blue(pixel) > 200;
    }

    /** Takes a picture of the page, scans it with the corners found and keeps it; returns the page as shown. */
    private static Bitmap scanPage(final ScanActivity scan) {
        PageCamera.picture = jpeg(page(640, 480));
        // Capture calls PageCamera.takePicture, and scanButton crops to the found corners. doneRL
        // keeps the page and returns to the camera, which removes scannedImage.
        scan.findViewById(R.id.captureRL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        scan.findViewById(R.id.scanButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The bitmap is read before doneRL, because afterwards its view is gone.
        Bitmap shown = ((BitmapDrawable) ((ImageView) scan.findViewById(R.id.scannedImage)).getDrawable()).getBitmap();
        scan.findViewById(R.id.doneRL).performClick();
        waitFor("page kept", () -> scan.findViewById(R.id.scannedImage) == null);
        return shown;
    }

    private static String read(String path) throws Exception {
        // ISO-8859-1 maps every byte to one char, so binary streams survive while ASCII markers
        // can still be searched.
        return new String(Files.readAllBytes(new File(path).toPath()), "ISO-8859-1");
    }

    private static int count(String text, String part) {
        // A limit of -1 keeps trailing empty strings, and Pattern.quote makes "[" literal. For
        // example, "a/Xb/X" split on "/X" gives ["a","b",""], which is 2 occurrences.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    public void youScanMakesAPdfOfStraightenedPagesAndUploadsItToTwoItems() throws Exception {
        DashBoard dashBoard = login("admin");
        ScanActivity scan = start(ScanActivity.class, tap(dashBoard, "You Scan", ScanActivity.class));
        cameraStarts(scan);
        Bitmap page = scanPage(scan);
        // shown turned 90 degrees: the page's 512 x 384 (its longer edges) fill the picture, corners white
        assertEquals(384, page.getWidth(), 8);
        assertEquals(512, page.getHeight(), 8);
        // The samples sit 5% inside each corner, for example 19 and 25 px for 384 x 512.
        int dx = page.getWidth() / 20, dy = page.getHeight() / 20;
        for (int[] xy : new int[][] {{dx, dy}, {page.getWidth() - dx, dy}, {dx, page.getHeight() - dy},
                {page.getWidth() - dx, page.getHeight() - dy}}) {
            assertTrue(Integer.toHexString(page.getPixel(xy[0], xy[1])), white(page.getPixel(xy[0], xy[1])));
        }
        scanPage(scan);
        scan.findViewById(R.id.savePdfRL).performClick();
        waitFor("pdf", scan::isFinishing);
        Intent saved = nextStarted(scan, SendDocumentActivity.class);
        String pdf = read(saved.getStringExtra("PDFPATH"));
        assertTrue(pdf.startsWith("%PDF") && pdf.endsWith("%%EOF\n"));
        // The trailing space keeps "/Type /Pages" from being counted.
        assertEquals(2, count(pdf, "/Type /Page "));
        // The MediaBox lists height before width, for example [0 0 512 384], on both pages.
        assertEquals(2, count(pdf, "/MediaBox [0 0 " + page.getHeight() + " " + page.getWidth() + "]"));
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals(Uri.fromFile(new File(saved.getStringExtra("PDFPATH"))),
                shadowOf(scan).getResultIntent().getParcelableExtra("scannedResult"));

        SendDocumentActivity send = start(SendDocumentActivity.class, saved);
        // DDX0001 arrives as a camera scan, and DDX0003 is typed after the prefix.
        scan(send, "DDX0001");
        settled();
        typeCode(send, "0003");
        settled();
        send.findViewById(R.id.thirdButton).performClick();
        ok("File Uploaded Successfully!");
        // back on a fresh dashboard, the scanner's screens cleared away
        int clear = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking by the two flags checks that both are set, whatever other flags the intent
        // carries.
        assertEquals(clear, nextStarted(send, DashBoard.class).getFlags() & clear);
        String name = saved.getStringExtra("PDFNAME");
        assertTrue(item("DDX0001").getJSONArray("pdf_name").toString().contains(name));
        assertTrue(item("DDX0003").getJSONArray("pdf_name").toString().contains(name));

        // The same dashboard is tapped again after the upload.
        Scanner scanner = start(Scanner.class, tap(dashBoard, "View Docs", Scanner.class));
        scan(scanner, "DDX0003");
        ViewDocActivity docs = start(ViewDocActivity.class, nextStarted(scanner, ViewDocActivity.class));
        settled();
        // One more idle runs work posted after the progress dialog closed, before the document
        // name is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(name, text(docs, R.id.pdfName));
    }

    @Test
    public void cornersOfAClearPageAreFoundInAFullSizePicture() {
        ScanActivity scan = start(ScanActivity.class, new Intent().putExtra("selectContent", 4));
        // For 1280 x 960 the corners are (128,96), (1152,172.8), (128,864) and (1152,787.2), each
        // checked within 20 px.
        float[] p = scan.getPoints(page(1280, 960));
        // TL, TR, BL, BR: x1..x4 then y1..y4, within the few pixels the search steps inside or past an edge
        float[] expected = {128, 1152, 128, 1152, 96, 173, 864, 787};
        for (int i = 0; i < 8; i++) {
            assertEquals("point " + i, expected[i], p[i], 20);
        }
        Bitmap empty = Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888);
        empty.eraseColor(Color.DKGRAY);
        // With no page in the picture, the points are exactly the picture's own corners.
        assertArrayEquals(new float[] {0, 1280, 0, 1280, 0, 0, 960, 960}, scan.getPoints(empty), 0);
    }

    @Test
    public void addPdfListsTheScannedPdfInAddNewWhichSendsIt() throws Exception {
        DashBoard dashBoard = login("admin");
        AddItem add = start(AddItem.class, tap(dashBoard, "Add New", AddItem.class));
        // The clock moves two seconds so delayed work on Add New runs before addPdfLL is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        add.findViewById(R.id.addPdfLL).performClick();
        Intent request = nextStarted(add, ScanActivity.class);
        // With "Add PDF" set, saving returns the PDF as a result and starts no screen.
        assertTrue(request.getBooleanExtra("Add PDF", false));
        ScanActivity scan = start(ScanActivity.class, request);
        cameraStarts(scan);
        scanPage(scan);
        scan.findViewById(R.id.savePdfRL).performClick();
        waitFor("pdf", scan::isFinishing);
        assertNull(shadowOf(scan).getNextStartedActivity());
        Intent result = shadowOf(scan).getResultIntent();
        String name = result.getStringExtra("PDFNAME");
        assertEquals(1, count(read(result.getStringExtra("PDFPATH")), "/Type /Page "));
        // The result is delivered by hand, since Robolectric does not route it.
        shadowOf(add).receiveResult(request, shadowOf(scan).getResultCode(), result);
        assertEquals(name, text(add, R.id.pdfnameTV));

        choose(add, R.id.selectcategory, 1);
        // The clock moves on again after the category is chosen, before the item spinner is set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        choose(add, R.id.selectitem, 1);
        choose(add, R.id.selectManufacture, 1);
        // The typed code is stored with the prefix, so the new item is DDX9301.
        type(add, R.id.enterqrcode, "9301");
        choose(add, R.id.selectsite, 1);
        choose(add, R.id.selectLocation, 1);
        choose(add, R.id.selectowner, 1);
        add.findViewById(R.id.secondButton).performClick();
        ok("Item added");
        assertTrue(item("DDX9301").getJSONArray("pdf_name").toString().contains(name));
    }

    @Test
    public void emptySaveEmptyCodeUnknownCodeAndNoItemAreRefused() {
        DashBoard dashBoard = login("admin");
        ScanActivity scan = start(ScanActivity.class, tap(dashBoard, "You Scan", ScanActivity.class));
        cameraStarts(scan);
        scan.findViewById(R.id.savePdfRL).performClick();
        // Saving with no page must be refused before any PDF is written.
        ok("Please scan at least one page");
        scanPage(scan);
        scan.findViewById(R.id.savePdfRL).performClick();
        waitFor("pdf", scan::isFinishing);
        SendDocumentActivity send = start(SendDocumentActivity.class, nextStarted(scan, SendDocumentActivity.class));
        typeCode(send, "");
        ok("Please Enter Asset ID Code");
        typeCode(send, "9999");
        ok("Item not found.");
        send.findViewById(R.id.thirdButton).performClick();
        assertEquals("please select at least one item..!", ShadowToast.getTextOfLatestToast());
        // The empty selection is refused with a toast only, and no dialog is left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // a code typed while no view holds focus is looked up too
        shadowOf(send).setCurrentFocus(null);
        type(send, R.id.manualqrET, "0001");
        send.findViewById(R.id.addRL).performClick();
        settled();
        // Exactly one item row is listed after the unfocused lookup.
        assertEquals(1, barcodes((ListView) send.findViewById(R.id.itemLV)).size());
    }

    @Test
    public void blackAndWhiteUndoneAfterARotateGivesBackTheColours() {
        DashBoard dashBoard = login("admin");
        ScanActivity scan = start(ScanActivity.class, tap(dashBoard, "You Scan", ScanActivity.class));
        cameraStarts(scan);
        Bitmap picture = page(640, 480);
        Paint red = new Paint();
        red.setColor(Color.RED);
        // The red circle sits in the middle of the page, so the centre stays on it after cropping
        // and rotation.
        new Canvas(picture).drawCircle(320, 240, 60, red);
        PageCamera.picture = jpeg(picture);
        scan.findViewById(R.id.captureRL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        scan.findViewById(R.id.scanButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The second black-and-white toggle undoes the first even though a rotation came between
        // them, so the red must come back.
        for (int control : new int[] {R.id.bwRL, R.id.rotateRL, R.id.bwRL}) {
            scan.findViewById(control).performClick();
            settled();
        }
        Bitmap shown = ((BitmapDrawable) ((ImageView) scan.findViewById(R.id.scannedImage)).getDrawable()).getBitmap();
        int centre = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        assertTrue(Integer.toHexString(centre), Color.red(centre) > 200 && Color.green(centre) < 80);
    }

    @Test
    public void aPdfThatCannotBeWrittenIsNotPassedOn() {
        DashBoard dashBoard = login("admin");
        ScanActivity scan = start(ScanActivity.class, tap(dashBoard, "You Scan", ScanActivity.class));
        cameraStarts(scan);
        scanPage(scan);
        // the page file can no longer be read
        for (File page : new File(Environment.getExternalStorageDirectory(), "DordaDex").listFiles()) {
            // Every file in the DordaDex folder on external storage is deleted.
            page.delete();
        }
        scan.findViewById(R.id.savePdfRL).performClick();
        // The failed save shows an alert, keeps the screen open and starts nothing.
        ok("The PDF could not be saved");
        assertFalse(scan.isFinishing());
        assertNull(shadowOf(scan).getNextStartedActivity());
    }
}
