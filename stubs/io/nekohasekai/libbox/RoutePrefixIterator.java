// Stand-in for sing-box's libbox (not served; the real one is Android-native): iterates route prefixes.
package io.nekohasekai.libbox;

public interface RoutePrefixIterator {
    boolean hasNext();
    RoutePrefix next();
}
