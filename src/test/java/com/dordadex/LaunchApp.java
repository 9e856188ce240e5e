package com.dordadex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The launcher run (see README): starts the app from SplashScreen against the server at the
 * -Dbase_url address and writes the login screen it reaches to target/login.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        // This address is used when no -Dbase_url is given.
        String baseUrl = System.getProperty("base_url", "http://127.0.0.1:8080/apiV5/");
        // commit writes synchronously, so the address is stored before the app starts and reads
        // it.
        RuntimeEnvironment.getApplication().getSharedPreferences("IWALOGIN", Context.MODE_PRIVATE).edit()
                .putString("base_url", baseUrl).commit();
        View root = AppTest.launch().getWindow().getDecorView();
        // createBitmap throws if the view has not been laid out to a non-zero width and height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/login.png")) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
