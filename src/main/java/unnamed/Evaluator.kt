/*
 * A value in which a lookup stage looks its key up.
 */
package unnamed

interface Evaluator {
  fun evaluate(key: Item): Any?
}
