/*
 * Tests ImageLoad against a real HTTP exchange: a downloaded image lands where the cache lookup
 * finds it, a 404 yields false and no file, a URL decodes into a bitmap of the served size, and
 * clearCache removes the stored file. setUp encodes a blank 8 by 6 PNG and serves it from an
 * in-process server on a free local port, answering /boot.png with it and every other path with a
 * 404; tearDown stops the server after each test.
 */
package com.Nornetec.ImageLoad;

import android.content.Context;
import android.graphics.Bitmap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The application (NornetecApplication) sets Fresco up; images come from a local server.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageLoadTest {

    private HttpServer server;
    private byte[] png;
    private String baseUrl;

    @Before
    public void setUp() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Blank ARGB image whose 8 by 6 size is what the decoded bitmap is checked against later.
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_ARGB), "png", out);
        png = out.toByteArray();
        // Port 0 lets the system choose a free port, which is read back to build baseUrl.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                boolean found = exchange.getRequestURI().getPath().equals("/boot.png");
                // A length of -1 sends the 404 with no body, so nothing is written after the
                // headers.
                exchange.sendResponseHeaders(found ? 200 : 404, found ? png.length : -1);
                OutputStream body = exchange.getResponseBody();
                if (found) {
                    body.write(png);
                }
                body.close();
            }
        });
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void downloadKeepsTheImageWhereSplashLooksForItUntilTheCacheIsCleared() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        ImageLoad imageLoad = ImageLoad.getInstance(context);
        // The download goes to this absolute directory, while hasImageCache and getStorePath name
        // the same file relative to the store root, so the test holds only if both routes reach
        // one file.
        String dir = ImageLoad.getDefaultPath(context) + "boot_image";

        assertTrue(imageLoad.downloadImage(baseUrl + "boot.png", dir, "3boot_img.png"));
        assertTrue(ImageLoad.hasImageCache("boot_image/3boot_img.png", context));
        assertArrayEquals(png, Files.readAllBytes(new File(ImageLoad.getStorePath(context) + "/boot_image/3boot_img.png").toPath()));

        assertFalse(imageLoad.downloadImage(baseUrl + "missing.png", dir, "4boot_img.png"));
        assertFalse(ImageLoad.hasImageCache("boot_image/4boot_img.png", context));

        Bitmap bitmap = imageLoad.getBitmap(baseUrl + "boot.png");
        assertEquals(8, bitmap.getWidth());
        assertEquals(6, bitmap.getHeight());

        imageLoad.clearCache();
        assertFalse(ImageLoad.hasImageCache("boot_image/3boot_img.png", context));
    }
}
