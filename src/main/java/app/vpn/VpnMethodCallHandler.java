/*
 * Plays two roles, depending on what owner holds. As a method-call handler with a VpnEngine owner,
 * it dispatches isConnected, connect and disconnect from the Dart channel. As a Reply whose owner
 * is another VpnMethodCallHandler, it unpacks a handled flag from a JSON reply and passes it to
 * that inner handler's EventResponseHandler owner. Each role casts owner without checking it.
 */
package app.vpn;

import android.util.Log;

import embedding.EventResponseHandler;

import kotlin.jvm.internal.Intrinsics;

import messaging.MethodCallHandler;
import messaging.Reply;

import method.MethodCall;

import org.json.JSONException;
import org.json.JSONObject;

import response.Result;

import uk.vallato.vallato.VallaToVpnService;

public final class VpnMethodCallHandler implements MethodCallHandler, Reply {

    public final Object owner;

    public VpnMethodCallHandler(Object owner) {
        this.owner = owner;
    }

    @Override
    public void onMethodCall(MethodCall call, Result result) {
        // This cast runs before the try block, so an owner that is not a VpnEngine throws out of
        // onMethodCall instead of being reported as VPN_ERROR.
        VpnEngine vpnEngine = (VpnEngine) this.owner;
        Intrinsics.checkNotNullParameter(call, "call");
        try {
            String method = call.method;
            if (method == null) {
                result.notImplemented();
                return;
            }
            switch (method) {
                case "isConnected":
                    // Reads the service's static flag, which VpnStatusRunnable sets to true once
                    // libbox has started.
                    result.success(Boolean.valueOf(VallaToVpnService.connected));
                    break;
                case "connect":
                    String config = call.argument("config");
                    if (config == null) {
                        // Missing arguments become empty strings, so connect always gets non-null
                        // values. Nothing here checks whether they are empty.
                        config = "";
                    }
                    String serverIp = call.argument("serverIp");
                    if (serverIp == null) {
                        serverIp = "";
                    }
                    // Only the length of config is logged, never its content.
                    Log.i("VpnEngine", "connect: serverIp=" + serverIp + ", config=" + config.length() + " bytes");
                    // connect answers result itself, possibly later after the consent screen, so
                    // nothing replies here.
                    vpnEngine.connect(config, serverIp, result);
                    break;
                case "disconnect":
                    vpnEngine.disconnect(result);
                    break;
                default:
                    result.notImplemented();
                    break;
            }
        } catch (Exception e) {
            Log.e("VpnEngine", "MethodCall handler crash: " + e.getMessage(), e);
            try {
                result.error("VPN_ERROR", e.getMessage(), null);
            } catch (Exception unused) {
            }
        }
    }

    @Override
    public void reply(Object message) {
        VpnMethodCallHandler vpnMethodCallHandler = (VpnMethodCallHandler) this.owner;
        boolean handled = false;
        if (message != null) {
            try {
                // A missing or unparseable "handled" key is logged and counts as false. A message
                // that is not a JSONObject throws ClassCastException, which this catch does not
                // cover.
                handled = ((JSONObject) message).getBoolean("handled");
            } catch (JSONException e) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
            }
        }
        ((EventResponseHandler) vpnMethodCallHandler.owner).onFrameworkResponse(handled);
    }
}
