/*
 * Checks ListenerRegistry.download against a StandInServer that is started before each test and
 * stopped after it. The listener lambda records every percent it is given, and StandIn.waitUntil
 * runs the main looper until the expected value appears. One test fetches a real file and then
 * asks for the same URL again. The other asks for a path whose download is expected to fail.
 */
package com.nordabex.android.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;
import testing.StandIn;

/** Downloads from the stand-in: progress to 100 once the file is whole, -1 for a failure. */
@RunWith(RobolectricTestRunner.class)
public class ListenerRegistryTest {

    /**
     * TemporaryFolder gives each test an empty directory and deletes it afterwards, which is what
     * lets the failure test expect an empty folder.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandIn.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void downloadReportsProgressAndKeepsTheFileUnderItsKey() throws Exception {
        // A copy-on-write list, so reads on the test thread need no locking, whichever thread the
        // listener is called on.
        final List<Integer> percents = new CopyOnWriteArrayList<>();
        String url = server.url() + "files/homework1.pdf";
        ListenerRegistry.getInstance().download(folder.getRoot(), url, false, (u, percent, progress, size) -> percents.add(percent));
        StandIn.waitUntil(() -> percents.contains(100));
        // The file is expected in the folder passed to download, named by the URL's hashCode.
        // isDownloading is then asked about that same name.
        File file = new File(folder.getRoot(), String.valueOf(url.hashCode()));
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/homework1.pdf").toPath()), Files.readAllBytes(file.toPath()));
        assertEquals(100, (int) percents.get(percents.size() - 1));
        assertFalse(ListenerRegistry.getInstance().isDownloading(file.getName()));

        // a file that is there is complete at once
        percents.clear();
        ListenerRegistry.getInstance().download(folder.getRoot(), url, false, (u, percent, progress, size) -> percents.add(percent));
        // No looper run happens between the call and this check, so the single 100 must be
        // reported synchronously by the download call itself.
        assertEquals("[100]", percents.toString());
    }

    @Test
    public void failedDownloadReportsMinusOneAndLeavesNoFile() throws Exception {
        final List<Integer> percents = new CopyOnWriteArrayList<>();
        String url = server.url() + "files/none.mp4";
        ListenerRegistry.getInstance().download(folder.getRoot(), url, false, (u, percent, progress, size) -> percents.add(percent));
        StandIn.waitUntil(() -> percents.contains(-1));
        assertTrue(folder.getRoot().list().length == 0);
    }
}
