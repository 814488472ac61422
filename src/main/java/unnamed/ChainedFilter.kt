/*
 * Transforms or gates each incoming value before handing it to the downstream collector; lookup
 * stages always forward, and the predicate stage stops collection by throwing.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that forwards values to [next].
 * Kinds 0..3 look up [arg] in each incoming value and emit the result;
 * any other kind emits values while the predicate holds and aborts otherwise.
 */
class ChainedFilter private constructor(val arg: Any, val next: FlowCollector<Any?>, val kind: Int) : FlowCollector<Any?> {
  constructor(next: FlowCollector<Any?>, key: Item, kind: Int) : this(arg = key, next = next, kind = kind)
  /**
   * Predicate stages always use kind 4, which reaches the else branch.
   */
  constructor(predicate: Predicate, next: FlowCollector<Any?>) : this(arg = predicate, next = next, kind = 4)
  override suspend fun emit(value: Any?) {
    when(kind) {
      0 -> {
        // A value that is not an Evaluator, or a result of another type, throws
        // ClassCastException; null results pass through.
        next.emit((value as Evaluator).evaluate(arg as Item) as Boolean?)
        return
      }
      1 -> {
        next.emit((value as Evaluator).evaluate(arg as Item) as Long?)
        return
      }
      2 -> {
        next.emit((value as Evaluator).evaluate(arg as Item) as String?)
        return
      }
      3 -> {
        next.emit((value as Evaluator).evaluate(arg as Item))
        return
      }
      
      else -> if((arg as Predicate).test(value)) next.emit(value) else throw FilterAbortException(this)
    }
  }
}
