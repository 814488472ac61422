/*
 * The lifecycle events that the process lifecycle dispatches.
 */
package unnamed;

public enum LifecycleEvent {
    ON_RESUME,
    ON_PAUSE,
    ON_STOP
}
