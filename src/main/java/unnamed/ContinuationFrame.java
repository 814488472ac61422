/*
 * Base of the frames that resume a suspend call in the context of their completion: Kotlin's
 * ContinuationImpl runs invokeSuspend on resumeWith and hands its outcome to the completion.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public abstract class ContinuationFrame extends ContinuationImpl {
    public ContinuationFrame(Continuation completion) {
        super(completion);
    }
}
