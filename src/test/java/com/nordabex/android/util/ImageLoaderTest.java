/*
 * Serves a 40 by 20 red PNG from a JDK HttpServer on a free local port and counts its requests.
 * Paths ending in broken.png get half the bytes and then an exception, slow.png waits 300 ms,
 * other .png paths get the whole picture, and anything else gets 404. The tests call ImageLoader
 * and poll the main looper until a callback or an ImageView drawable arrives. They check caching,
 * failure, styled and round images, and a view that is reused for a second image.
 */
package com.nordabex.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

/** Images over HTTP from a server on 127.0.0.1, the memory cache, and the round transform. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    /**
     * The handler runs on server threads while the test reads the count, so the counter must be
     * atomic.
     */
    private final AtomicInteger requests = new AtomicInteger();
    private String base;

    @Before
    public void serveAPicture() throws Exception {
        // The 40-pixel width tells the plain bitmap apart from the transformed ones, which come
        // out 180 and 20 wide.
        Bitmap picture = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] body = png.toByteArray();
        // Port 0 lets the system pick a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("broken.png")) {
                // half the picture, then the connection is dropped
                exchange.sendResponseHeaders(200, 0);
                exchange.getResponseBody().write(body, 0, body.length / 2);
                exchange.getResponseBody().flush();
                throw new IOException("dropped");
            }
            if (path.endsWith("slow.png")) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                }
            }
            boolean found = exchange.getRequestURI().getPath().endsWith(".png");
            // A length of -1 sends a response with no body.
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

    /**
     * Records the callbacks; done() becomes true once a bitmap or an error has arrived.
     */
    private static class Result implements ImageLoader.LoadCallback {
        boolean started;
        Bitmap bitmap;
        boolean failed;

        public void onStart() { started = true; }
        public void onLoaded(String url, Bitmap bitmap) { this.bitmap = bitmap; }
        public void onError(Throwable error) { failed = true; }

        boolean done() { return bitmap != null || failed; }
    }

    /**
     * Polls up to 500 times, 10 ms apart, idling the main looper so that posted callbacks run; on
     * timeout it returns quietly and the next assertion fails.
     */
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
        // onStart is called synchronously inside loadImage.
        assertTrue(first.started);
        waitFor(first);
        assertEquals(40, first.bitmap.getWidth());
        assertEquals(Color.RED, first.bitmap.getPixel(5, 5));

        Result second = new Result();
        // A second ImageLoader instance still hits, so the memory cache is shared between
        // instances, and the hit calls back synchronously.
        new ImageLoader(RuntimeEnvironment.getApplication()).loadImage(url, second);
        // a hit answers at once, without a request
        assertNotNull(second.bitmap);
        assertEquals(1, requests.get());
    }

    @Test
    public void missingOrCutImageIsAnErrorAndNothingIsCached() throws InterruptedException {
        Result result = new Result();
        new ImageLoader(RuntimeEnvironment.getApplication()).loadImage(base + "missing", result);
        waitFor(result);
        assertTrue(result.failed);

        File cache = folder.getRoot();
        Result cut = new Result();
        // After a cut download, the cache directory passed in must stay empty, so no partial file
        // is left on disk.
        new ImageLoader(RuntimeEnvironment.getApplication(), cache).loadImage(base + "broken.png", cut);
        waitFor(cut);
        assertTrue(cut.failed);
        assertEquals(0, cache.list().length);
    }

    private static void waitForImage(ImageView view) throws InterruptedException {
        for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void styledImagesLeaveThePlainOneInTheCache() throws InterruptedException {
        ImageLoader loader = new ImageLoader(RuntimeEnvironment.getApplication());
        String url = base + "snapshot.png";
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // Style 1 with false turns the 40-pixel source into a bitmap 180 pixels wide.
        loader.displayImageWithStyle(url, view, 1, false);
        waitForImage(view);
        assertEquals(180, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
        // again, from the cache
        loader.displayImageWithStyle(url, view, 1, false);
        assertEquals(180, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
        Result plain = new Result();
        // A plain load after the styled ones answers synchronously with the untouched 40-pixel
        // bitmap, not recycled, so styling never replaced or freed the cached original.
        loader.loadImage(url, plain);
        assertEquals(40, plain.bitmap.getWidth());
        assertFalse(plain.bitmap.isRecycled());
    }

    @Test
    public void aReusedViewKeepsTheImageItWantsLast() throws Exception {
        ImageLoader loader = new ImageLoader(RuntimeEnvironment.getApplication());
        Result cached = new Result();
        loader.loadImage(base + "cached.png", cached);
        waitFor(cached);
        ImageView row = new ImageView(RuntimeEnvironment.getApplication());
        // The same view first asks for the slow image and then for the cached one. The first loop
        // waits until the slow image has reached the cache. The second idles 20 more times, so
        // that a late callback for it has run before the view is checked for the cached bitmap
        // itself.
        loader.displayImage(base + "slow.png", row);
        loader.displayImage(base + "cached.png", row);
        for (int i = 0; i < 500 && loader.getBitmap(base + "slow.png") == null; i++) {
            Thread.sleep(10);
        }
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(((BitmapDrawable) row.getDrawable()).getBitmap() == cached.bitmap);
    }

    @Test
    public void roundImageIsASquareWithClearCorners() throws InterruptedException {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // From a 40 by 20 source the round image is a 20 by 20 square, the side of the shorter
        // edge, with a transparent corner and a red centre.
        new ImageLoader(RuntimeEnvironment.getApplication()).displayRoundImage(base + "round.png", view);
        waitForImage(view);
        Bitmap round = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(20, round.getWidth());
        assertEquals(20, round.getHeight());
        assertEquals(0, Color.alpha(round.getPixel(0, 0)));
        assertEquals(Color.RED, round.getPixel(10, 10));
    }
}
