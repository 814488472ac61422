/*
 * Small runtime steps of the compiled code: string joining, and the failed cast that ends a path
 * which needs a message with extensions.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class RuntimeHelpers {
    public static String concat(String first, Object second) {
        return Intrinsics.stringPlus(first, second);
    }

    public static void failCast(Object message) {
        throw new ClassCastException(message.getClass().getName() + " cannot be cast to a message with extensions");
    }
}
