/*
 * Keeps the ordered list of scanned page images, shows them as a row of thumbnails, and writes
 * them into one PDF on save. The static documentsFragment points at the latest created instance,
 * through which pages can be appended, inserted after the selected page, or deleted; each change
 * rebuilds the thumbnails. Tapping a thumbnail records selectedPosition, pauses camera detection
 * and opens a ResultFragment for that page on the back stack. Saving runs SavePdfTask in the
 * background, which then returns the PDF path and name to the hosting activity and finishes it.
 */
package com.dordadex.documentScanner;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dordadex.R;
import com.dordadex.utility.IWAUtil;
import com.scanlibrary.ProgressDialogFragment;
import com.scanlibrary.Utils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ScanDocumentsFragment extends Fragment {

    /**
     * Set by create() and cleared in onDestroy only if it still points at this instance, so a
     * newer fragment's reference is kept.
     */
    public static ScanDocumentsFragment documentsFragment;
    private ArrayList<Uri> pages = new ArrayList<>();
    /**
     * Index of the last tapped thumbnail; insert and delete both work relative to it.
     */
    private int selectedPosition;
    private LinearLayout pagesLL;
    private ProgressDialogFragment progressDialogFragment;

    public static ScanDocumentsFragment create() {
        documentsFragment = new ScanDocumentsFragment();
        return documentsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.scan_documents, null);
        pagesLL = (LinearLayout) view.findViewById(R.id.pagesLL);
        view.findViewById(R.id.savePdfRL).setOnClickListener(saveClick);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (documentsFragment == this)
            documentsFragment = null;
    }

    public void setScannedImage(Uri uri) {
        pages.add(uri);
        onRefreshContent();
    }

    public void onsetScanImagePosition(Uri uri) {
        // Inserts right after the selected page, clamped to the end. With 3 pages, selected 0 puts
        // the new page at index 1, and selected 2 appends it at index 3.
        pages.add(Math.min(selectedPosition + 1, pages.size()), uri);
        onRefreshContent();
    }

    public void deleteSigleImage() {
        pages.remove(selectedPosition);
        onRefreshContent();
    }

    public void onRefreshContent() {
        pagesLL.removeAllViews();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize 8 decodes each side at 1/8, so a 2448x3264 photo becomes 306x408, which is
        // enough for an 80x80 thumbnail.
        options.inSampleSize = 8;
        for (int i = 0; i < pages.size(); i++) {
            ImageView imageView = (ImageView) LayoutInflater.from(getActivity()).inflate(R.layout.concheck_image, null);
            imageView.setImageBitmap(BitmapFactory.decodeFile(pages.get(i).getPath(), options));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setRotation(90);
            // 80x80 and the 10 margins are in pixels, not dp.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(80, 80);
            lp.setMargins(10, 10, 10, 10);
            imageView.setLayoutParams(lp);
            // The tag carries the page index that pageClick reads back.
            imageView.setTag(i);
            imageView.setOnClickListener(pageClick);
            pagesLL.addView(imageView);
        }
    }

    View.OnClickListener pageClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectedPosition = (Integer) v.getTag();
            // Stops the camera fragment's detection. The back stack entry added below raises the
            // count above one, so PickImageFragment does not resume detection until this
            // ResultFragment is popped.
            PickImageFragment.stopDetection = true;
            PickImageFragment.issettingImage = false;
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.content, ResultFragment.create(pages.get(selectedPosition)));
            fragmentTransaction.addToBackStack(ResultFragment.class.toString());
            fragmentTransaction.commit();
        }
    };

    View.OnClickListener saveClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (pages.isEmpty()) {
                new IWAUtil(getActivity()).showAlertMessage("Please scan at least one page");
                return;
            }
            // The PDF goes to the cache directory under the name from Utils.getPdfName().
            new SavePdfTask().execute(new File(getActivity().getCacheDir(), Utils.getPdfName() + ".pdf"));
        }
    };

    class SavePdfTask extends AsyncTask<File, Void, File> {

        @Override
        protected void onPreExecute() {
            progressDialogFragment = new ProgressDialogFragment("Saving PDF...");
            progressDialogFragment.show(getFragmentManager(), ProgressDialogFragment.class.toString());
        }

        @Override
        protected File doInBackground(File... files) {
            List<File> images = new ArrayList<>();
            for (Uri uri : pages)
                images.add(new File(uri.getPath()));
            try {
                writePdf(images, files[0]);
            } catch (IOException e) {
                e.printStackTrace();
                // A failed write returns null, which onPostExecute reports with an alert.
                return null;
            }
            return files[0];
        }

        @Override
        protected void onPostExecute(File pdf) {
            // dismissAllowingStateLoss is used because the task may finish after the activity has
            // saved its state.
            progressDialogFragment.dismissAllowingStateLoss();
            Activity activity = getActivity();
            if (pdf == null) {
                new IWAUtil(activity).showAlertMessage("The PDF could not be saved");
                return;
            }
            Intent data = new Intent();
            data.putExtra("PDFPATH", pdf.getAbsolutePath());
            data.putExtra("PDFNAME", pdf.getName());
            // Unless the activity was started with "Add PDF" true, the PDF is also opened in
            // SendDocumentActivity. scannedResult is added after putExtras has copied the extras,
            // so only the activity result carries it.
            if (!activity.getIntent().getBooleanExtra("Add PDF", false)) {
                startActivity(new Intent(activity, SendDocumentActivity.class).putExtras(data));
                data.putExtra("scannedResult", Uri.fromFile(pdf));
            }
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }

    /** One page per JPEG: the JPEG is embedded unchanged (DCTDecode), 1 px = 1 pt, turned 90 degrees. */
    private static void writePdf(List<File> images, File pdf) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        // Object numbering: page i uses 3i+1 for the page, 3i+2 for the image and 3i+3 for the
        // content, and with n images the Pages tree is 3n+1 and the catalog 3n+2. For example, 2
        // images give pages 1 and 4, images 2 and 5, contents 3 and 6, Pages 7 and Catalog 8.
        int pagesObject = 3 * images.size() + 1;
        String kids = "";
        out.write("%PDF-1.4\n".getBytes());
        for (int i = 0; i < images.size(); i++) {
            byte[] jpeg = new byte[(int) images.get(i).length()];
            try (DataInputStream in = new DataInputStream(new FileInputStream(images.get(i)))) {
                in.readFully(jpeg);
            }
            // Walks the JPEG segments from just after the SOI marker until it reaches a
            // start-of-frame marker C0, C1 or C2. Each skip is 2 marker bytes plus the segment
            // length, which counts its own two bytes. For example, a segment at offset 2 with
            // length 16 moves sof to 20.
            int sof = 2;
            while ((jpeg[sof + 1] & 0xFF) < 0xC0 || (jpeg[sof + 1] & 0xFF) > 0xC2)
                sof += 2 + u16(jpeg, sof + 2);
            // SOF layout after the marker is length (2), precision (1), height (2), width (2) and
            // component count (1). One component is declared as grayscale; any other count is
            // declared as RGB.
            int h = u16(jpeg, sof + 5);
            int w = u16(jpeg, sof + 7);
            String colorSpace = jpeg[sof + 9] == 1 ? "/DeviceGray" : "/DeviceRGB";
            int page = 3 * i + 1;
            kids += page + " 0 R ";
            // Scales the unit image square to w by h points, filling the MediaBox; /Rotate 90 then
            // turns the page for viewing.
            String content = "q " + w + " 0 0 " + h + " 0 0 cm /Im0 Do Q";
            // Offsets are recorded in object-number order, so entry k of the xref table is object
            // k.
            offsets.add(out.size());
            out.write((page + " 0 obj\n<</Type /Page /Parent " + pagesObject + " 0 R /MediaBox [0 0 " + w + " " + h
                    + "] /Rotate 90 /Resources <</XObject <</Im0 " + (page + 1) + " 0 R>>>> /Contents " + (page + 2)
                    + " 0 R>>\nendobj\n").getBytes());
            offsets.add(out.size());
            out.write(((page + 1) + " 0 obj\n<</Type /XObject /Subtype /Image /Width " + w + " /Height " + h
                    + " /ColorSpace " + colorSpace + " /BitsPerComponent 8 /Filter /DCTDecode /Length " + jpeg.length
                    + ">>\nstream\n").getBytes());
            out.write(jpeg);
            out.write("\nendstream\nendobj\n".getBytes());
            offsets.add(out.size());
            // content is ASCII, so its char length equals its byte length.
            out.write(((page + 2) + " 0 obj\n<</Length " + content.length() + ">>\nstream\n" + content
                    + "\nendstream\nendobj\n").getBytes());
        }
        offsets.add(out.size());
        out.write((pagesObject + " 0 obj\n<</Type /Pages /Kids [" + kids + "] /Count " + images.size()
                + ">>\nendobj\n").getBytes());
        offsets.add(out.size());
        out.write(((pagesObject + 1) + " 0 obj\n<</Type /Catalog /Pages " + pagesObject + " 0 R>>\nendobj\n").getBytes());
        int xref = out.size();
        // Entry 0 is the required free head of the list, and Size is the object count plus one, so
        // two images give 9. Each entry is exactly 20 bytes, as the format requires.
        StringBuilder trailer = new StringBuilder("xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets)
            trailer.append(String.format(Locale.US, "%010d 00000 n \n", offset));
        trailer.append("trailer\n<</Size " + (offsets.size() + 1) + " /Root " + (pagesObject + 1)
                + " 0 R>>\nstartxref\n" + xref + "\n%%EOF\n");
        out.write(trailer.toString().getBytes());
        // The whole file is assembled in memory and written out in one go.
        try (FileOutputStream file = new FileOutputStream(pdf)) {
            out.writeTo(file);
        }
    }

    /**
     * Reads a big-endian unsigned 16-bit value; for example, the bytes 0x01 0xE0 give 480.
     */
    private static int u16(byte[] bytes, int offset) {
        return (bytes[offset] & 0xFF) << 8 | (bytes[offset + 1] & 0xFF);
    }
}
