// Stand-in for sing-box's libbox (not served; the real one is Android-native): the TUN
// settings read from the config's tun inbound and its DNS servers.
package io.nekohasekai.libbox;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TunOptions {
    private final List<RoutePrefix> inet4 = new ArrayList<>();
    private String dnsServer;

    TunOptions(JSONObject config) {
        JSONArray inbounds = config.optJSONArray("inbounds");
        for (int i = 0; inbounds != null && i < inbounds.length(); i++) {
            JSONObject inbound = inbounds.optJSONObject(i);
            if (inbound == null || !"tun".equals(inbound.optString("type"))) continue;
            Object address = inbound.opt("address");
            JSONArray prefixes = address instanceof JSONArray ? (JSONArray) address : new JSONArray().put(address);
            for (int j = 0; j < prefixes.length(); j++) {
                String[] prefix = prefixes.optString(j).split("/");
                if (prefix.length == 2 && !prefix[0].contains(":")) {
                    inet4.add(new RoutePrefix(prefix[0], Integer.parseInt(prefix[1])));
                }
            }
        }
        JSONObject dns = config.optJSONObject("dns");
        JSONArray servers = dns == null ? null : dns.optJSONArray("servers");
        for (int i = 0; servers != null && i < servers.length() && dnsServer == null; i++) {
            JSONObject server = servers.optJSONObject(i);
            String address = server == null ? "" : server.optString("address", server.optString("server"));
            address = address.replaceFirst("^.*?://", "");
            if (address.matches("[0-9.]+|[0-9a-fA-F]*:[0-9a-fA-F:]*")) dnsServer = address;
        }
    }

    /**
     * This stub offers only IPv4 prefixes and skips any address containing a colon; libbox's
     * TunOptions also has getInet6Address for the IPv6 prefixes.
     */
    public RoutePrefixIterator getInet4Address() {
        Iterator<RoutePrefix> it = inet4.iterator();
        return new RoutePrefixIterator() {
            @Override public boolean hasNext() { return it.hasNext(); }
            @Override public RoutePrefix next() { return it.next(); }
        };
    }

    /** Throws where the config names no plain DNS server address. */
    public String getDNSServerAddress() throws Exception {
        if (dnsServer == null) throw new Exception("no DNS server in the config");
        return dnsServer;
    }
}
