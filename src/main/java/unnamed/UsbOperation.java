/*
 * One blocking USB job that runUsbOperation runs on its worker thread; its value is the reply.
 */
package unnamed;

public interface UsbOperation {
    Object call();
}
