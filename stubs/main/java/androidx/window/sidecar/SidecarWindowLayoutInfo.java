/*
 * Plain stand-in for the device's sidecar class (androidx.window.sidecar), which no registry here
 * serves: the display features of a window.
 */
package androidx.window.sidecar;

import java.util.List;

public final class SidecarWindowLayoutInfo {
    public List<Object> displayFeatures;
}
