/*
 * The process lifecycle's delayed pause (kind 6), queued when the last activity pauses. It
 * dispatches ON_PAUSE if no activity has resumed since, and ON_STOP if none is started either,
 * and marks each so that the next first resume or start dispatches again.
 */
package unnamed;

public final class DispatchRunnable implements Runnable {
    public final ProcessLifecycle owner;

    /**
     * kind 6 is the delayed pause, the one kind it runs.
     */
    public DispatchRunnable(int kind, ProcessLifecycle owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (owner.resumedCount == 0) {
            owner.pendingResume = true;
            owner.registry.handleEvent(LifecycleEvent.ON_PAUSE);
        }
        if (owner.startedCount == 0 && owner.pendingResume) {
            owner.registry.handleEvent(LifecycleEvent.ON_STOP);
            owner.pendingStart = true;
        }
    }
}
