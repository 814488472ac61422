/*
 * Told whether the framework handled a key event.
 */
package unnamed;

public interface KeyEventResultCallback {
    void onResult(Boolean handled);
}
