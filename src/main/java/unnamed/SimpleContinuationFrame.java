/*
 * Base of the frames that resume without a coroutine context of their own: Kotlin's
 * RestrictedContinuationImpl runs invokeSuspend on resumeWith and hands its outcome to the
 * completion, which must run in the empty context.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl;

public abstract class SimpleContinuationFrame extends RestrictedContinuationImpl {
    public SimpleContinuationFrame(Continuation completion) {
        super(completion);
    }
}
