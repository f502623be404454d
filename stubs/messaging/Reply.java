// Stand-in for Flutter's BasicMessageChannel.Reply (not served).
package messaging;

public interface Reply {
    void reply(Object message);
}
