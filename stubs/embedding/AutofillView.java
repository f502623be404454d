// Stand-in for the Flutter view (not served): a plain View with an id, important for autofill.
package embedding;

import android.content.Context;
import android.view.View;

import app.vpn.VpnCompatHelpers;

public class AutofillView extends View {
    public AutofillView(Context context) {
        super(context);
        setId(View.generateViewId());
        VpnCompatHelpers.setImportantForAutofill(this);
    }
}
