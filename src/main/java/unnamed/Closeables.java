/*
 * Closes a stream after a failure, attaching any close error to the failure; handed on to
 * Kotlin's standard library.
 */
package unnamed;

import java.io.Closeable;

import kotlin.io.CloseableKt;

public final class Closeables {
    public static void closeFinally(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }
}
