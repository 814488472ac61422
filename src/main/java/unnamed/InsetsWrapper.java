/*
 * Wraps the platform's window insets; impl holds them with the builder's state.
 */
package unnamed;

import android.view.WindowInsets;

public final class InsetsWrapper {
    public final InsetsImpl impl;

    private InsetsWrapper(WindowInsets insets) {
        this.impl = new InsetsImpl(insets);
    }

    public static InsetsWrapper of(WindowInsets insets) {
        return new InsetsWrapper(insets);
    }
}
