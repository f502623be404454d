package app.sensitivity;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import embedding.HostActivity;

import plugin.ChannelHandler;

public final class ContentSensitivityController {
    public Activity activity;
    public final ChannelHandler channel;
    public final int viewId;

    public ContentSensitivityController(int i2, HostActivity activity, ChannelHandler aVar) {
        this.activity = activity;
        this.viewId = i2;
        this.channel = aVar;
        aVar.controller = this;
    }

    /**
     * Below API 35 the view lookup is skipped and 2 is returned. From API 35 a missing view throws
     * instead of returning a default.
     */
    public final int getContentSensitivity() {
        if (Build.VERSION.SDK_INT >= 35) {
            View findViewById = this.activity.findViewById(this.viewId);
            if (findViewById == null) {
                throw new IllegalArgumentException("FlutterView with ID " + this.viewId + "not found");
            }
            return findViewById.getContentSensitivity();
        }
        return 2;
    }

    /**
     * Callers must check support first. The view is changed and invalidated only when the value
     * differs, so repeating the current value causes no redraw.
     */
    public final void setContentSensitivity(int i2) {
        if (Build.VERSION.SDK_INT < 35) {
            throw new IllegalStateException("isSupported() should be called before attempting to set content sensitivity as it is not supported on this device.");
        }
        View findViewById = this.activity.findViewById(this.viewId);
        if (findViewById == null) {
            throw new IllegalArgumentException("FlutterView with ID " + this.viewId + "not found");
        } else if (findViewById.getContentSensitivity() == i2) {
        } else {
            findViewById.setContentSensitivity(i2);
            findViewById.invalidate();
        }
    }
}
