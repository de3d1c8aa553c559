package com.nordabex.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

/** Images over HTTP from a server on 127.0.0.1, the memory cache, and the round transform. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

    private HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();
    private String base;

    @Before
    public void serveAPicture() throws Exception {
        Bitmap picture = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] body = png.toByteArray();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            boolean found = exchange.getRequestURI().getPath().endsWith(".png");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            if (found) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private static class Result implements ImageLoader.LoadCallback {
        boolean started;
        Bitmap bitmap;
        boolean failed;

        public void onStart() { started = true; }
        public void onLoaded(String url, Bitmap bitmap) { this.bitmap = bitmap; }
        public void onError(Throwable error) { failed = true; }

        boolean done() { return bitmap != null || failed; }
    }

    private static void waitFor(Result result) throws InterruptedException {
        for (int i = 0; i < 500 && !result.done(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void loadsOverHttpThenHitsTheCache() throws InterruptedException {
        String url = base + "face.png";
        Result first = new Result();
        new ImageLoader(RuntimeEnvironment.getApplication()).loadImage(url, first);
        assertTrue(first.started);
        waitFor(first);
        assertEquals(40, first.bitmap.getWidth());
        assertEquals(Color.RED, first.bitmap.getPixel(5, 5));

        Result second = new Result();
        new ImageLoader(RuntimeEnvironment.getApplication()).loadImage(url, second);
        // a hit answers at once, without a request
        assertNotNull(second.bitmap);
        assertEquals(1, requests.get());
    }

    @Test
    public void missingImageIsAnError() throws InterruptedException {
        Result result = new Result();
        new ImageLoader(RuntimeEnvironment.getApplication()).loadImage(base + "missing", result);
        waitFor(result);
        assertTrue(result.failed);
    }

    @Test
    public void roundImageIsASquareWithClearCorners() throws InterruptedException {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        new ImageLoader(RuntimeEnvironment.getApplication()).displayRoundImage(base + "round.png", view);
        for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap round = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(20, round.getWidth());
        assertEquals(20, round.getHeight());
        assertEquals(0, Color.alpha(round.getPixel(0, 0)));
        assertEquals(Color.RED, round.getPixel(10, 10));
    }
}
