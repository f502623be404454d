/*
 * Bridges the Dart side to the VPN service. The constructor registers a method-channel handler
 * that routes calls to connect and disconnect, and it installs a status listener in a static field
 * on the service. connect first checks that libbox loads, then asks for VPN consent through
 * VpnService.prepare. With consent already given it starts the service at once; otherwise it keeps
 * the request in the pending fields until the activity result arrives. The service is driven only
 * by intents with the START or STOP action, and status comes back through VpnStatusListener.
 */
package app.vpn;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;
import android.os.Build;
import android.util.Log;

import engine.FlutterEngine;

import kotlin.jvm.internal.Intrinsics;

import io.nekohasekai.libbox.Libbox;

import messaging.MethodChannel;

import response.Result;

import uk.vallato.vallato.VallaToVpnService;
import uk.vallato.vallato.MainActivity;

/**
 * Manages the VPN connection lifecycle and sends VPN status callbacks over the method channel.
 */
public final class VpnEngine {
    public final Activity activity;
    /**
     * These three fields are filled only while the system consent screen is open. Each new connect
     * overwrites them, so a second request before the answer replaces the stored one.
     */
    public String pendingConfig;
    public String pendingServerIp;
    public Result pendingResult;

    public final MethodChannel channel;

    public VpnEngine(MainActivity mainActivity, FlutterEngine flutterEngine) {
        Intrinsics.checkNotNullParameter(mainActivity, "activity");
        Intrinsics.checkNotNullParameter(flutterEngine, "flutterEngine");
        this.activity = mainActivity;
        // The Dart side must use this channel name to reach the handler.
        this.channel = new MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "uk.vallato.vpn/engine");
        channel.setMethodCallHandler(new VpnMethodCallHandler(this));
        // Because this is a static field, the most recently built VpnEngine receives every status
        // update, and an earlier engine stops getting them.
        VallaToVpnService.statusListener = new VpnStatusListener(this);
    }

    /**
     * Attempt to connect to the VPN service using the provided client configuration JSON
     * and the server IP (string). Requests the user enable VPN permissions if necessary.
     */
    public final void connect(String configJson, String serverIP, Result result) {
        try {
            try {
                // Test that libbox is loaded
                int clashMode = Libbox.CommandClashMode;
            } catch (Throwable _t) {
                Log.e("VpnEngine", "libbox not available: " + _t.getMessage(), _t);
                result.error("LIBBOX_ERROR", "VPN engine not available on this device", null);
                return;
            }

            // prepare returns null when the app already holds VPN consent, and otherwise an Intent
            // for the system consent screen.
            Intent vpnIntent = VpnService.prepare(activity);
            if (vpnIntent != null) {
                // Ask for user permission; the request is kept until the answer arrives
                pendingConfig = configJson;
                pendingServerIp = serverIP;
                pendingResult = result;
                activity.startActivityForResult(vpnIntent, 24601);
            } else {
                // Permission already granted
                startVpnService(configJson, serverIP);
                // success only means the start intent was sent. The real connection state arrives
                // later through onStatusChanged.
                result.success(Boolean.TRUE);
            }
        } catch (Exception e) {
            Log.e("VpnEngine", "connect error: " + e.getMessage(), e);
            try {
                // Replying can itself throw. That is swallowed so no exception leaves connect.
                result.error("VPN_ERROR", e.getMessage(), null);
            } catch (Exception ignored) {}
        }
    }

    /** Disconnects the VPN service. */
    public final void disconnect(Result result) {
        try {
            Intent stopIntent = new Intent(activity, VallaToVpnService.class);
            stopIntent.setAction("STOP");
            // Stopping goes through startService with the STOP action, so the service receives the
            // request instead of being stopped directly.
            activity.startService(stopIntent);
            // Like connect, this reports that the intent was sent, not that the tunnel is down.
            result.success(Boolean.TRUE);
        } catch (Exception e) {
            Log.e("VpnEngine", "disconnect error: " + e.getMessage(), e);
            try {
                result.error("VPN_ERROR", e.getMessage(), null);
            } catch (Exception ignored) {}
        }
    }

    public final void startVpnService(String configJson, String serverIP) {
        try {
            Intent serviceIntent = new Intent(activity, VallaToVpnService.class);
            serviceIntent.setAction("START");
            serviceIntent.putExtra("config", configJson);
            serviceIntent.putExtra("server_ip", serverIP);
            // From Android O, limits on background starts require startForegroundService here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                VpnCompatHelpers.startForegroundService(activity, serviceIntent);
            } else {
                activity.startService(serviceIntent);
            }
        } catch (Exception e) {
            Log.e("VpnEngine", "startService error: " + e.getMessage(), e);
            // Start failures go through the same listener as runtime errors, so Dart receives
            // onStatusChanged "disconnected" followed by onError.
            VpnStatusListener l = VallaToVpnService.statusListener;
            if (l != null) l.invoke("error:" + e.getMessage());
        }
    }

}
