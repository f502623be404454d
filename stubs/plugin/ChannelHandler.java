// Stand-in for one of Flutter's channel handlers (not served): kind tells which channel it serves,
// owner is the part it serves for, and controller is set by a ContentSensitivityController.
package plugin;

import app.sensitivity.ContentSensitivityController;

public class ChannelHandler {
    public final int kind;
    public final Object owner;
    public ContentSensitivityController controller;

    public ChannelHandler(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }
}
