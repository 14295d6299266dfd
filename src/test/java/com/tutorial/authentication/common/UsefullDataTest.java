/*
 * Exercises UsefullData on a plain Activity: files made and cleared in its root folder, image
 * download with a saved copy, the device id and country code, and font loading. The download test
 * runs a local HTTP server. Its first answer is a 20 by 10 PNG and every later answer is plain
 * text, so the second download must fall back to the saved file.
 */
package com.tutorial.authentication.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UsefullDataTest {

    private Activity activity;
    private UsefullData usefullData;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        usefullData = new UsefullData(activity);
    }

    @Test
    public void createFileGivesFreshFileAndDeleteRootDirEmptiesTheFolder() throws IOException {
        File file = usefullData.createFile("notes.txt");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("old");
        }
        // Calling createFile again with the same name must give an empty file, so the old content
        // is gone.
        file = usefullData.createFile("notes.txt");
        assertEquals(0, file.length());
        assertEquals("Drive Links", file.getParentFile().getName());
        usefullData.createFile("other.txt");

        // After deleteRootDir the root folder still lists, so it exists, but it holds no entries:
        // both files are gone.
        usefullData.deleteRootDir(usefullData.getRootFile());
        assertEquals(0, usefullData.getRootFile().list().length);
    }

    @Test
    public void downloadedImageIsSavedAndShown() throws Exception {
        Bitmap served = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        served.compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] body = png.toByteArray();
        // Port 0 lets the system pick a free port, which the test reads back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A one-element array so the handler can swap its reply: every answer after the first is
        // the text not an image.
        final byte[][] reply = {body};
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] answer = reply[0];
                reply[0] = "not an image".getBytes();
                exchange.sendResponseHeaders(200, answer.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(answer);
                }
            }
        });
        server.start();
        try {
            // The saved copy is expected under pic.png, the last segment of this path.
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/images/pic.png";
            assertShown(download(url));
            assertTrue(new File(usefullData.getRootFile(), "pic.png").isFile());
            // A reply that is no image leaves the saved copy, which is shown instead.
            assertShown(download(url));
        } finally {
            server.stop(0);
        }
    }

    /**
     * The helper waits in real time for the download, sleeping 50 ms and then idling the looper.
     * It does this up to 200 times, about 10 s, until the view gets a drawable.
     */
    private ImageView download(String url) throws InterruptedException {
        ImageView imageView = new ImageView(activity);
        activity.setContentView(imageView);
        usefullData.downloadAndDisplayImage(url, imageView, 100);
        for (int i = 0; i < 200 && imageView.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return imageView;
    }

    /**
     * The shown bitmap must keep the served 20 by 10 size; the 100 passed to
     * downloadAndDisplayImage does not resize it here.
     */
    private static void assertShown(ImageView imageView) {
        Bitmap shown = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        assertEquals(20, shown.getWidth());
        assertEquals(10, shown.getHeight());
    }

    @Test
    public void deviceFacts() {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "abc");
        // deviceId is derived from ANDROID_ID; abc must give exactly this string.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", usefullData.deviceId());

        // The default locale is global to the JVM, so finally restores it for later tests.
        Locale locale = Locale.getDefault();
        try {
            Locale.setDefault(Locale.ENGLISH);
            // Locale.ENGLISH has no country, and IN is the expected result for it; CANADA gives
            // its own code, CA.
            assertEquals("IN", UsefullData.getCountryCodeFromDevice());
            Locale.setDefault(Locale.CANADA);
            assertEquals("CA", UsefullData.getCountryCodeFromDevice());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void fontsLoad() {
        assertNotNull(usefullData.getUsedFontLucida());
        assertNotNull(usefullData.getUsedFontArial());
    }
}
