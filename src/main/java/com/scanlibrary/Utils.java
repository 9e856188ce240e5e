/*
 * Static helpers that store bitmaps as JPEG files in a DordaDex folder under external storage,
 * read them back, and clear those folders. getUri and getChangeImageUri each write a new file
 * whose name combines a random number and the date, and return a Uri built from its bare path.
 * getChangeImageUri first shrinks large bitmaps by a factor chosen from their byte size. getBitmap
 * and replaceImage read such path-only Uris back through uri.getPath(). sizeOf supplies the byte
 * counts used for the resize tiers and the logs.
 */
package com.scanlibrary;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * class to perform some useful operations.
 */
public class Utils {

    /**
     * Private, so the class is used only through its static methods.
     */
    private Utils() {
    }

    /**
     * Deletes only the files directly inside each folder, then the folder itself; a subfolder is
     * not emptied, and File.delete returns false for a non-empty directory, so that folder stays.
     */
    public static void deleteImagesGarbage() {
        String root = Environment.getExternalStorageDirectory().getPath();
        File fileYouGymImages = new File(root + "/DordaDex");
        File fileYouGymScanImages = new File(root + "/DordaDex_ScanDoc");

        if (fileYouGymImages.exists()) {
            if (fileYouGymImages.exists()) {
                File fList[] = fileYouGymImages.listFiles();
                // listFiles returns null when the path is not a readable directory, and the loop
                // is then skipped.
                if (fList != null) {
                    for (int i = 0; i < fList.length; i++) {
                        fList[i].delete();
                    }
                }
            }
            fileYouGymImages.delete();
        }

        if (fileYouGymScanImages.exists()) {
            if (fileYouGymScanImages.exists()) {
                File fList[] = fileYouGymScanImages.listFiles();
                if (fList != null) {
                    for (int i = 0; i < fList.length; i++) {
                        fList[i].delete();
                    }
                }
            }
            fileYouGymScanImages.delete();
        }
    }

    public static Uri getChangeImageUri(Context context, Bitmap imageBitmap) {

//        Convert Bitmap to File according to size
        int size = sizeOf(imageBitmap);
        Log.e("size before", size + "<<");
        int width = 0, heigth;
        heigth = imageBitmap.getHeight();
        width = imageBitmap.getWidth();

        // Tiers by byte size: above 10,950,000 halve, above 10,800,000 scale by 0.7, above
        // 10,500,000 by 0.8, above 10,240,000 by 0.9, otherwise keep. A 1920 x 1440 ARGB_8888
        // bitmap is 11,059,200 bytes and becomes 960 x 720; a 1600 x 1700 one is 10,880,000 bytes
        // and becomes 1120 x 1190.
        if (size > 10240000) {
            if (size > 10950000) {
                double wd = imageBitmap.getWidth() * .5;
                double hd = imageBitmap.getHeight() * .5;
                // The int cast truncates, so an odd size rounds down; 1001 becomes 500.
                imageBitmap = Bitmap.createScaledBitmap(imageBitmap, (int) wd, (int) hd, true);
            } else if (size > 10800000) {
                double hd = imageBitmap.getHeight();
                double wd = imageBitmap.getWidth();
                double wd1 = wd * .7;
                double hd1 = hd * .7;
                imageBitmap = Bitmap.createScaledBitmap(imageBitmap, (int) wd1, (int) hd1, true);

            } else if (size > 10500000) {
                double hd = imageBitmap.getHeight();
                double wd = imageBitmap.getWidth();
                double wd1 = wd * .8;
                double hd1 = hd * .8;
                imageBitmap = Bitmap.createScaledBitmap(imageBitmap, (int) wd1, (int) hd1, true);
            } else if (size > 10240000) {
                double hd = imageBitmap.getHeight();
                double wd = imageBitmap.getWidth();
                double wd1 = wd * .9;
                double hd1 = hd * .9;
                imageBitmap = Bitmap.createScaledBitmap(imageBitmap, (int) wd1, (int) hd1, true);
            }
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String formattedDate = sdf.format(new Date());
        String root = Environment.getExternalStorageDirectory().getPath();
        File myDir = new File(root + "/DordaDex");

        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        // A name is "scanImage", then a number from 0 to 999, then the yyyyMMdd date, with no
        // extension, so each day has at most 1000 distinct names.
        String str_random = new Random().nextInt(1000) + formattedDate;
        String fname = "scanImage" + str_random;
        File file = new File(myDir, fname);
        // Redraws the number until no file with that name exists.
        while (file.exists())
            file = new File(myDir, "scanImage" + new Random().nextInt(1000) + formattedDate);
        // Write errors are only printed, and the Uri is returned whether or not the file was
        // written.
        try {
            FileOutputStream out = new FileOutputStream(file);
            imageBitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Uri.parse of a plain path gives a Uri with no scheme whose getPath returns that path,
        // which is what getBitmap and replaceImage read.
        return Uri.parse(file.getPath());
    }

    /**
     * Uses the same naming and quality-70 JPEG write as getChangeImageUri but never resizes, so
     * both size logs print the same value.
     */
    public static Uri getUri(Context context, Bitmap bitmap) {

        Log.e("size before", sizeOf(bitmap) + "<<");

        Log.e("size after resize", sizeOf(bitmap) + "<<");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String formattedDate = sdf.format(new Date());
        String root = Environment.getExternalStorageDirectory().getPath();
        File myDir = new File(root + "/DordaDex");

        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        String str_random = new Random().nextInt(1000) + formattedDate;
        String fname = "scanImage" + str_random;
        File file = new File(myDir, fname);
        while (file.exists())
            file = new File(myDir, "scanImage" + new Random().nextInt(1000) + formattedDate);
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Uri.parse(file.getPath());
    }

    /**
     * Deletes the old file first, so a failed write leaves nothing at that path; the quality is 65
     * here, against 70 when first saved.
     */
    public static void replaceImage(Context context, Bitmap bitmap, Uri uri) {
        File destination = new File(uri.getPath());
        if (destination.exists()) {
            destination.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(destination);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 65, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the 0 to 999 number, an underscore and the date; uniqueness is not checked.
     */
    public static String getPdfName() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String formattedDate = sdf.format(new Date());
        return new Random().nextInt(1000) + "_" + formattedDate;
    }

    public static Bitmap getBitmap(Context context, Uri uri) throws IOException {
        Bitmap imageBitmap;
        try {
            // decodeFile returns null instead of throwing for an unreadable file; sizeOf(null)
            // then throws NullPointerException, and the catch handles it by decoding again.
            imageBitmap = BitmapFactory.decodeFile(uri.getPath());
            Log.e("size Bitmap", sizeOf(imageBitmap) + "xxxx");
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 stores 2 bytes per pixel instead of the 4 used by ARGB_8888, halving the
            // memory the retry needs.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            imageBitmap = BitmapFactory.decodeFile(uri.getPath(), options);
        }
        // Reached with null only when the retry also failed to decode; an error thrown by the
        // retry itself propagates instead.
        if (imageBitmap == null)
            throw new IOException("Cannot decode " + uri.getPath());
        return imageBitmap;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public static int sizeOf(Bitmap data) {
        // getByteCount exists from API 12. Before that, row stride times height gives the same
        // count; for example, 1000 x 800 ARGB_8888 gives 4000 x 800 = 3,200,000 bytes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
            return data.getRowBytes() * data.getHeight();
        } else {
            return data.getByteCount();
        }
    }

}
