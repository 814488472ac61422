/*
 * Null-safe equality and hashing of fields.
 */
package unnamed;

import java.util.Objects;

public final class Equality {
    public static boolean areEqual(Object first, Object second) {
        return Objects.equals(first, second);
    }

    public static int hashOf(Object value) {
        return Objects.hashCode(value);
    }
}
