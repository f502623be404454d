// Stand-in for Flutter's MethodChannel (not served): a named channel on a BinaryMessenger.
package messaging;

import method.MethodCall;

import response.Result;

public class MethodChannel {
    public final BinaryMessenger messenger;
    public final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMethodCallHandler(name, handler);
    }

    /**
     * Arguments pass through uncoded here; Flutter encodes them with the channel's codec.
     */
    public void invokeMethod(String method, Object arguments, Result callback) {
        messenger.invokeMethod(name, new MethodCall(method, arguments), callback);
    }
}
