/*
 * Stand-in for the app's Dart side, which calls MainActivity over its method channel: Flutter's
 * engine is not rebuilt here, so this runs MainActivity under Robolectric and makes the calls
 * through onMethodCall itself, printing each reply. Run it as the README shows:
 *   mvn -q test -Dtest=DartSide -Dusb=DRIVE [-Dlibrary=FOLDER] -Dcalls="METHOD[:KEY=VALUE,...] ..."
 * DRIVE is served as the USB drive and picked when selectUsbFolder is called; FOLDER is copied
 * into the app's private storage as "library"; a localPath value names a folder inside the app's
 * data directory.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.example.is_it_distylium.MainActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import kotlin.io.FilesKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public final class DartSide {
    /**
     * Records the reply to one call; await runs the main thread until it arrives.
     */
    public static final class Reply implements MethodResult {
        public boolean answered;
        public Object value;
        public String code;
        public String message;

        @Override
        public void success(Object value) {
            this.value = value;
            answered = true;
        }

        @Override
        public void error(String code, String message, Object details) {
            this.code = code;
            this.message = message;
            answered = true;
        }

        @Override
        public void notImplemented() {
            error("NOT_IMPLEMENTED", null, null);
        }

        public Reply await() throws InterruptedException {
            for (int wait = 0; !answered && wait < 6000; wait++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return this;
        }

        @Override
        public String toString() {
            return code == null ? "success: " + value : "error " + code + ": " + message;
        }
    }

    /**
     * Sends one call; selectUsbFolder's picker is answered with tree, or cancelled when it is null.
     */
    public static Reply call(MainActivity activity, Uri tree, String method, Map<String, Object> arguments)
        throws InterruptedException {
        Reply reply = new Reply();
        activity.onMethodCall(new ChannelCall(method, arguments), reply);
        if (method.equals("selectUsbFolder")) {
            Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
            shadowOf(activity).receiveResult(picker, tree != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                new Intent().setData(tree));
        }
        return reply.await();
    }

    @Test
    public void run() throws Exception {
        Uri tree = UsbDriveProvider.serve(new File(System.getProperty("usb")).getAbsoluteFile());
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        File data = new File(activity.getApplicationInfo().dataDir);
        String library = System.getProperty("library");
        if (library != null) {
            FilesKt.copyRecursively(new File(library), new File(data, "library"), true, (file, error) -> {
                throw new IllegalStateException(error);
            });
        }
        for (String spec : System.getProperty("calls", "").trim().split("\\s+")) {
            String[] parts = spec.split(":", 2);
            Map<String, Object> arguments = new HashMap<>();
            for (String pair : parts.length > 1 ? parts[1].split(",") : new String[0]) {
                String[] entry = pair.split("=", 2);
                arguments.put(entry[0], entry[0].equals("localPath") ? new File(data, entry[1]).getPath() : entry[1]);
            }
            Reply reply = call(activity, tree, parts[0], arguments);
            System.out.println(parts[0] + " -> " + reply);
            if (parts[0].equals("pullUsbLibrary") && reply.code == null && !"EMPTY".equals(reply.value)) {
                System.out.println("staged in " + arguments.get("localPath"));
            }
        }
    }
}
