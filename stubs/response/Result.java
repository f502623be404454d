// Stand-in for Flutter's MethodChannel.Result (not served): the answer to one method call.
package response;

public interface Result {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
}
