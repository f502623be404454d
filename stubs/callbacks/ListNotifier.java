// Stand-in for a Flutter embedding part (not served) that hands a list to its callback.
package callbacks;

import java.util.ArrayList;
import java.util.function.Consumer;

public class ListNotifier {
    public final Consumer<ArrayList> callback;

    public ListNotifier(Consumer<ArrayList> callback) {
        this.callback = callback;
    }
}
