/*
 * Robolectric tests of the preferences datastore path, three continuation helpers and the
 * ChainedFilter flow stage. Each continuation test hands in a Completion and reads what it was
 * resumed with, so the result of a helper is judged by what reaches its outer continuation. The
 * ChainedFilter tests collect a small flow on the test thread and record what the stage forwards
 * downstream.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.SharedPreferences;

import io.flutter.plugins.sharedpreferences.SharedPreferencesAsyncApiRegistrar;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.FlowKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesAndCoroutinesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The completion continuation of a frame: keeps the outcome it is resumed with.
     */
    private static final class Completion implements Continuation<Object> {
        /**
         * The raw outcome: a plain value, or a Result.Failure for a thrown error; null until the
         * first resume.
         */
        Object outcome;

        @Override
        public CoroutineContext getContext() {
            // The empty context gives the frames no dispatcher, so resumes run inline on the test
            // thread.
            return EmptyCoroutineContext.INSTANCE;
        }

        @Override
        public void resumeWith(Object outcome) {
            this.outcome = outcome;
        }
    }

    @Test
    public void defaultKindResolvesTheDatastoreFile() {
        // Kind 3 with a serializer payload yields the datastore file under filesDir rather than
        // opening it.
        assertEquals(new File(context.getFilesDir(), "datastore/FlutterSharedPreferences.preferences_pb"),
            new LibraryTask(context, new PreferencesSerializer(), 3).call());
    }

    @Test
    public void clearContinuationClearsThePreferencesAndCompletes() {
        SharedPreferences preferences = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
        // commit writes synchronously, so both entries are stored before the clear runs.
        preferences.edit().putString("flutter.name", "Distylium").putBoolean("flutter.seen", true).commit();
        Completion completion = new Completion();

        new ClearContinuation(new SharedPreferencesAsyncApiRegistrar(context), completion).resumeWith(Unit.INSTANCE);

        assertTrue(preferences.getAll().isEmpty());
        // The clear completes with Unit, the value a suspend function returning nothing resumes
        // with.
        assertSame(Unit.INSTANCE, completion.outcome);
    }

    @Test
    public void innerContinuationResumesItsOwnerWithItself() {
        Completion completion = new Completion();
        // invokeSuspend returns its input unchanged, so the completion receives exactly what the
        // inner target returned, here "executed".
        ContinuationImpl caller = new ContinuationImpl(completion) {
            @Override
            public Object invokeSuspend(Object result) {
                return result;
            }
        };
        List<Object> calls = new ArrayList<>();
        InnerContinuation inner = new InnerContinuation((argument, continuation) -> {
            calls.add(argument);
            calls.add(continuation);
            return "executed";
        }, caller);

        inner.resumeWith("resumed");

        // The target was called with a null argument and with the inner continuation itself as its
        // continuation.
        assertEquals(Arrays.asList(null, inner), calls);
        assertEquals("resumed", inner.result);
        assertEquals("executed", completion.outcome);
    }

    @Test
    public void resultContinuationPassesValuesAndRethrowsFailures() {
        Completion completion = new Completion();
        new ResultContinuation(completion).resumeWith("value");
        assertEquals("value", completion.outcome);

        IllegalStateException failure = new IllegalStateException("failed");
        // createFailure wraps the exception in Result.Failure; the completion must get that same
        // instance back.
        new ResultContinuation(completion).resumeWith(ResultKt.createFailure(failure));
        assertSame(failure, ((Result.Failure) completion.outcome).exception);
    }

    private static List<Object> collect(ChainedFilter stage, List<Object> seen, Object... values) throws Exception {
        // runBlocking runs the collection on this thread, so seen is complete on return, and an
        // exception from the stage propagates out of it.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
            (scope, continuation) -> FlowKt.asFlow(values).collect(stage, continuation));
        return seen;
    }

    @Test
    public void chainedFilterLooksUpAndGates() throws Exception {
        Item key = new Item() { };
        Object[] found = {true, 42L, "leaf", 1.5};
        // Kinds 0 to 3 each look the key up in the one Evaluator value; found gives a Boolean,
        // Long, String and Double, one per kind.
        for (int kind = 0; kind < 4; kind++) {
            List<Object> seen = new ArrayList<>();
            // A final copy of kind, so the lambda can capture it.
            int index = kind;
            Evaluator values = item -> item == key ? found[index] : null;
            collect(new ChainedFilter((value, continuation) -> { seen.add(value); return Unit.INSTANCE; }, key, kind), seen, values);
            assertEquals(Arrays.asList(found[kind]), seen);
        }

        List<Object> passed = new ArrayList<>();
        ChainedFilter gate = new ChainedFilter(value -> (Integer) value > 0,
            (value, continuation) -> { passed.add(value); return Unit.INSTANCE; });
        try {
            // 3 and 1 pass; 0 fails the gate, so the stage throws FilterAbortException and 2 is
            // never seen.
            collect(gate, passed, 3, 1, 0, 2);
            fail();
        } catch (FilterAbortException abort) {
            assertSame(gate, abort.getOwner());
        }
        assertEquals(Arrays.asList(3, 1), passed);
    }
}
