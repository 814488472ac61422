/*
 * Resumes owner.execute with this frame after storing the result and setting the top bit of
 * continuationState (Integer.MIN_VALUE), passing null as the first argument.
 */
package unnamed;

public final class InnerContinuation extends ContinuationFrame {

    public Object result;
    public int continuationState;
    public final SuspendTarget owner;

    public InnerContinuation(SuspendTarget owner, ContinuationFrame continuation) {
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
