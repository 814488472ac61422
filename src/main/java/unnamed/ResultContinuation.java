/*
 * Resumes by rethrowing the exception of a failed Kotlin Result; any other value is returned to
 * the caller unchanged.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl;

public final class ResultContinuation extends RestrictedContinuationImpl
{
    @Override
    public final Object invokeSuspend(Object o) {
        kotlin.ResultKt.throwOnFailure(o);
        return o;
    }

    public ResultContinuation(Continuation continuation) {
        super(continuation);
    }
}
