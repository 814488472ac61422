/*
 * Holds one process-wide lifecycle. Its registry receives ON_RESUME when the number of resumed
 * activities goes from zero to one.
 */
package unnamed;

import android.os.Handler;

public final class ProcessLifecycle implements LifecycleHost {
    public static final ProcessLifecycle INSTANCE = new ProcessLifecycle();
    public int startedCount;
    public int resumedCount;
    public Handler handler;
    public final LifecycleStateRegistry registry = new LifecycleStateRegistry(this);
    /**
     * Stays true until the first ON_RESUME is dispatched. After that, a first resume cancels the
     * queued delayedPause instead.
     */
    public boolean pendingResume = true;
    public boolean pendingStart = true;
    public final DispatchRunnable delayedPause = new DispatchRunnable(6, this);
    public final DispatchCallback initializationListener = new DispatchCallback(2, this);

    @Override
    public final LifecycleStateRegistry getLifecycle() {
        return this.registry;
    }

    public final void activityResumed() {
        int i = this.resumedCount + 1;
        this.resumedCount = i;
        if (i == 1) {
            if (this.pendingResume) {
                this.registry.handleEvent(LifecycleEvent.ON_RESUME);
                this.pendingResume = false;
            } else {
                Handler handler = this.handler;
                // handler must be set before any resume reaches this branch; otherwise this throws
                // NullPointerException.
                handler.getClass();
                handler.removeCallbacks(this.delayedPause);
            }
        }
    }
}
