// Stand-in for a Flutter embedding popup (not served): a plain PopupWindow.
package widget;

import android.content.Context;
import android.widget.PopupWindow;

public class ClippedPopupWindow extends PopupWindow {
    public ClippedPopupWindow(Context context) {
        super(context);
    }
}
