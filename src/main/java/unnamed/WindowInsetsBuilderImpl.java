/*
 * Builds insets through the platform WindowInsets.Builder, then copies the base class's typeMask
 * and extraState onto the result and clears its overridden and root insets.
 */
package unnamed;

import android.view.WindowInsets;

public class WindowInsetsBuilderImpl extends InsetsBuilderBase
{
    public final WindowInsets.Builder builder;

    public WindowInsetsBuilderImpl()
    {
        builder = new WindowInsets.Builder();
    }

    @Override
    public InsetsWrapper build()
    {
        applyInsetTypes();
        InsetsWrapper insets = InsetsWrapper.of(builder.build());
        InsetsImpl impl = insets.impl;
        impl.setOverriddenInsets(null);
        impl.setRootInsets(null);
        impl.setTypeMask(typeMask);
        impl.setExtraState(extraState);
        return insets;
    }
}
