// Stand-in for sing-box's libbox (not served; the real one is Android-native): a service
// that asks its platform for the TUN device on start.
package io.nekohasekai.libbox;

public class BoxService {
    private final TunOptions options;
    private final PlatformInterface platform;

    BoxService(TunOptions options, PlatformInterface platform) {
        this.options = options;
        this.platform = platform;
    }

    public void start() throws Exception {
        if (platform.openTun(options) < 0) throw new Exception("openTun failed");
    }

    /** The service closes the TUN descriptor itself; this stand-in holds nothing else. */
    public void close() {
    }
}
