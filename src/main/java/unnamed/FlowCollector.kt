/*
 * The downstream collector of a flow stage: kotlinx-coroutines' own.
 */
package unnamed

typealias FlowCollector = kotlinx.coroutines.flow.FlowCollector<Any?>
