/*
 * Static one-call wrappers around newer framework APIs: the VPN notification channel and builder,
 * starting a foreground service, autofill, tooltips, text auto-sizing, font variation and the sRGB
 * color space. None of them keeps state, and each passes its arguments straight to the framework
 * with fixed values where shown.
 */
package app.vpn;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.ColorSpace;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import embedding.AutofillView;

import uk.vallato.vallato.VallaToVpnService;

public abstract class VpnCompatHelpers {
    public static void setImportantForAutofill(AutofillView editText) {
        editText.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
    }

    public static void setTooltip(CharSequence tooltip, View view) {
        view.setTooltipText(tooltip);
    }

    public static Notification.Builder createVpnNotificationBuilder(VallaToVpnService service) {
        // The channel id here must equal the one in createVpnNotificationChannel, so notifications
        // built by this builder are posted to that channel.
        return new Notification.Builder(service, "vallato_vpn");
    }

    public static NotificationChannel createVpnNotificationChannel() {
        // IMPORTANCE_LOW lets the status notification show without making a sound.
        return new NotificationChannel("vallato_vpn", "Example VPN", NotificationManager.IMPORTANCE_LOW);
    }

    public static ColorSpace getSrgbColorSpace() {
        return ColorSpace.get(ColorSpace.Named.SRGB);
    }

    public static void doNothing() {
    }

    /**
     * VpnEngine.startVpnService calls this only when SDK_INT is at least O. The started service
     * must then call startForeground soon, which ForegroundRunnable kind 0 does.
     */
    public static void startForegroundService(Activity activity, Intent intent) {
        activity.startForegroundService(intent);
    }

    public static void setChannelDescription(NotificationChannel channel) {
        channel.setDescription("VPN connection status");
    }

    public static void setAutoSizeUniform(TextView textView, int min, int max, int step) {
        // The min, max and step sizes are read as pixels, not sp, because the unit is fixed to
        // COMPLEX_UNIT_PX.
        textView.setAutoSizeTextTypeUniformWithConfiguration(min, max, step, TypedValue.COMPLEX_UNIT_PX);
    }

    public static void setFontVariation(TextView textView, String variation) {
        textView.setFontVariationSettings(variation);
    }

    public static void setAutoSizePresets(TextView textView, int[] presetSizes) {
        // Each preset size is taken in pixels.
        textView.setAutoSizeTextTypeUniformWithPresetSizes(presetSizes, TypedValue.COMPLEX_UNIT_PX);
    }
}
