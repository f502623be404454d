// Stand-in for sing-box's libbox (not served; the real one is Android-native): the calls the core
// makes to its host, the VPN service.
package io.nekohasekai.libbox;

public interface PlatformInterface {
    boolean usePlatformAutoDetectInterfaceControl();
    void autoDetectInterfaceControl(int fd);
    int openTun(TunOptions options);
    String packageNameByUid(int uid);
    void writeLog(String message);
    boolean usePlatformDefaultInterfaceMonitor();
    void startDefaultInterfaceMonitor(InterfaceUpdateListener listener);
    void closeDefaultInterfaceMonitor(InterfaceUpdateListener listener);
    NetworkInterfaceIterator getInterfaces();
    boolean underNetworkExtension();
    boolean includeAllNetworks();
    int findConnectionOwner(int ipProtocol, String sourceAddress, int sourcePort, String destinationAddress, int destinationPort);
    boolean usePlatformInterfaceGetter();
    int uidByPackageName(String pkg);
    void clearDNSCache();
    boolean useProcFS();
    WIFIState readWIFIState();
}
