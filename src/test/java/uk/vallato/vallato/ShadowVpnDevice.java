/*
 * Robolectric shadow of VpnService and its Builder. protect and the Builder's address, route and
 * DNS calls append to static lists that tests read and then reset with clear. establish returns a
 * descriptor on a new temporary file. The lists are static and shared by every shadowed instance,
 * so each test calls clear first, as VpnJobsTest does before each test.
 */
package uk.vallato.vallato;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowVpnService;

/**
 * Test-scope stand-in for Android's VPN device: records protected sockets and what the service's
 * Builder is given (a JVM lacks the address parsing the real Builder does), and establishes on a
 * temporary file. Consent stays Robolectric's: ShadowVpnService.setPrepareResult.
 */
@Implements(VpnService.class)
public class ShadowVpnDevice extends ShadowVpnService {
    public static final List<Integer> protectedFds = new ArrayList<>();
    public static final List<String> addresses = new ArrayList<>();
    public static final List<String> routes = new ArrayList<>();
    public static final List<String> dnsServers = new ArrayList<>();

    public static void clear() {
        protectedFds.clear();
        addresses.clear();
        routes.clear();
        dnsServers.clear();
    }

    @Implementation
    protected boolean protect(int socket) {
        // List.add always returns true, so protect always reports success, and every socket is
        // recorded, duplicates included.
        return protectedFds.add(socket);
    }

    @Implements(VpnService.Builder.class)
    public static class ShadowBuilder {
        @RealObject VpnService.Builder builder;

        @Implementation
        protected VpnService.Builder addAddress(String address, int prefixLength) {
            addresses.add(address + "/" + prefixLength);
            return builder;
        }

        @Implementation
        protected VpnService.Builder addRoute(String address, int prefixLength) {
            routes.add(address + "/" + prefixLength);
            return builder;
        }

        @Implementation
        protected VpnService.Builder addDnsServer(String address) {
            dnsServers.add(address);
            return builder;
        }

        @Implementation
        protected ParcelFileDescriptor establish() throws IOException {
            // Each call makes a fresh empty file, removed when the JVM exits, opened read-write so
            // the service holds a real descriptor it can close.
            File tun = File.createTempFile("tun", null);
            tun.deleteOnExit();
            return ParcelFileDescriptor.open(tun, ParcelFileDescriptor.MODE_READ_WRITE);
        }
    }
}
