/*
 * Runs one USB operation on the worker thread, frees the activity for the next operation, then
 * answers the channel call on the main thread: the operation's value, or the "USB" error code with
 * the message of anything it threw.
 */
package unnamed;

import com.example.is_it_distylium.MainActivity;

public final class UsbTaskRunnable implements Runnable {
    public final UsbOperation operation;
    public final MainActivity activity;
    public final MethodResult result;

    public UsbTaskRunnable(UsbOperation operation, MainActivity activity, MethodResult result) {
        this.operation = operation;
        this.activity = activity;
        this.result = result;
    }

    @Override
    public final void run() {
        Object value = null;
        Throwable failure = null;
        try {
            value = operation.call();
        } catch (Throwable thrown) {
            failure = thrown;
        }
        activity.busy.set(false);
        final Object reply = value;
        final Throwable error = failure;
        activity.runOnUiThread(() -> {
            if (error == null) {
                result.success(reply);
            } else {
                result.error("USB", error.getMessage(), null);
            }
        });
    }
}
