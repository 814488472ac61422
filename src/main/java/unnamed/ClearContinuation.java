/*
 * Re-enters SharedPreferencesAsyncApiRegistrar.clear as a suspend continuation that passes itself
 * back.
 */
package unnamed;

import io.flutter.plugins.sharedpreferences.SharedPreferencesAsyncApiRegistrar;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ClearContinuation extends ContinuationImpl {
    public Object result;
    public int continuationState;
    public final SharedPreferencesAsyncApiRegistrar registrar;

    public ClearContinuation(SharedPreferencesAsyncApiRegistrar registrar, Continuation continuation) {
        super(continuation);
        this.registrar = registrar;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the top bit of continuationState after storing result, then calls clear with a null
        // first argument, so clear receives this frame as its continuation.
        this.continuationState |= Integer.MIN_VALUE;
        return this.registrar.clear(null, this);
    }
}
