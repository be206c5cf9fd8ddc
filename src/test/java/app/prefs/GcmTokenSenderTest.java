/*
 * Runs a GcmTokenSender against an AppServiceStub built from apps.tsv, checks the posted app_id
 * and device_token and the response the sender keeps, then stops the server and checks that a
 * second send leaves a "Fail 1" log entry.
 */
package app.prefs;

import static org.junit.Assert.assertEquals;

import com.norbera.videoplayer.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import standin.AppServiceStub;

@RunWith(RobolectricTestRunner.class)
public class GcmTokenSenderTest {
    @Test
    public void postsTheTokenAndKeepsTheAnswer() throws Exception {
        AppServiceStub service = new AppServiceStub(new File("stubs/catalogue/apps.tsv"), 80);
        try {
            final GcmTokenSender sender = new GcmTokenSender(AppHost.app());
            sender.execute("token-1");
            AppHost.await(() -> sender.responseJson != null);
            assertEquals("684", service.registrations.get(0).get("app_id"));
            assertEquals("token-1", service.registrations.get(0).get("device_token"));
            assertEquals("token-1", sender.responseJson.getString("device_token"));
        } finally {
            // Stopping in finally frees the server even when an assertion fails, and the no-server
            // half below depends on it being stopped.
            service.stop();
        }

        // With no server, the failure is only logged.
        new GcmTokenSender(AppHost.app()).execute("token-2");
        AppHost.await(() -> !ShadowLog.getLogsForTag("Fail 1").isEmpty());
    }
}
