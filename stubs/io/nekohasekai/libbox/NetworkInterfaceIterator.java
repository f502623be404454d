// Stand-in for sing-box's libbox (not served; the real one is Android-native): the host's network interfaces.
package io.nekohasekai.libbox;

public interface NetworkInterfaceIterator {
}
