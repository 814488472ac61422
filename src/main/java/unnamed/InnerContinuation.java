/*
 * Resumes owner.execute with this frame after storing the result and setting the top bit of
 * continuationState (Integer.MIN_VALUE), passing null as the first argument.
 */
package unnamed;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class InnerContinuation extends ContinuationImpl {

    public Object result;
    public int continuationState;
    public final SuspendTarget owner;

    public InnerContinuation(SuspendTarget owner, ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.continuationState |= Integer.MIN_VALUE;
        return owner.execute(null, this);
    }
}
