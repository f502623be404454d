/*
 * Reads and sets the content-sensitivity flag of one view, found by id in the host activity. The
 * constructor stores itself in the given ChannelHandler's controller field, so the handler can
 * reach these methods. Both methods look the view up again on each call, because no view reference
 * is kept.
 */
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

    public ContentSensitivityController(int viewId, HostActivity activity, ChannelHandler channel) {
        this.activity = activity;
        this.viewId = viewId;
        this.channel = channel;
        channel.controller = this;
    }

    /**
     * Below API 35 no view is looked up and NOT_SENSITIVE is returned. From API 35 a missing view
     * throws instead of returning a default.
     */
    public final int getContentSensitivity() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            View view = this.activity.findViewById(this.viewId);
            if (view == null) {
                throw new IllegalArgumentException("FlutterView with ID " + this.viewId + "not found");
            }
            return view.getContentSensitivity();
        }
        return View.CONTENT_SENSITIVITY_NOT_SENSITIVE;
    }

    public final void setContentSensitivity(int contentSensitivity) {
        // Unlike the getter, the setter fails on devices below API 35 instead of doing nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            throw new IllegalStateException("isSupported() should be called before attempting to set content sensitivity as it is not supported on this device.");
        }
        View view = this.activity.findViewById(this.viewId);
        if (view == null) {
            throw new IllegalArgumentException("FlutterView with ID " + this.viewId + "not found");
        } else if (view.getContentSensitivity() != contentSensitivity) {
            view.setContentSensitivity(contentSensitivity);
            view.invalidate();
        }
    }
}
