// Stand-in for sing-box's libbox (not served; the real one is Android-native): a service
// that asks its platform for the TUN device on start.
package io.nekohasekai.libbox;

public class BoxService {
    private final TunOptions options;
    private final PlatformInterface platform;
    private int tunFd = -1;

    BoxService(TunOptions options, PlatformInterface platform) {
        this.options = options;
        this.platform = platform;
    }

    public void start() throws Exception {
        int fd = platform.openTun(options);
        if (fd < 0) throw new Exception("openTun failed");
        tunFd = fd;
    }

    public void close() {
        tunFd = -1;
    }
}
