/*
 * A Kotlin function object that the service calls with status strings. Each call moves to the
 * activity's UI thread and hands the string to VpnStatusRunnable kind 1, which sends it to Dart.
 */
package app.vpn;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

public final class VpnStatusListener implements Function1 {

    public final VpnEngine engine;

    public VpnStatusListener(VpnEngine vpnEngine) {
        this.engine = vpnEngine;
    }

    @Override
    public final Object invoke(Object value) {
        String status = (String) value;
        Intrinsics.checkNotNullParameter(status, "status");
        engine.activity.runOnUiThread(new VpnStatusRunnable(1, status, engine));
        return Unit.INSTANCE;
    }
}
