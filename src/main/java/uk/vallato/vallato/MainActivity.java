/*
 * Host activity that creates the VpnEngine when the Flutter engine is configured. It also
 * completes a pending VPN start when the system permission screen returns its result.
 */
package uk.vallato.vallato;

import app.vpn.VpnEngine;

import android.content.Intent;
import android.util.Log;

import embedding.HostActivity;

import engine.FlutterEngine;

import response.Result;

public final class MainActivity extends HostActivity {
    public VpnEngine vpnEngine;

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        // Until this runs vpnEngine is null, and onActivityResult then passes every result to the
        // superclass.
        vpnEngine = new VpnEngine(this, flutterEngine);
    }

    // ────────────────── Permission result ──────────────────

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        VpnEngine ve = vpnEngine;
        // 24601 is the VPN permission request code
        if (ve == null || requestCode != 24601) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        try {
            // On approval the service is started only if a config is pending, with a missing
            // server IP sent as an empty string, and the pending Result gets true. On denial the
            // Result gets a VPN_DENIED error.
            if (resultCode == RESULT_OK) {
                String config = ve.pendingConfig;
                if (config != null) {
                    String ip = ve.pendingServerIp;
                    if (ip == null) ip = "";
                    ve.startVpnService(config, ip);
                }
                Result r = ve.pendingResult;
                if (r != null) r.success(Boolean.TRUE);
            } else {
                Result r = ve.pendingResult;
                if (r != null) r.error("VPN_DENIED", "VPN permission denied by user", null);
            }
        } catch (Exception e) {
            Log.e("VpnEngine", "onActivityResult error: " + e.getMessage(), e);
        }
        // The pending state is cleared after either outcome, even after a logged exception. A
        // later result therefore cannot reuse an old config or answer the same Result twice.
        ve.pendingConfig = null;
        ve.pendingServerIp = null;
        ve.pendingResult = null;
    }
}
