/*
 * The reply to one channel call, handed in by the caller with the call; answered exactly once.
 */
package unnamed;

public interface MethodResult {
    void success(Object value);

    void error(String code, String message, Object details);

    void notImplemented();
}
