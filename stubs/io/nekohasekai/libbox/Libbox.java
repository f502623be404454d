// Stand-in for sing-box's libbox (not served; the real one is Android-native): builds a
// service from a JSON config; the core's own networking is not rebuilt.
package io.nekohasekai.libbox;

import org.json.JSONObject;

public final class Libbox {
    public static int CommandClashMode;

    /** The real core prepares its working folders here; this stand-in needs none. */
    public static void setup(String basePath, String workingPath, String tempPath, boolean isTVOS) {
    }

    /** Throws on a config that isn't a JSON object. */
    public static BoxService newService(String configContent, PlatformInterface platform) throws Exception {
        return new BoxService(new TunOptions(new JSONObject(configContent)), platform);
    }
}
