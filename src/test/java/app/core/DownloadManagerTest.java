/*
 * Runs DownloadManager against a local HTTP server: a download must land at the target path,
 * replace older content and report that path, and a missing file must report an error. Callbacks
 * are recorded as strings while the test idles the main looper.
 */
package app.core;

import static com.dorratro.app.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import game.sdk.bridge.PurchaseCallback;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private final List<String> results = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which each test reads back to build its URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pack.zip", exchange -> {
            byte[] body = "picture pack".getBytes(StandardCharsets.UTF_8);
            // The length is fixed to the body, so the client reads exactly these 12 bytes.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * The test expects success through onPurchaseError with the target path and failure through
     * onProgress with -1, so each label records which method was called.
     */
    private final PurchaseCallback callback = new PurchaseCallback() {
        @Override
        public void onProgress(int percent, String message) {
            results.add("error " + percent);
        }

        @Override
        public void onPurchaseError(String status) {
            results.add("done " + status);
        }
    };

    /**
     * Polls at most 100 times, 50 ms apart (about 5 s), and runs main-looper tasks after each
     * sleep. It stops at the first result.
     */
    private void awaitResult() throws InterruptedException {
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    @Test
    public void downloadsIntoNewFolderAndReportsThePathOnTheMainThread() throws Exception {
        // Neither packs nor packs/1 exists yet, so the download has to create the folders.
        File target = new File(folder.getRoot(), "packs/1/data.zip");
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/pack.zip";

        DownloadManager.getInstance().download(url, target.getPath(), callback);
        awaitResult();

        assertEquals("[done " + target.getPath() + "]", results.toString());
        assertEquals("picture pack", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
        assertTrue(DownloadManager.getInstance().getTaskMap().isEmpty());
    }

    @Test
    public void downloadOverALongerOldFileKeepsOnlyTheNewBytes() throws Exception {
        File target = folder.newFile("old.zip");
        // The old content is longer than the 12 new bytes, so any leftover bytes would show up in
        // the comparison.
        Files.write(target.toPath(), "an older and much longer picture pack".getBytes(StandardCharsets.UTF_8));
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/pack.zip";

        DownloadManager.getInstance().download(url, target.getPath(), callback);
        awaitResult();

        assertEquals("[done " + target.getPath() + "]", results.toString());
        assertEquals("picture pack", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void missingFileReportsAnError() throws Exception {
        // No context matches this path, so the server answers 404.
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/missing.zip";

        DownloadManager.getInstance().download(url, new File(folder.getRoot(), "x.zip").getPath(), callback);
        awaitResult();

        assertEquals("[error -1]", results.toString());
    }
}
