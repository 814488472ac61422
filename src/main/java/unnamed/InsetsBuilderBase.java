/*
 * Base of the window insets builders: the type mask and extra state that every built result
 * carries.
 */
package unnamed;

public abstract class InsetsBuilderBase {
    public int typeMask;
    public int extraState;

    /**
     * Applies insets set per type to the platform builder before build; the base sets none.
     */
    protected void applyInsetTypes() {
    }

    public abstract InsetsWrapper build();
}
