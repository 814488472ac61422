/*
 * Exercises platform glue under Robolectric: the key-event reply handler, the process lifecycle's
 * resume and delayed-pause dispatch, sidecar posture and display-feature reads, window insets
 * building, and Version ordering, equality and text. Each test builds its object directly and
 * asserts on fields or return values.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import androidx.window.sidecar.SidecarDeviceState;
import androidx.window.sidecar.SidecarWindowLayoutInfo;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlatformPiecesTest {
    @Test
    public void keyReplyReportsTheHandledFlagOnce() {
        List<Boolean> results = new ArrayList<>();
        KeyReplyHandler handler = new KeyReplyHandler(results::add);
        // Reading the byte moves the position to 1 with nothing remaining, yet the first result is
        // true, so the handler reads index 0 rather than from the position.
        ByteBuffer read = ByteBuffer.wrap(new byte[] {1});
        read.get();

        handler.handleReply(read);
        handler.handleReply(ByteBuffer.wrap(new byte[] {0}));
        // An empty buffer and a null reply each still add exactly one false, so four replies give
        // four results.
        handler.handleReply(ByteBuffer.allocate(0));
        handler.handleReply(null);

        assertEquals(Arrays.asList(true, false, false, false), results);
    }

    @Test
    public void firstResumeDispatchesOnResumeUntilTheDelayedPauseRuns() {
        ProcessLifecycle lifecycle = new ProcessLifecycle();
        lifecycle.handler = new Handler(Looper.getMainLooper());
        lifecycle.activityResumed();
        lifecycle.activityResumed();
        assertEquals(LifecycleEvent.ON_RESUME, lifecycle.getLifecycle().lastEvent);

        // Zeroing resumedCount stands for every activity having paused; the next resume must
        // remove the queued delayed pause instead of letting it run.
        lifecycle.resumedCount = 0;
        lifecycle.handler.postDelayed(lifecycle.delayedPause, 700);
        lifecycle.activityResumed();
        assertFalse(lifecycle.handler.hasCallbacks(lifecycle.delayedPause));

        lifecycle.resumedCount = 0;
        // With no resumed activity the run dispatches ON_PAUSE, then ON_STOP because startedCount
        // is zero here; the pendingResume it sets makes the next resume dispatch ON_RESUME.
        lifecycle.delayedPause.run();
        assertEquals(LifecycleEvent.ON_STOP, lifecycle.getLifecycle().lastEvent);
        lifecycle.activityResumed();
        assertEquals(LifecycleEvent.ON_RESUME, lifecycle.getLifecycle().lastEvent);
    }

    @Test
    public void sidecarPostureIsClampedAndFeaturesNeverNull() {
        SidecarDeviceState state = new SidecarDeviceState();
        SidecarCompat.setDevicePosture(state, 3);
        assertEquals(3, SidecarCompat.getClampedPosture(state));
        // Posture 7 is stored as given, but the clamped read turns it into 0, while 3 passes
        // unchanged.
        SidecarCompat.setDevicePosture(state, 7);
        assertEquals(7, SidecarCompat.getDevicePosture(state));
        assertEquals(0, SidecarCompat.getClampedPosture(state));

        SidecarWindowLayoutInfo info = new SidecarWindowLayoutInfo();
        // With displayFeatures unset the read yields an empty list, not null.
        assertTrue(SidecarCompat.getDisplayFeatures(info).isEmpty());
        info.displayFeatures = Arrays.asList("fold");
        assertEquals(info.displayFeatures, SidecarCompat.getDisplayFeatures(info));
    }

    @Test
    public void builtInsetsCarryTheMaskAndState() {
        WindowInsetsBuilderImpl builder = new WindowInsetsBuilderImpl();
        // The built wrapper's InsetsImpl must carry the builder's mask and state.
        builder.typeMask = 5;
        builder.extraState = 2;

        InsetsImpl built = builder.build().impl;

        assertNotNull(built.platformInsets);
        assertEquals(5, built.typeMask);
        assertEquals(2, built.extraState);
    }

    @Test
    public void versionsOrderByPartsAndIgnoreThePreRelease() {
        Version beta = new Version(1, 0, 0, "beta");
        // Parts compare as numbers: in DispatchFunction's packing 1.10.0 is (1<<64)|(10<<32),
        // above 1.2.3's (1<<64)|(2<<32)|3.
        assertTrue(new Version(1, 10, 0, "").compareTo(new Version(1, 2, 3, "")) > 0);
        // The pre-release label takes no part in equals or hashCode.
        assertEquals(new Version(1, 0, 0, ""), beta);
        assertEquals(new Version(1, 0, 0, "").hashCode(), beta.hashCode());
        assertNotEquals(new Version(1, 0, 1, ""), beta);
        assertEquals("1.2.3-beta", new Version(1, 2, 3, "beta").toString());
        assertEquals("0.1.0", Version.DEFAULT.toString());
    }
}
