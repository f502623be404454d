// Stand-in for Flutter's localization channel (not served): the MethodChannel that locales are
// sent on, and the handler that LocaleManager sets on it.
package channels;

import messaging.MethodChannel;

import plugin.ChannelHandler;

public class LocaleChannel {
    public final MethodChannel channel;
    public ChannelHandler handler;

    public LocaleChannel(MethodChannel channel) {
        this.channel = channel;
    }
}
