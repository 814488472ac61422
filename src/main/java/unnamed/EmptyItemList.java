/*
 * The shared empty list.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public final class EmptyItemList {
    public static final List<Object> INSTANCE = Collections.emptyList();
}
