/*
 * Orders the items of a USB folder by name, so walks and digests do not depend on the order in
 * which the provider lists them. Unnamed items come first.
 */
package unnamed;

import com.example.is_it_distylium.MainActivity;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class ItemFilter implements Comparator<UsbDocument> {
    /**
     * kind names the walk that sorts, 0 for staging and 1 for digesting; both order alike.
     */
    public ItemFilter(MainActivity activity, int kind) {
    }

    @Override
    public final int compare(UsbDocument first, UsbDocument second) {
        return ComparisonsKt.compareValues(first.getName(), second.getName());
    }
}
