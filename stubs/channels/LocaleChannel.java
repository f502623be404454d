// Stand-in for Flutter's localization channel (not served): the MethodChannel that locales are
// sent on, and the handler that LocaleManager sets on it.
package channels;

import plugin.ChannelHandler;

public class LocaleChannel {
    public final Object channel;
    public ChannelHandler handler;

    public LocaleChannel(Object channel) {
        this.channel = channel;
    }
}
