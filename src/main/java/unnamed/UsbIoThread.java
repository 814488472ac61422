/*
 * The worker thread that carries one USB operation off the main thread.
 */
package unnamed;

public final class UsbIoThread extends Thread {
    public UsbIoThread(Runnable task) {
        super(task);
    }
}
