// Stand-in for sing-box's libbox (not served; the real one is Android-native): told of default-interface changes.
package io.nekohasekai.libbox;

public interface InterfaceUpdateListener {
}
