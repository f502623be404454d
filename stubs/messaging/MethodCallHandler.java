// Stand-in for Flutter's MethodChannel.MethodCallHandler (not served).
package messaging;

import method.MethodCall;

import response.Result;

public interface MethodCallHandler {
    void onMethodCall(MethodCall call, Result result);
}
