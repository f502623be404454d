/*
 * Runs one deferred action on the VPN service, chosen by kind when it is built. VpnStatusRunnable
 * posts it to the service's main handler with kind 0 after libbox starts, or with kind 1 after the
 * start fails.
 */
package app.vpn;

import android.util.Log;

import uk.vallato.vallato.VallaToVpnService;

/** Kind 0 shows the foreground notification; any other kind stops the VPN. */
public final class ForegroundRunnable implements Runnable {

    public final int kind;

    public final VallaToVpnService service;

    public ForegroundRunnable(VallaToVpnService service, int kind) {
        this.kind = kind;
        this.service = service;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                try {
                    service.startForeground(1, service.createNotification("VPN \u043f\u043e\u0434\u043a\u043b\u044e\u0447\u0451\u043d"));
                } catch (Exception e) {
                    // A failure to enter the foreground is only logged, and the run returns
                    // without shutting the service down.
                    Log.e("ExampleVPN", "Foreground notification error: " + e.getMessage(), e);
                }
                return;
            default:
                service.shutdown();
        }
    }
}
