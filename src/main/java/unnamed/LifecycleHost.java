/*
 * Something whose lifecycle can be read.
 */
package unnamed;

public interface LifecycleHost {
    LifecycleStateRegistry getLifecycle();
}
