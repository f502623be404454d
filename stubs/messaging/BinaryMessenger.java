// Stand-in for Flutter's binary messenger (not served): carries method calls between the Android
// side and the Dart side in one process. A test plays the Dart side through sendFromDart and
// setDartHandler.
package messaging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import method.MethodCall;

import response.Result;

public class BinaryMessenger {
    private final Map<String, MethodCallHandler> androidHandlers = new HashMap<>();
    private final Map<String, MethodCallHandler> dartHandlers = new HashMap<>();
    private final Map<String, List<Object[]>> held = new HashMap<>();

    void setMethodCallHandler(String channel, MethodCallHandler handler) {
        androidHandlers.put(channel, handler);
    }

    /** A call from the Dart side to the handler the Android side registered on the channel. */
    public void sendFromDart(String channel, MethodCall call, Result result) {
        MethodCallHandler handler = androidHandlers.get(channel);
        if (handler == null) result.notImplemented();
        else handler.onMethodCall(call, result);
    }

    /** The Dart side listens on a channel; calls made before it listened are handed over in order. */
    public void setDartHandler(String channel, MethodCallHandler handler) {
        dartHandlers.put(channel, handler);
        List<Object[]> calls = held.remove(channel);
        if (calls != null) {
            for (Object[] c : calls) handler.onMethodCall((MethodCall) c[0], (Result) c[1]);
        }
    }

    void invokeMethod(String channel, MethodCall call, Result callback) {
        MethodCallHandler handler = dartHandlers.get(channel);
        if (handler != null) handler.onMethodCall(call, callback);
        else held.computeIfAbsent(channel, k -> new ArrayList<>()).add(new Object[] {call, callback});
    }
}
