/*
 * Serves 200000 seeded random bytes from a local HttpServer at /files/app.bin and downloads them
 * through RetrofitDownloadManager with a recording adapter. It idles the main looper until one of
 * the three end callbacks has fired. One test checks the saved bytes, the reported path and the
 * final progress figures. The other asks for a path with no handler and expects status 404, no
 * file and no progress with a byte count.
 */
package com.fendatix.common.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RetrofitDownloadManagerTest {

    /**
     * Filled in startServer from Random(7), so every run serves the same bytes.
     */
    private final byte[] content = new byte[200_000];
    private HttpServer server;
    private String base;

    /** 记录回调 */
    private static class Recorder extends RetrofitDownloadAdapter {
        /**
         * Starting at -2 lets a test tell a missing progress report apart from a real count; the
         * failure test only requires the value to stay negative.
         */
        long lastTotal = -2;
        long lastDownloaded = -2;
        String successPath;
        int failureStatus;
        Throwable error;

        /**
         * Any one of the three end callbacks ends the wait in download.
         */
        boolean finished() {
            return successPath != null || failureStatus != 0 || error != null;
        }

        @Override
        public void onDownloading(int status, String message, long totalBytes, long downloadedBytes) {
            lastTotal = totalBytes;
            lastDownloaded = downloadedBytes;
        }

        @Override
        public void onDownloadSuccess(int status, String absolutePath) {
            successPath = absolutePath;
        }

        @Override
        public void onDownloadFailure(int status, String message) {
            failureStatus = status;
        }

        @Override
        public void onDownloadError(Throwable t) {
            error = t;
        }
    }

    @Before
    public void startServer() throws Exception {
        new Random(7).nextBytes(content);
        // Port 0 lets the system choose a free port, which is read back below to build base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/app.bin", exchange -> {
            // The exact length is sent as the response length, and the test expects the final
            // reported total to equal it.
            exchange.sendResponseHeaders(200, content.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(content);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private Recorder download(String url, File file) throws InterruptedException {
        Recorder recorder = new Recorder();
        RetrofitDownloadConfig config = new RetrofitDownloadConfig.Builder(RuntimeEnvironment.getApplication())
                .setSavingFile(file).setRetrofitDownloadAdapter(recorder).build();
        new RetrofitDownloadManager(config).downloadFile(url);
        // The loop waits at most 500 rounds of 20 ms, about ten seconds, and idles first so that
        // callbacks posted to the main looper are delivered.
        for (int i = 0; i < 500 && !recorder.finished(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return recorder;
    }

    @Test
    public void downloadWritesTheFileAndReportsProgressToCompletion() throws Exception {
        // Nothing here creates the update folder, so a passing test shows the file was written
        // into it anyway.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "update/app.bin");
        Recorder recorder = download(base + "/files/app.bin", file);

        assertNull(recorder.error);
        assertEquals(file.getAbsolutePath(), recorder.successPath);
        assertArrayEquals(content, Files.readAllBytes(file.toPath()));
        // The last progress report must give the full length as both the total and the downloaded
        // count.
        assertEquals(content.length, recorder.lastTotal);
        assertEquals(content.length, recorder.lastDownloaded);
    }

    @Test
    public void missingFileReportsFailureAndWritesNothing() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.bin");
        Recorder recorder = download(base + "/files/missing.bin", file);

        assertEquals(404, recorder.failureStatus);
        assertNull(recorder.successPath);
        // A 404 must leave no file at the saving path.
        assertFalse(file.exists());
        assertTrue(recorder.lastDownloaded < 0);
    }
}
