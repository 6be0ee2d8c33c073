/*
 * Checks the upload manager end to end against a real HTTP server on a free loopback port. The
 * server stores the request's Content-Type and body, then answers with a fixed JSON success. The
 * test writes a small file to the app cache and builds a config aimed at that server, with a
 * params map, file key, description and adapter. It then uploads and pumps the main looper until
 * the adapter reports. The assertions check the captured multipart body, the parsed result and the
 * totals from the final progress callback.
 */
package com.fendatix.common.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.fendatix.base.model.PhotoModel;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RetrofitUploadManagerTest {

    /**
     * Created fresh for each test in startServer and stopped in stopServer, so the port in the
     * upload URL belongs to this test's server.
     */
    private HttpServer server;
    /**
     * Set on the server's handler thread before the response is sent, so both are filled by the
     * time the client sees the answer and calls the adapter.
     */
    private String received;
    private String contentType;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress when the
        // URL is built; backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/upload/ossup.do", exchange -> {
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // The whole body is drained into memory before answering, so the multipart text can be
            // searched after the upload returns.
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) body.write(buffer, 0, n);
            }
            // Decoded as UTF-8 so the part headers and the text file content can be matched as
            // plain substrings.
            received = new String(body.toByteArray(), StandardCharsets.UTF_8);
            byte[] answer = "{\"success\":true,\"url\":\"http://127.0.0.1/licence.jpg\"}".getBytes(StandardCharsets.UTF_8);
            // The length is the exact byte count of the answer, so the client reads a complete,
            // fixed-length body.
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void uploadSendsFileAndParamsAndParsesTheAnswer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The file name becomes the filename in the file part's header, which the assertions look
        // for.
        File file = new File(app.getCacheDir(), "licence.jpg");
        Files.write(file.toPath(), "JPEG-BYTES-0123456789".getBytes(StandardCharsets.UTF_8));
        Map<String, Object> params = new HashMap<>();
        params.put("json", "{\"app\":\"rainbow\"}");
        // One-element arrays let the anonymous adapter and the progress lambda hand values back to
        // the test method.
        final PhotoModel[] result = new PhotoModel[1];
        final Throwable[] error = new Throwable[1];
        final long[] progress = {0, 0};

        RetrofitUploadConfig config = new RetrofitUploadConfig.Builder(app)
                .setUploadUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/upload/ossup.do")
                .setParamsMap(params)
                .setFileKey("file")
                .setDescriptionString("upload header image")
                .setRetrofitUploadAdapter(new RetrofitUploadAdapter<PhotoModel>() {
                    @Override
                    public void onUploadSuccess(int code, PhotoModel object) {
                        result[0] = object;
                    }

                    @Override
                    public void onUploadError(Throwable throwable) {
                        error[0] = throwable;
                    }
                })
                .build();
        RetrofitUploadManager manager = new RetrofitUploadManager(config);
        // Only the final callback is kept, so for the 21-byte file both current and total should
        // end at 21.
        manager.setUploadProgressListener((current, total, done) -> {
            if (done) {
                progress[0] = current;
                progress[1] = total;
            }
        });
        manager.uploadFile(file);
        // Polls at most 500 rounds of 20 ms, about 10 s, idling the main looper each round so
        // callbacks posted there run, and stops once either result or error is set.
        for (int i = 0; i < 500 && result[0] == null && error[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertNull(error[0]);
        assertEquals("http://127.0.0.1/licence.jpg", result[0].url);
        // Only the prefix is checked because the boundary parameter follows it.
        assertTrue(contentType, contentType.startsWith("multipart/form-data"));
        assertTrue(received, received.contains("name=\"file\"; filename=\"licence.jpg\""));
        assertTrue(received, received.contains("JPEG-BYTES-0123456789"));
        assertTrue(received, received.contains("name=\"json\"") && received.contains("{\"app\":\"rainbow\"}"));
        assertTrue(received, received.contains("name=\"description\"") && received.contains("upload header image"));
        assertEquals(file.length(), progress[0]);
        assertEquals(file.length(), progress[1]);
    }
}
