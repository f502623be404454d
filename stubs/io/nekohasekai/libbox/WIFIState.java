// Stand-in for sing-box's libbox (not served; the real one is Android-native): the host's Wi-Fi state.
package io.nekohasekai.libbox;

public class WIFIState {
}
