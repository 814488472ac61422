/*
 * A runtime step of the compiled code: the failed cast that ends a path which needs a message
 * with extensions.
 */
package unnamed;

public final class RuntimeHelpers {
    public static void failCast(Object message) {
        throw new ClassCastException(message.getClass().getName() + " cannot be cast to a message with extensions");
    }
}
