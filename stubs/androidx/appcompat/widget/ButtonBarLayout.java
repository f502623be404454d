// Stand-in for androidx.appcompat's ButtonBarLayout: appcompat is served only as an .aar, which a
// single Maven build cannot compile against, so this is a plain LinearLayout.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ButtonBarLayout extends LinearLayout {
    public ButtonBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
