/*
 * A suspend function as the compiled code sees it: its argument and its continuation in, its
 * value or the suspension marker out.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public interface SuspendTarget {
    Object execute(Object argument, Continuation continuation);
}
