// Stand-in for Flutter's engine (not served; the real one needs native libraries): it only holds
// the messenger that joins the Android side to the Dart side.
package engine;

import messaging.BinaryMessenger;

public class FlutterEngine {
    public final DartExecutor dartExecutor = new DartExecutor();

    public static class DartExecutor {
        public final BinaryMessenger binaryMessenger = new BinaryMessenger();
    }
}
