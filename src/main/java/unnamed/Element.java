/*
 * An element that a TaggedValue pairs with its index.
 */
package unnamed;

public interface Element {
}
