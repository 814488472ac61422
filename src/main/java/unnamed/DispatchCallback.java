/*
 * The process lifecycle's initialization listener (kind 2); nothing calls it yet.
 */
package unnamed;

public final class DispatchCallback {
    public DispatchCallback(int kind, ProcessLifecycle owner) {
    }
}
