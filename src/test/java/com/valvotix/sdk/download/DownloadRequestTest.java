/*
 * Starts a DownloadRequest in HTTP mode at the backend's click URL and checks that the install
 * listener's onResult gets the parsed result: data that mentions the package from the URL query
 * and the tracking parameter string. Save path, option and callback are set to null and onComplete
 * is left empty, so the test checks only what reaches onResult.
 */
package com.valvotix.sdk.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valvotix.sdk.TestServer;
import com.valvotix.sdk.download.parser.DownloadParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadRequestTest {

    @Test
    public void httpModeHandsTheParsedClickToTheListener() throws Exception {
        BackendServer server = TestServer.start();
        final AtomicReference<String[]> box = new AtomicReference<>();
        // The pkg query value "com.a" is what the first assertion looks for in the parsed data.
        new DownloadRequest(RuntimeEnvironment.getApplication(), server.url() + "/ad/click?pkg=com.a")
                .setSavePath(null).setOption(null).setCallback(null).setMode(DownloadMode.HTTP)
                .setParser(new DownloadParser()).setInstallListener(new InstallListener() {
                    public void onResult(String data, String traceInstallParams) {
                        // Both arguments are boxed together so TestServer.await hands them back as
                        // one array.
                        box.set(new String[] {data, traceInstallParams});
                    }

                    public void onComplete(String path, String traceInstallParams, String pageId) {
                    }
                }).start();
        String[] result = TestServer.await(box);
        assertTrue(result[0].contains("com.a"));
        // The tracking parameter string must match exactly what the test server returns for this
        // click.
        assertEquals("utm_source=valvotix&click_id=1", result[1]);
        server.stop();
    }
}
