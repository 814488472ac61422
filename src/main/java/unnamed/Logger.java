/*
 * Raises the errors that end a USB job, with the message that the Dart side is shown.
 */
package unnamed;

public final class Logger {
    public static void error(String message) {
        throw new IllegalStateException(message);
    }

    public static void invalidArgument(String message) {
        throw new IllegalArgumentException(message);
    }
}
