/*
 * Records the lifecycle events dispatched for its host; lastEvent is the host's current state,
 * null before the first event.
 */
package unnamed;

public final class LifecycleStateRegistry {
    public final LifecycleHost host;
    public LifecycleEvent lastEvent;

    public LifecycleStateRegistry(LifecycleHost host) {
        this.host = host;
    }

    public final void handleEvent(LifecycleEvent event) {
        lastEvent = event;
    }
}
