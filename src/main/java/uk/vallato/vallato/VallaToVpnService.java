/*
 * Runs the VPN as a foreground service and serves as the platform side of the libbox engine.
 * onCreate creates the notification channel, goes to the foreground and calls Libbox.setup with
 * directories under the app's data dir. A START intent with a non-empty config hands the work to a
 * VpnStatusRunnable on a new thread, and openTun turns libbox TunOptions into an established TUN
 * interface. shutdown closes the box service and the descriptor, clears the static connected flag
 * and reports "disconnected" to the static listener. STOP, onDestroy, onRevoke and any exception
 * in onStartCommand all lead there.
 */
package uk.vallato.vallato;

import app.vpn.WindowHelpers;
import app.vpn.VpnCompatHelpers;
import app.vpn.VpnStatusRunnable;
import app.vpn.VpnStatusListener;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.VpnService;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.system.OsConstants;
import android.util.Log;

import io.nekohasekai.libbox.BoxService;
import io.nekohasekai.libbox.InterfaceUpdateListener;
import io.nekohasekai.libbox.Libbox;
import io.nekohasekai.libbox.NetworkInterfaceIterator;
import io.nekohasekai.libbox.PlatformInterface;
import io.nekohasekai.libbox.RoutePrefix;
import io.nekohasekai.libbox.RoutePrefixIterator;
import io.nekohasekai.libbox.TunOptions;
import io.nekohasekai.libbox.WIFIState;

import java.io.File;

/**
 * Hosts the libbox tunnel. Android supplies the TUN descriptor through openTun and socket
 * protection through autoDetectInterfaceControl. The static connected flag and statusListener carry
 * state to the app.
 */
public final class VallaToVpnService extends VpnService implements PlatformInterface {

    private static final String TAG = "VallaToVPN";
    /**
     * Static, so the app side can read the state and receive status strings without binding to the
     * service.
     */
    public static VpnStatusListener statusListener;
    public static boolean connected = false;

    public BoxService  boxService;
    public ParcelFileDescriptor tunFd;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Each close runs in its own try, so one failure does not stop the rest. The fields are set to
     * null so that a second call, such as STOP followed by onDestroy, closes nothing twice.
     */
    public void shutdown() {
        try { if (boxService != null) boxService.close(); } catch (Exception e) { Log.w(TAG, "boxService close: " + e.getMessage()); }
        boxService = null;
        try { if (tunFd != null) tunFd.close(); } catch (Exception e) { Log.w(TAG, "tunFd close: " + e.getMessage()); }
        tunFd = null;
        connected = false;
        VpnStatusListener l = statusListener;
        if (l != null) l.invoke("disconnected");
        // Removes the notification together with the foreground state before the service stops
        // itself.
        try { stopForeground(STOP_FOREGROUND_REMOVE); } catch (Exception ignore) {}
        try { stopSelf(); } catch (Exception ignore) {}
    }

    public Notification createNotification(String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return VpnCompatHelpers.createVpnNotificationBuilder(this)
                .setContentTitle("VallaTo VPN")
                .setContentText(text)
                .setSmallIcon(android.R.drawable.ic_lock_lock)
                .setOngoing(true)
                .build();
        } else {
            return new Notification.Builder(this)
                .setContentTitle("VallaTo VPN")
                .setContentText(text)
                .setSmallIcon(android.R.drawable.ic_lock_lock)
                .build();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                VpnCompatHelpers.doNothing();
                NotificationChannel ch = VpnCompatHelpers.createVpnNotificationChannel();
                VpnCompatHelpers.setChannelDescription(ch);
                NotificationManager nm = getSystemService(NotificationManager.class);
                if (nm != null) nm.createNotificationChannel(ch);
            }
            // Runs in onCreate, before any start command is handled. Its try block is separate, so
            // a failure here is only logged and Libbox setup still runs.
            startForeground(1, createNotification("Подключение..."));
        } catch (Exception e) {
            Log.e(TAG, "onCreate foreground error: " + e.getMessage(), e);
        }
        try {
            String filesDir = getApplicationInfo().dataDir + "/files";
            String cacheDir = getApplicationInfo().dataDir + "/cache";
            // mkdirs does nothing when a directory already exists, so this is safe on every
            // create.
            new File(filesDir).mkdirs();
            new File(cacheDir).mkdirs();
            Libbox.setup(filesDir, cacheDir, filesDir, false);
        } catch (Exception e) {
            Log.e(TAG, "Libbox setup error: " + e.getMessage(), e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // A sticky restart by the system delivers a null intent. That case, like an unknown
            // action, falls through to START_NOT_STICKY without starting a tunnel.
            String action = intent != null ? intent.getAction() : null;
            if (action != null) {
                switch (action) {
                    case "START": {
                        String cfg = intent.getStringExtra("config");
                        if (cfg == null || cfg.isEmpty()) {
                            Log.e(TAG, "Empty config, stopping");
                            shutdown();
                            return START_NOT_STICKY;
                        }
                        // The tunnel starts off the main thread so onStartCommand returns at once.
                        // START_STICKY asks the system to recreate the service if it is killed.
                        Thread vpnThread = new Thread(new VpnStatusRunnable(0, cfg, this));
                        vpnThread.start();
                        return START_STICKY;
                    }
                    case "STOP": {
                        shutdown();
                        return START_NOT_STICKY;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "onStartCommand crash: " + e.getMessage(), e);
            // The "error:" prefix lets the listener tell a failure apart from a plain status word
            // such as "disconnected".
            String err = "error:" + e.getMessage();
            VpnStatusListener l = statusListener;
            if (l != null) l.invoke(err);
            shutdown();
        }
        return START_NOT_STICKY;
    }

    // PlatformInterface

    @Override public boolean usePlatformAutoDetectInterfaceControl() { return true; }
    @Override public void autoDetectInterfaceControl(int fd) {
        // protect keeps the engine's own socket out of the VPN, so its outbound traffic is not
        // routed back into the tunnel.
        try { protect(fd); } catch (Exception e) { Log.e(TAG, "protect fd error: " + e.getMessage()); }
    }

    @Override public int openTun(TunOptions options) {
        try {
            // prepare returns an Intent when user consent is still needed. In that case, and on
            // any failure below, -1 tells the caller no descriptor exists.
            Intent prepared = prepare(this);
            if (prepared != null) {
                Log.e(TAG, "openTun: no VPN permission");
                return -1;
            }

            // MTU 1200 with a blocking descriptor; the unmetered setting is only applied on API 29
            // and later.
            Builder b = new Builder().setSession("VallaTo VPN").setMtu(1200);
            b.setBlocking(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                WindowHelpers.setUnmetered(b);
            }

            b.allowFamily(OsConstants.AF_INET);
            b.allowFamily(OsConstants.AF_INET6);

            try {
                RoutePrefixIterator it4 = options.getInet4Address();
                while (it4.hasNext()) {
                    RoutePrefix rp = it4.next();
                    b.addAddress(rp.address(), rp.prefix());
                }
            } catch (Exception e) {
                Log.w(TAG, "inet4 address error, using default: " + e.getMessage());
                b.addAddress("172.19.0.1", 30);
            }

            // Zero-length prefixes for both families send all IPv4 and IPv6 traffic into the
            // tunnel.
            b.addRoute("0.0.0.0", 0);
            b.addRoute("::", 0);

            try { b.addDnsServer(options.getDNSServerAddress()); }
            catch (Exception e) { b.addDnsServer("1.1.1.1"); }
            try { b.addDnsServer("8.8.8.8"); } catch (Exception ignore) {}

            ParcelFileDescriptor fd = b.establish();
            if (fd == null) {
                Log.e(TAG, "openTun: establish() returned null");
                return -1;
            }
            // The descriptor is kept so shutdown can close it. libbox receives only the raw int.
            tunFd = fd;
            return fd.getFd();

        } catch (Exception e) {
            Log.e(TAG, "openTun crash: " + e.getMessage(), e);
            return -1;
        }
    }

    /**
     * This and the callbacks below return fixed answers: an empty package name, -1 for uid and
     * connection owner, and null for the interface list and Wi-Fi state.
     */
    @Override public String packageNameByUid(int uid) { return ""; }

    @Override public void writeLog(String message) { Log.d(TAG, message); }

    @Override public boolean usePlatformDefaultInterfaceMonitor() { return true; }
    /**
     * Both monitor callbacks are empty even though the default-interface monitor is reported as
     * provided by the platform.
     */
    @Override public void startDefaultInterfaceMonitor(InterfaceUpdateListener listener) {}
    @Override public void closeDefaultInterfaceMonitor(InterfaceUpdateListener listener) {}

    @Override public NetworkInterfaceIterator getInterfaces() { return null; }
    @Override public boolean underNetworkExtension() { return false; }
    @Override public boolean includeAllNetworks() { return false; }

    @Override public int findConnectionOwner(int ipProtocol, String sourceAddress, int sourcePort, String destinationAddress, int destinationPort) { return -1; }

    @Override public boolean usePlatformInterfaceGetter() { return true; }
    @Override public int uidByPackageName(String pkg) { return -1; }
    @Override public void clearDNSCache() {}
    @Override public boolean useProcFS() { return false; }

    @Override public WIFIState readWIFIState() { return null; }

    @Override public void onDestroy() {
        try { shutdown(); } catch (Exception ignore) {}
        super.onDestroy();
    }
    @Override public void onRevoke() {
        // The system calls onRevoke when VPN permission is withdrawn, for example when another VPN
        // starts. shutdown then stops this service.
        try { shutdown(); } catch (Exception ignore) {}
        super.onRevoke();
    }

}
