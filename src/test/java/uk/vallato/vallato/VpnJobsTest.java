/*
 * Robolectric tests of the VPN flow driven from the Dart side: a connect call on the engine
 * channel, the consent step, the START and stop intents, VallaToVpnService running the stub libbox
 * core against ShadowVpnDevice, and the status and error messages sent back to Dart. Each test
 * starts from a fresh MainActivity and cleared shadow lists. Robolectric only records started
 * services, so each test runs the service by hand from the intent the activity started.
 */
package uk.vallato.vallato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVpnService;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowVpnDevice.class, ShadowVpnDevice.ShadowBuilder.class})
public class VpnJobsTest {
    static final String CONFIG = "{\"dns\":{\"servers\":[{\"address\":\"tls://9.9.9.9\"}]},"
        + "\"inbounds\":[{\"type\":\"tun\",\"address\":[\"172.19.0.1/30\",\"fdfe::1/126\"]}]}";

    MainActivity activity;
    DartSide dart;

    @Before
    public void start() {
        ShadowVpnDevice.clear();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = new DartSide(activity, "uk.vallato.vpn/engine");
    }

    void connect(String config) {
        dart.send("connect", Map.of("config", config, "serverIp", "203.0.113.7"));
    }

    /** Runs the service from the intent the activity started, and waits for its start thread. */
    ServiceController<VallaToVpnService> runService(int heardCount) throws InterruptedException {
        // Consumes the queued intent, so a later call gets the next one; peekNextStartedService
        // leaves it queued for this method.
        Intent intent = shadowOf(activity.getApplication()).getNextStartedService();
        ServiceController<VallaToVpnService> service =
            Robolectric.buildService(VallaToVpnService.class, intent).create().startCommand(0, 1);
        // Polls up to 500 times at 10 ms, about five seconds, idling the main looper each time so
        // that messages posted from the start thread reach Dart. It stops once heard holds
        // heardCount entries, and returns anyway if that count is never reached.
        for (int i = 0; i < 500 && dart.heard.size() < heardCount; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return service;
    }

    @Test
    public void connectsAndDisconnectsWithConsentGiven() throws Exception {
        // A null prepare result means consent is already given, so connect starts the service
        // directly instead of asking.
        ShadowVpnService.setPrepareResult(null);
        connect(CONFIG);
        Intent started = shadowOf(activity.getApplication()).peekNextStartedService();
        assertEquals("START", started.getAction());
        assertEquals(CONFIG, started.getStringExtra("config"));
        assertEquals("203.0.113.7", started.getStringExtra("server_ip"));

        VallaToVpnService service = runService(1).get();
        assertEquals(List.of("172.19.0.1/30"), ShadowVpnDevice.addresses);
        assertEquals(List.of("0.0.0.0/0", "::/0"), ShadowVpnDevice.routes);
        assertEquals(List.of("9.9.9.9", "8.8.8.8"), ShadowVpnDevice.dnsServers);
        assertEquals(List.of("onStatusChanged=connected"), dart.heard);
        assertEquals("VPN подключён", shadowOf(service).getLastForegroundNotification()
            .extras.getString("android.text"));
        service.autoDetectInterfaceControl(42);
        assertEquals(List.of(42), ShadowVpnDevice.protectedFds);
        dart.send("isConnected", null);

        dart.send("disconnect", null);
        Intent stop = shadowOf(activity.getApplication()).getNextStartedService();
        // The stop intent is handed to the same service instance with start id 2, and idling the
        // looper delivers the disconnected status.
        service.onStartCommand(stop, 0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onStatusChanged=disconnected", dart.heard.get(1));
        dart.send("isConnected", null);
        // In order: connect, the first isConnected, disconnect, and finally isConnected after the
        // stop, which is false.
        assertEquals(List.of(true, true, true, false), dart.answers);
        assertNull(service.tunFd);
    }

    @Test
    public void consentRequestStartsTheServiceOnlyWhenGranted() {
        connect(CONFIG);
        // Without setPrepareResult(null), connect is expected to launch the consent activity with
        // request code 24601 instead of starting the service.
        assertEquals(24601, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        activity.onActivityResult(24601, Activity.RESULT_CANCELED, null);
        // A cancelled result answers the pending connect with VPN_DENIED and starts no service;
        // the second connect gets true once consent is granted.
        assertEquals(List.of("error:VPN_DENIED"), dart.answers);
        assertNull(shadowOf(activity.getApplication()).getNextStartedService());

        connect(CONFIG);
        activity.onActivityResult(24601, Activity.RESULT_OK, null);
        assertEquals(true, dart.answers.get(1));
        Intent started = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(CONFIG, started.getStringExtra("config"));
    }

    @Test
    public void failuresShutDownAndReportDisconnected() throws Exception {
        ShadowVpnService.setPrepareResult(null);
        String message = "";
        // Captures org.json's own message for this input, so the expected onError text matches
        // whatever the library reports.
        try {
            new JSONObject("not json");
        } catch (Exception e) {
            message = e.getMessage();
        }
        connect("not json");
        VallaToVpnService service = runService(3).get();
        // A config that is not JSON is expected to give disconnected, then the parse error, then
        // disconnected again, before the service stops itself.
        assertEquals(List.of("onStatusChanged=disconnected", "onError=" + message,
            "onStatusChanged=disconnected"), dart.heard);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(service.boxService);

        // An empty config also ends in stopSelf, and its disconnected is the fourth heard entry.
        connect("");
        assertTrue(shadowOf(runService(4).get()).isStoppedBySelf());
        assertEquals("onStatusChanged=disconnected", dart.heard.get(3));

        dart.send("reconnect", null);
        dart.send(null, null);
        // The two trues answer the two connects; reconnect and a null method name each give
        // notImplemented.
        assertEquals(List.of(true, true, "notImplemented", "notImplemented"), dart.answers);
    }

    @Test
    public void revokeShutsDown() throws Exception {
        ShadowVpnService.setPrepareResult(null);
        connect(CONFIG);
        VallaToVpnService service = runService(1).get();
        // onRevoke is expected to send disconnected to Dart, clear the static connected flag and
        // drop the TUN descriptor; idling the looper delivers any message posted to the main
        // thread.
        service.onRevoke();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onStatusChanged=disconnected", dart.heard.get(1));
        assertFalse(VallaToVpnService.connected);
        assertNull(service.tunFd);
    }
}
