package com.example.is_it_distylium;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.net.Uri;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import kotlin.io.FilesKt;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.DartSide;
import unnamed.StagedFile;
import unnamed.UsbDocument;
import unnamed.UsbDriveProvider;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TemporaryFolder temporary = new TemporaryFolder();

    private File drive;
    private File library;
    private Uri tree;
    private MainActivity activity;
    private File data;

    @Before
    public void setUp() throws Exception {
        drive = temporary.newFolder("drive");
        library = new File(drive, "Library");
        write(new File(library, "plants.sqlite"), "plants v1");
        write(new File(library, "instructor-marks.json"), "{\"marks\":1}");
        write(new File(library, "photos/leaf.jpg"), "leaf");
        write(new File(library, "photos/bark.png"), "bark");
        tree = UsbDriveProvider.serve(drive);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        data = new File(activity.getApplicationInfo().dataDir);
    }

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    private DartSide.Reply call(String method, String... arguments) throws Exception {
        Map<String, Object> map = new HashMap<>();
        for (int index = 0; index < arguments.length; index += 2) {
            map.put(arguments[index], arguments[index + 1]);
        }
        return DartSide.call(activity, tree, method, map);
    }

    private String stage(String name) {
        return new File(data, name).getPath();
    }

    private UsbDocument usbLibrary() {
        return MainActivity.getLibraryFolder(activity.getTreeRoot(), false);
    }

    private String pulled() throws Exception {
        call("selectUsbFolder");
        return (String) call("pullUsbLibrary", "localPath", stage("pmp-usb-stage-1")).value;
    }

    @Test
    public void selectUsbFolderKeepsThePersistedTree() throws Exception {
        assertEquals(tree.toString(), call("selectUsbFolder").value);
        assertEquals(tree, activity.getContentResolver().getPersistedUriPermissions().get(0).getUri());

        tree = null;
        DartSide.Reply cancelled = call("selectUsbFolder");
        assertTrue(cancelled.answered);
        assertNull(cancelled.value);
    }

    @Test
    public void pullStagesAByteIdenticalCopy() throws Exception {
        String fingerprint = pulled();

        assertTrue(fingerprint.matches("[a-f0-9]{64}"));
        assertEquals(activity.getTreeHash(usbLibrary()), fingerprint);
        for (String name : new String[] {"plants.sqlite", "instructor-marks.json", "photos/leaf.jpg", "photos/bark.png"}) {
            assertArrayEquals(Files.readAllBytes(new File(library, name).toPath()),
                Files.readAllBytes(new File(stage("pmp-usb-stage-1"), name).toPath()));
        }
    }

    @Test
    public void pullRefusesWhatItCannotStage() throws Exception {
        assertEquals("Select the USB drive first", call("pullUsbLibrary", "localPath", stage("pmp-usb-stage-1")).message);

        write(new File(library, "plants.sqlite-wal"), "wal");
        call("selectUsbFolder");
        DartSide.Reply open = call("pullUsbLibrary", "localPath", stage("pmp-usb-stage-1"));
        assertEquals("USB", open.code);
        assertEquals("Close PMP on Windows before transferring the USB library.", open.message);

        new File(stage("pmp-usb-stage-2")).mkdirs();
        assertEquals("A new private staging directory is required.",
            call("pullUsbLibrary", "localPath", stage("pmp-usb-stage-2")).message);
        assertEquals("Local working copy must be inside the application directory",
            call("pullUsbLibrary", "localPath", temporary.getRoot() + "/pmp-usb-stage-3").message);
        assertEquals("Missing localPath", call("pullUsbLibrary").message);

        FilesKt.deleteRecursively(library);
        assertEquals("EMPTY", call("pullUsbLibrary", "localPath", stage("pmp-usb-stage-4")).value);
    }

    @Test
    public void localFingerprintMatchesTheUsbState() throws Exception {
        pulled();

        assertEquals(activity.getStateHash(usbLibrary()),
            call("localFingerprint", "localPath", stage("pmp-usb-stage-1")).value);
    }

    @Test
    public void publishReplacesTheLibraryAndKeepsThePrevious() throws Exception {
        pulled();
        String expected = (String) call("localFingerprint", "localPath", stage("pmp-usb-stage-1")).value;
        File local = new File(stage("pmp-usb-stage-1"));
        write(new File(local, "plants.sqlite"), "plants v2");
        write(new File(local, "photos/stem.webp"), "stem");

        DartSide.Reply published = call("publishUsbLibrary", "localPath", local.getPath(), "expectedFingerprint", expected);

        assertEquals(activity.getStateHash(usbLibrary()), published.value);
        assertEquals("plants v2", read(new File(library, "plants.sqlite")));
        assertEquals("stem", read(new File(library, "photos/stem.webp")));
        ArrayList<String> previous = new ArrayList<>();
        for (String name : library.list()) {
            if (name.contains(".previous-")) {
                previous.add(read(new File(library, name)));
            }
        }
        previous.sort(null);
        assertEquals(Arrays.asList("plants v1", "{\"marks\":1}"), previous);
        assertFalse(Arrays.toString(library.list()).contains(".pending-"));
    }

    @Test
    public void publishBlocksWithoutTheCurrentFingerprint() throws Exception {
        pulled();
        String local = stage("pmp-usb-stage-1");
        write(new File(local, "plants.sqlite"), "plants v2");
        String[] before = library.list();

        assertEquals("USB library changed since the last pull. Publish blocked to prevent overwriting edits. Load the latest USB library and review it first.",
            call("publishUsbLibrary", "localPath", local, "expectedFingerprint", "0".repeat(64)).message);
        assertEquals("Invalid expected USB fingerprint.",
            call("publishUsbLibrary", "localPath", local, "expectedFingerprint", "A".repeat(64)).message);
        assertEquals("Missing expected USB fingerprint.", call("publishUsbLibrary", "localPath", local).message);
        write(new File(local, "plants.sqlite-journal"), "");
        assertEquals("Close the local PMP database before publishing to USB.",
            call("publishUsbLibrary", "localPath", local, "expectedFingerprint", "0".repeat(64)).message);

        assertEquals(Arrays.asList(before), Arrays.asList(library.list()));
        assertEquals("plants v1", read(new File(library, "plants.sqlite")));
    }

    @Test
    public void publishRollsBackWhenAFileCannotBeFinalized() throws Exception {
        call("selectUsbFolder");
        UsbDocument root = usbLibrary();
        String[] before = library.list();
        File local = temporary.newFile();
        write(local, "new");
        ArrayList<StagedFile> staged = new ArrayList<>();
        staged.add(activity.stageFile(root, "instructor-marks.json", local));
        staged.add(activity.stageFile(root, "plants.sqlite", local));
        staged.get(1).staged.delete();

        try {
            MainActivity.publishStagedFiles(root, staged);
            fail();
        } catch (IllegalStateException expected) {
            assertEquals("Could not finalize plants.sqlite", expected.getMessage());
        }
        assertEquals("{\"marks\":1}", read(new File(library, "instructor-marks.json")));
        assertEquals("plants v1", read(new File(library, "plants.sqlite")));
        assertEquals(Arrays.asList(before), Arrays.asList(library.list()));
    }

    @Test
    public void unsafeItemNamesAreRefused() {
        for (String name : new String[] {"..", "a\\b", "bell\u0007"}) {
            try {
                MainActivity.checkItemName(name);
                fail(name);
            } catch (SecurityException expected) {
                assertEquals("Unsafe USB library item name.", expected.getMessage());
            }
        }
    }

    @Test
    public void aSecondOperationMeanwhileIsBusy() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        DartSide.Reply first = new DartSide.Reply();
        activity.runUsbOperation(first, () -> {
            try {
                release.await();
            } catch (InterruptedException exception) {
                throw new IllegalStateException(exception);
            }
            return "done";
        });

        assertEquals("BUSY", call("localFingerprint", "localPath", stage("library")).code);
        release.countDown();
        assertEquals("done", first.await().value);
        assertEquals(64, ((String) call("localFingerprint", "localPath", stage("library")).value).length());
    }
}
