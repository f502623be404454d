// Stand-in for Flutter's localization channel (not served): the MethodChannel that locales are
// sent on, and the handler that answers the Dart side's calls on it.
package channels;

import plugin.ChannelHandler;

public class LocaleChannel {
    public final Object channel;
    public ChannelHandler handler;

    public LocaleChannel(Object channel) {
        this.channel = channel;
    }
}
