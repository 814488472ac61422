/*
 * The platform window insets of a wrapper, with the insets that override them, the root view's
 * insets, and the type mask and extra state of the builder that made them.
 */
package unnamed;

import android.graphics.Insets;
import android.view.WindowInsets;

public final class InsetsImpl {
    public final WindowInsets platformInsets;
    public Insets[] overriddenInsets;
    public InsetsWrapper rootInsets;
    public int typeMask;
    public int extraState;

    public InsetsImpl(WindowInsets platformInsets) {
        this.platformInsets = platformInsets;
    }

    public final void setOverriddenInsets(Insets[] insets) {
        overriddenInsets = insets;
    }

    public final void setRootInsets(InsetsWrapper insets) {
        rootInsets = insets;
    }

    public final void setTypeMask(int mask) {
        typeMask = mask;
    }

    public final void setExtraState(int state) {
        extraState = state;
    }
}
