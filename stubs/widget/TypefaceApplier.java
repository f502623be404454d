// Stand-in for a Flutter embedding part (not served) that applies a typeface.
package widget;

import android.graphics.Typeface;

public interface TypefaceApplier {
    void applyTypeface(Typeface typeface);
}
