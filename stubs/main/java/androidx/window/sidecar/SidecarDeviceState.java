/*
 * Plain stand-in for the device's sidecar class (androidx.window.sidecar), which no registry here
 * serves: the device's posture.
 */
package androidx.window.sidecar;

public final class SidecarDeviceState {
    public int posture;
}
