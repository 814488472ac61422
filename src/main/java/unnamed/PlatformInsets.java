/*
 * Creates the platform's window insets builder.
 */
package unnamed;

import android.view.WindowInsets;

public final class PlatformInsets {
    public static WindowInsets.Builder newBuilder() {
        return new WindowInsets.Builder();
    }
}
