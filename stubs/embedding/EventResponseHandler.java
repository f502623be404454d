// Stand-in for Flutter's KeyEventChannel.EventResponseHandler (not served): told whether the
// framework handled a key event.
package embedding;

public interface EventResponseHandler {
    void onFrameworkResponse(boolean isEventHandled);
}
