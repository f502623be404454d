/*
 * Acts as the Dart end of a BinaryMessenger channel in tests: calls the Android side makes on that
 * channel are logged into heard as method=arguments, and each reply to a call sent through send is
 * added to answers in arrival order.
 */
package uk.vallato.vallato;

import java.util.ArrayList;
import java.util.List;

import messaging.BinaryMessenger;
import messaging.MethodCallHandler;

import method.MethodCall;

import response.Result;

/** Plays the Flutter UI on the activity's messenger: what it hears, and the answers it gets. */
final class DartSide implements MethodCallHandler, Result {
    final List<String> heard = new ArrayList<>();
    final List<Object> answers = new ArrayList<>();
    final BinaryMessenger messenger;

    DartSide(MainActivity activity, String channel) {
        messenger = activity.flutterEngine.dartExecutor.binaryMessenger;
        // Registering replays any calls the activity already made on this channel, such as the
        // locales sent in onCreate, so they appear in heard at once.
        messenger.setDartHandler(channel, this);
    }

    void send(String method, Object arguments) {
        // Always the engine channel, whatever channel the constructor listened on; this object
        // receives the reply.
        messenger.sendFromDart("uk.vallato.vpn/engine", new MethodCall(method, arguments), this);
    }

    @Override public void onMethodCall(MethodCall call, Result result) { heard.add(call.method + "=" + call.arguments); }
    @Override public void success(Object result) { answers.add(result); }
    @Override public void error(String code, String message, Object details) { answers.add("error:" + code); }
    @Override public void notImplemented() { answers.add("notImplemented"); }
}
