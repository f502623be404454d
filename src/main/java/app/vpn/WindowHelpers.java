/*
 * Static one-line wrappers for surface and image-reader setup, window insets, popup behavior,
 * saving styleable attributes and a VPN builder flag. None of them keeps state; each forwards its
 * arguments to one framework call, adding fixed values where shown.
 */
package app.vpn;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ImageFormat;
import android.graphics.Insets;
import android.graphics.PixelFormat;
import android.hardware.HardwareBuffer;
import android.net.VpnService;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceControl;
import android.view.WindowInsets;
import android.widget.PopupWindow;

import androidx.appcompat.widget.ButtonBarLayout;

import widget.ClippedPopupWindow;

public abstract class WindowHelpers {
    public static void showSurface(SurfaceControl.Transaction transaction, SurfaceControl surface) {
        transaction.setVisibility(surface, true);
    }

    public static Insets createBottomInsets(int bottom) {
        // Only the bottom inset is set, so Insets.of(0, 0, 0, 48) leaves left, top and right at
        // zero.
        return Insets.of(0, 0, 0, bottom);
    }

    public static android.media.ImageReader createImageReader(int width, int height) {
        // Holds up to three RGBA_8888 images at once, and the GPU can both render into and sample
        // from these buffers.
        return android.media.ImageReader.newInstance(
            width,
            height,
            PixelFormat.RGBA_8888,
            3,
            HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE | HardwareBuffer.USAGE_GPU_COLOR_OUTPUT);
    }

    public static Surface surfaceFrom(SurfaceControl control) {
        return new Surface(control);
    }

    public static SurfaceControl.Builder newSurfaceControlBuilder() {
        return new SurfaceControl.Builder();
    }

    public static SurfaceControl.Transaction newSurfaceTransaction() {
        return new SurfaceControl.Transaction();
    }

    public static WindowInsets.Builder windowInsetsBuilder(WindowInsets windowInsets) {
        return new WindowInsets.Builder(windowInsets);
    }

    public static void doNothing() {
    }

    public static void setUnmetered(VpnService.Builder builder) {
        // VPNs built for API 29 and above are treated as metered by default, so this call is what
        // marks this network unmetered.
        builder.setMetered(false);
    }

    public static void hideSurface(SurfaceControl.Transaction transaction, SurfaceControl surface) {
        transaction.setVisibility(surface, false);
    }

    public static void disableTouchModal(PopupWindow popup) {
        popup.setTouchModal(false);
    }

    public static void saveStyleableAttributes(ButtonBarLayout layout,
        Context context,
        int[] attrs,
        AttributeSet attrSet,
        TypedArray typedArray) {
        // The two trailing zeros are the default style attribute and default style resource, so no
        // theme defaults are recorded.
        layout.saveAttributeDataForStyleable(context, attrs, attrSet, typedArray, 0, 0);
    }

    public static void setClippedToScreen(ClippedPopupWindow view) {
        view.setIsClippedToScreen(true);
    }

    public static android.media.ImageReader createYuvImageReader(int width, int height) {
        // ImageFormat.PRIVATE leaves the buffer layout to the device, so these images are for GPU
        // sampling, not CPU reads. Up to seven can be held at once.
        return android.media.ImageReader.newInstance(
            width,
            height,
            ImageFormat.PRIVATE,
            7,
            HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE);
    }

    public static void setSurfaceLayer(SurfaceControl.Transaction transaction, SurfaceControl surface) {
        // Layer 1000 puts the surface above any sibling under the same parent that has a lower
        // layer value.
        transaction.setLayer(surface, 1000);
    }
}
