/*
 * Ends a flow's collection when a stage's gate closes, carrying the stage that threw it.
 */
package unnamed

import kotlinx.coroutines.CancellationException

class FilterAbortException(val owner: Any) : CancellationException("Flow was aborted, no more elements needed")
