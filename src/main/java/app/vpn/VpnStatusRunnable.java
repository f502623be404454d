/*
 * A Runnable whose kind picks the job and how first and second are cast: 0 starts libbox for the
 * service, 1 relays a status string to Dart, 2 passes a list to a ListNotifier callback, and any
 * other kind applies a Typeface. In the VPN path, kind 0 starts libbox, sets the static connected
 * flag, posts ForegroundRunnable and reports through the status listener. The listener's calls
 * come back here as kind 1 on the UI thread.
 */
package app.vpn;

import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;

import callbacks.ListNotifier;

import io.nekohasekai.libbox.BoxService;
import io.nekohasekai.libbox.Libbox;

import java.util.ArrayList;

import messaging.MethodChannel;

import uk.vallato.vallato.VallaToVpnService;

import widget.TypefaceApplier;

public final class VpnStatusRunnable implements Runnable {

    public final int kind;

    public final Object first;

    public final Object second;

    public VpnStatusRunnable(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                String configJson = (String) first;

                VallaToVpnService service = (VallaToVpnService) second;
                Handler handler = service.mainHandler;

                try {
                    Log.i("ExampleVPN", "Creating libbox service...");
                    BoxService boxService = Libbox.newService(configJson, service);
                    // The service gets the BoxService before start runs, so it holds the reference
                    // even if start throws.
                    service.boxService = boxService;

                    Log.i("ExampleVPN", "Starting libbox service...");
                    boxService.start();

                    // connected becomes true only after start returns without throwing.
                    VallaToVpnService.connected = true;

                    // Posting makes startForeground run on the main handler's thread, not on the
                    // one that runs this.
                    handler.post(new ForegroundRunnable(service, 0));

                    VpnStatusListener l = VallaToVpnService.statusListener;
                    if (l != null) l.invoke("connected");
                } catch (Exception e) {
                    Log.e("ExampleVPN", "startVpn failed: " + e.getMessage(), e);
                    String msg = e.getMessage();
                    VpnStatusListener l = VallaToVpnService.statusListener;
                    if (l != null) l.invoke("error:" + msg);
                    // The error is reported first, and the shutdown is posted afterwards.
                    handler.post(new ForegroundRunnable(service, 1));
                }
                return;
            case 1:
                String status = (String) first;

                VpnEngine vpnEngine = (VpnEngine) second;
                MethodChannel channel = vpnEngine.channel;

                try {
                    if (status.startsWith("error:")) {
                        // Strips the 6-character "error:" prefix, so "error:timeout" gives
                        // "timeout".
                        String errMsg = status.substring(6);
                        // An error is sent as two calls, a "disconnected" status and then onError,
                        // so Dart sees the state change before the message.
                        channel.invokeMethod("onStatusChanged", "disconnected", null);
                        channel.invokeMethod("onError", errMsg, null);
                    } else {
                        channel.invokeMethod("onStatusChanged", status, null);
                    }
                } catch (Exception e) {
                    // A channel failure is only logged, and the status is not sent again.
                    Log.e("VpnEngine", "statusCallback error: " + e.getMessage());
                }
                return;
            case 2:
                ListNotifier tracker = (ListNotifier) first;
                // The unchecked casts rely on whoever builds a kind 2 runnable passing a
                // ListNotifier and an ArrayList.
                tracker.callback.accept((ArrayList) second);
                return;
            default:
                TypefaceApplier applier = (TypefaceApplier) first;
                applier.applyTypeface((Typeface) second);
                return;
        }
    }
}
