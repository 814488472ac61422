/*
 * The gate of a predicate stage: values pass while it holds.
 */
package unnamed

interface Predicate {
  fun test(value: Any?): Boolean
}
