/*
 * Moves a file library between a USB folder picked through the Storage Access Framework and the
 * app's private storage, and fingerprints both sides with SHA-256 so copies can be checked. The
 * folder picker's answer arrives in onActivityResult, which keeps a persistable tree URI;
 * getTreeRoot turns that URI into the root document every other USB method starts from. Writes to
 * USB go in two steps: stageFile copies and verifies each file under a pending name, then
 * publishStagedFiles swaps all of them into place and rolls back in reverse if any swap fails.
 * stageTree copies the USB Library folder into a local directory, checking each file by length and
 * hash. runUsbOperation runs this work on a worker thread, one operation at a time.
 */
package com.example.is_it_distylium;

import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.text.StringsKt;

import unnamed.LibraryTask;
import unnamed.UsbTaskRunnable;
import unnamed.StagedFile;
import unnamed.UsbOperation;
import unnamed.ItemFilter;
import unnamed.PluginActivity;
import unnamed.UsbIoThread;
import unnamed.ChannelCall;
import unnamed.MethodResult;
import unnamed.ReversedIterable;
import unnamed.UsbDocument;
import unnamed.HexFormatter;
import unnamed.Logger;
import unnamed.ReverseIterator;

public final class MainActivity extends PluginActivity {
    public static final int STABLE = 0;

    /**
     * Callback saved while the folder picker is open; onActivityResult answers it once and clears
     * it.
     */
    public MethodResult pendingResult;

    /**
     * Tree URI granted by the picker, with persisted read and write permission; null until a
     * folder is chosen.
     */
    public Uri treeUri;

    public final String CHANNEL = "plant_materials_portfolio/usb";

    /**
     * Request code that onActivityResult matches to recognise the picker's result.
     */
    public final int REQUEST_SELECT_TREE = 6231;

    /**
     * Set by runUsbOperation when it admits an operation, so a second request made meanwhile is
     * refused.
     */
    public final AtomicBoolean busy = new AtomicBoolean(false);

    public static void publishStagedFiles(
        final UsbDocument treeRoot,
        final ArrayList<StagedFile> staged
    ) {
        // Items are published in list order. For each one, an existing file with the final name is
        // first renamed to previousName and marked preserved, then the staged copy is renamed to
        // the final name and marked committed. The two flags record exactly what happened, so
        // rollback undoes only those steps. After success the earlier files stay under their
        // previous names; nothing here removes them.
        try {
            int size = staged.size();
            int index = 0;

            while (index < size) {
                StagedFile item = staged.get(index);
                index++;

                String name = item.name;

                UsbDocument current =
                    treeRoot.findFile(name);
                if (current != null) {
                    if (
                        !current.renameTo(item.previousName)
                    ) {
                        throw new IllegalStateException(
                            "Could not preserve the previous " + name
                        );
                    }

                    item.preserved = true;
                }

                if (
                    !item.staged.renameTo(name)
                ) {
                    throw new IllegalStateException(
                        "Could not finalize " + name
                    );
                }

                item.committed = true;
            }
        } catch (Exception exception) {
            // Undo the publication in reverse order, keeping the last rollback error
            Iterator<?> iterator =
                new ReversedIterable(1, staged).iterator();

            Exception rollbackFailure = null;

            while (true) {
                ListIterator<?> items =
                    ((ReverseIterator) iterator).listIterator;

                if (!items.hasPrevious()) {
                    break;
                }

                StagedFile item = (StagedFile) items.previous();
                UsbDocument stagedDocument = item.staged;
                String name = item.name;

                try {
                    // A committed item now holds the new content under the final name, so that
                    // file must be removed before the previous one can take the name back.
                    if (item.committed) {
                        UsbDocument current = treeRoot.findFile(name);
                        if (current != null && !current.delete()) {
                            throw new IllegalStateException("Could not remove the uncommitted " + name);
                        }
                    }

                    if (item.preserved) {
                        UsbDocument previous = treeRoot.findFile(item.previousName);
                        if (previous == null) {
                            throw new IllegalStateException("Preserved " + name + " is missing");
                        }
                        if (!previous.renameTo(name)) {
                            throw new IllegalStateException("Could not restore the previous " + name);
                        }
                    }

                    // A committed copy's document now names the final file, which the previous
                    // one holds again, so only an uncommitted copy is deleted.
                    if (!item.committed && stagedDocument.exists()) {
                        stagedDocument.delete();
                    }
                } catch (Exception rollbackError) {
                    rollbackFailure = rollbackError;
                }
            }

            // A failed rollback is reported as its own exception with the rollback error as its
            // cause; otherwise the original publish error is rethrown unchanged.
            if (rollbackFailure != null) {
                throw new IllegalStateException("USB publish failed and rollback requires recovery. Previous files were retained.", rollbackFailure);
            }

            throw exception;
        }
    }

    public static String hashFile(
        final File file
    ) throws IOException, NoSuchAlgorithmException {
        // A missing file hashes to the empty string, so it compares equal only to another missing
        // item.
        if (!file.exists()) {
            return "";
        }

        MessageDigest digest =
            MessageDigest.getInstance(
                "SHA-256"
            );

        // The file is read in 256 KiB chunks, so large files are never loaded whole.
        byte[] buffer =
            new byte[262144];

        FileInputStream input =
            new FileInputStream(file);

        try {
            while (true) {
                int read =
                    input.read(buffer);

                if (read < 0) {
                    break;
                }

                digest.update(
                    buffer,
                    0,
                    read
                );
            }
        } catch (Throwable thrown) {
            // On a read failure the stream is closed with the error attached, and the error is
            // rethrown; on success it is closed normally below.
            CloseableKt.closeFinally(
                input,
                thrown
            );

            throw thrown;
        }

        input.close();
        return toHex(
            digest.digest()
        );
    }

    public static String toHex(
        final byte[] bytes
    ) throws IOException {
        // Each digest byte is formatted by HexFormatter(2) and the parts are joined with no
        // separator, prefix, postfix or limit, giving one continuous lowercase hex string used in
        // all hash comparisons.
        return ArraysKt.joinToString(
            bytes,
            "",
            "",
            "",
            -1,
            "...",
            new HexFormatter(2)
        );
    }

    public static UsbDocument getLibraryFolder(
        final UsbDocument root,
        final boolean create
    ) {
        // An existing "Library" entry is returned only if it is a directory; a file with that name
        // raises an error and is never replaced.
        UsbDocument existing =
            root.findFile("Library");

        if (existing != null) {
            if (existing.isDirectory()) {
                return existing;
            }

            Logger.error(
                "Library is not a directory"
            );

            return null;
        }

        if (create) {
            MainActivity activity = root.activity;
            Uri parent = root.uri;
            Uri uri = null;

            try {
                // Exceptions from creating the directory are swallowed here, so any failure shows
                // up as a null URI and ends in the error raised below.
                uri = DocumentsContract.createDocument(
                    activity.getContentResolver(),
                    parent,
                    "vnd.android.document/directory",
                    "Library"
                );
            } catch (Exception exception) {
                // a failed creation is reported below
            }

            UsbDocument created =
                uri != null ? new UsbDocument(activity, uri) : null;

            if (created != null) {
                return created;
            }

            Logger.error(
                "Cannot create Library folder on USB"
            );
        }

        return null;
    }

    public static void checkItemName(
        final String name
    ) {
        // Names are later joined onto local paths and into digest paths with "/" as separator, so
        // blank names, "." and "..", and any slash or backslash are refused to keep every name to
        // one level of one folder.
        if (
            StringsKt.isBlank(
                name
            ) ||
                name.equals(".") ||
                name.equals("..") ||
                StringsKt.contains(
                    name,
                    "/",
                    false
                ) ||
                StringsKt.contains(
                    name,
                    "\\",
                    false
                )
        ) {
            throw new SecurityException(
                "Unsafe USB library item name."
            );
        }

        // Control characters are also refused, since they could alter the "\n"-separated lines
        // that digestTree feeds into the hash.
        for (
            int index = 0;
            index < name.length();
            index++
        ) {
            if (
                Character.isISOControl(
                    name.charAt(index)
                )
            ) {
                throw new SecurityException(
                    "Unsafe USB library item name."
                );
            }
        }
    }

    public static final void digestTree(
        final MainActivity activity,
        final MessageDigest digest,
        final UsbDocument folder,
        final String prefix
    ) throws IOException, NoSuchAlgorithmException {
        // Children are sorted with ItemFilter before hashing, so the same tree gives the same
        // digest regardless of listing order.
        List<UsbDocument> items =
            CollectionsKt.sortedWith(
                folder.listFiles(),
                new ItemFilter(
                    activity,
                    1
                )
            );

        // Each entry adds one line: "D:path\n" for a directory, before its children, or
        // "F:path:hash:length\n" for a file. Example: a folder "a" holding "x.jpg" adds "D:a\n",
        // then "F:a/x.jpg:" plus the file's hex hash, a colon, its byte length and "\n".
        for (UsbDocument item : items) {
            String name = item.getName();

            // An unnamed item raises an error, so the walk ends and no fingerprint is returned.
            if (name == null) {
                Logger.error("Unnamed USB item.");

                return;
            }

            checkItemName(name);

            // At the root the prefix is empty, so top-level paths are bare names with no leading
            // slash.
            String path =
                prefix.length() == 0
                    ? name
                    : prefix + "/" + name;

            if (item.isDirectory()) {
                digest.update(
                    ("D:" + path + "\n").getBytes(
                        StandardCharsets.UTF_8
                    )
                );

                digestTree(activity, digest, item, path);

                continue;
            }

            // Anything that is neither a directory nor a file raises an error and ends the walk.
            if (!item.isFile()) {
                Logger.error(
                    "Unsupported USB library item: " + path
                );

                return;
            }

            digest.update(
                ("F:" + path + ":" +
                    activity.hashDocument(
                        item
                    ) + ":" +
                    item.length() + "\n")
                        .getBytes(
                            StandardCharsets.UTF_8
                        )
            );
        }
    }

    public final void copyFileTo(
        final UsbDocument target,
        final File local
    ) throws IOException {
        // Mode "wt" opens for writing and truncates, so no tail of older, longer content remains
        // in the target.
        OutputStream output =
            getContentResolver().openOutputStream(
                target.uri,
                "wt"
            );

        // When the provider gives no stream, an error is raised and nothing is written.
        if (output == null) {
            Logger.error(
                "Cannot write " + target.getName()
            );

            return;
        }

        try {
            FileInputStream input =
                new FileInputStream(local);

            try {
                ByteStreamsKt.copyTo(
                    input,
                    output,
                    262144
                );
            } catch (Throwable thrown) {
                CloseableKt.closeFinally(
                    input,
                    thrown
                );

                throw thrown;
            }

            input.close();
            // The output is flushed before closing, and is closed with the error attached if the
            // copy or the flush fails.
            output.flush();
        } catch (Throwable thrown) {
            CloseableKt.closeFinally(
                output,
                thrown
            );

            throw thrown;
        }

        output.close();
    }

    public final File getLocalPath(
        final ChannelCall call
    ) throws IOException {
        // The path comes from the channel call's "localPath" argument; without it an
        // invalid-argument error is raised.
        String path =
            (String)
                call.argument("localPath");

        if (path == null) {
            Logger.invalidArgument(
                "Missing localPath"
            );

            return null;
        }

        // Canonical paths resolve "..", "." and symbolic links before the prefix test, so
        // something like dataDir + "/../x" cannot pass.
        File local =
            new File(path).getCanonicalFile();

        File appDir =
            new File(
                getApplicationInfo().dataDir
            ).getCanonicalFile();

        // The separator is appended so the path must lie strictly inside dataDir: "/data/app_x/f"
        // passes for "/data/app_x", but "/data/app_xy/f" and dataDir itself fail.
        if (
            !local.getPath().startsWith(
                appDir.getPath() +
                    File.separator
            )
        ) {
            throw new SecurityException(
                "Local working copy must be inside the application directory"
            );
        }

        return local;
    }

    public final void stageTree(
        final UsbDocument source,
        final File target
    ) throws IOException, NoSuchAlgorithmException {
        if (!source.isDirectory()) {
            Logger.error(
                "USB Library root is not a directory."
            );

            return;
        }

        // mkdirs returns false when the directory already exists, so only a path that still isn't
        // a directory counts as failure.
        if (!target.mkdirs() && !target.isDirectory()) {
            Logger.error(
                "Cannot create private USB staging directory."
            );

            return;
        }

        // Children are listed through ItemFilter(this, 0) and staged recursively, each subfolder
        // into a local subfolder of the same name.
        List<UsbDocument> items =
            CollectionsKt.sortedWith(
                source.listFiles(),
                new ItemFilter(
                    this,
                    0
                )
            );

        for (UsbDocument item : items) {
            String name = item.getName();

            if (name == null) {
                Logger.error("Unnamed USB item.");

                return;
            }

            checkItemName(name);

            File local = new File(target, name);
            if (item.isDirectory()) {
                stageTree(item, local);

                continue;
            }

            if (!item.isFile()) {
                Logger.error(
                    "Unsupported USB library item: " + name
                );

                return;
            }

            File parent = local.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }

            // copy into a side file first so a broken transfer never replaces the local copy
            File partial =
                new File(local.getPath() + ".usb-part");

            try {
                InputStream input =
                    getContentResolver().openInputStream(item.uri);

                if (input == null) {
                    throw new IllegalStateException(
                        "Cannot read " + item.getName()
                    );
                }

                try {
                    FileOutputStream output =
                        new FileOutputStream(partial);

                    try {
                        ByteStreamsKt.copyTo(
                            input,
                            output,
                            262144
                        );

                        output.getFD().sync();
                    } catch (Throwable thrown) {
                        CloseableKt.closeFinally(
                            output,
                            thrown
                        );

                        throw thrown;
                    }

                    output.close();
                } catch (Throwable thrown) {
                    CloseableKt.closeFinally(
                        input,
                        thrown
                    );

                    throw thrown;
                }

                input.close();
                // File.renameTo may not overwrite an existing file, so the old local copy is
                // deleted first; a failed delete stops the staging with an error.
                if (
                    local.exists() &&
                    !local.delete()
                ) {
                    throw new IllegalStateException(
                        "Cannot replace " + local.getName()
                    );
                }

                if (!partial.renameTo(local)) {
                    throw new IllegalStateException(
                        "Unable to finish " + item.getName()
                    );
                }
            } finally {
                // After a successful rename the partial file no longer exists and this delete does
                // nothing; after a failure it removes the leftover.
                partial.delete();
            }

            // Each copy is checked against the USB original by length and by SHA-256; a mismatch
            // raises an error and stops staging the remaining items.
            if (
                local.length() != item.length() ||
                !hashFile(local).equals(
                    hashDocument(item)
                )
            ) {
                Logger.error(
                    "USB staging verification failed: " + name
                );

                return;
            }
        }
    }

    /**
     * Receives the Dart side's calls on CHANNEL: the folder picker, or one of the LibraryTask
     * kinds run through runUsbOperation.
     */
    public final void onMethodCall(
        final ChannelCall call,
        final MethodResult result
    ) {
        switch (call.method) {
            case "selectUsbFolder":
                pendingResult = result;
                startActivityForResult(
                    new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE),
                    REQUEST_SELECT_TREE
                );
                break;
            case "pullUsbLibrary":
                runUsbOperation(result, new LibraryTask(this, call, 0));
                break;
            case "publishUsbLibrary":
                runUsbOperation(result, new LibraryTask(call, this));
                break;
            case "localFingerprint":
                runUsbOperation(result, new LibraryTask(this, call, 2));
                break;
            default:
                result.notImplemented();
        }
    }

    @Override
    public final void onActivityResult(
        final int requestCode,
        final int resultCode,
        final Intent data
    ) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results for other request codes, or when no callback is waiting, are left to the
        // superclass.
        if (requestCode != REQUEST_SELECT_TREE || pendingResult == null) {
            return;
        }

        MethodResult callback = pendingResult;
        // The callback is cleared before replying so it is answered exactly once.
        pendingResult = null;
        Uri selected = data != null ? data.getData() : null;

        // A cancelled picker answers success with null rather than an error.
        if (resultCode != RESULT_OK || selected == null) {
            callback.success(null);

            return;
        }

        try {
            // Taking a persistable read and write grant keeps the tree URI usable after the app
            // restarts; failure is reported with the code "FOLDER".
            getContentResolver().takePersistableUriPermission(
                selected,
                Intent.FLAG_GRANT_READ_URI_PERMISSION |
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            );

            treeUri = selected;
            callback.success(selected.toString());
        } catch (Exception exception) {
            callback.error(
                "FOLDER",
                exception.getMessage(),
                null
            );
        }
    }

    public final void runUsbOperation(
        final MethodResult result,
        final UsbOperation operation
    ) {
        // compareAndSet lets exactly one caller flip the flag from false to true; any call while
        // it is set gets "BUSY" at once.
        if (!busy.compareAndSet(false, true)) {
            result.error(
                "BUSY",
                "USB operation already running",
                null
            );

            return;
        }

        // The operation runs on its own named worker thread, off the calling thread, with the
        // result passed along for the answer.
        UsbTaskRunnable task = new UsbTaskRunnable(operation, this, result);

        Thread worker =
            new UsbIoThread(task);

        worker.setName("pmp-usb-io");
        worker.start();
    }

    public final String getStateHash(final UsbDocument treeRoot) {
        try {
            if (treeRoot == null) {
                return "";
            }

            UsbDocument database =
                treeRoot.findFile("plants.sqlite");

            UsbDocument marks =
                treeRoot.findFile(
                    "instructor-marks.json"
                );

            // The state hash is SHA-256 over the database's hex hash followed by the marks file's
            // hex hash; a missing file adds an empty string. Example: with only the database
            // present, the digest covers just that database's hash text. With neither file
            // present, or no root, the empty string is returned.
            if (database != null || marks != null) {
                MessageDigest digest =
                    MessageDigest.getInstance(
                        "SHA-256"
                    );

                String databaseDigest =
                    hashDocument(database);

                digest.update(
                    databaseDigest
                        .getBytes(
                            StandardCharsets.UTF_8
                        )
                );

                byte[] marksDigest =
                    hashDocument(marks)
                        .getBytes(
                            StandardCharsets.UTF_8
                        );

                digest.update(marksDigest);

                return toHex(
                    digest.digest()
                );
            }

            return "";
        } catch (Throwable thrown) {
            // Checked exceptions from hashing are rethrown undeclared through sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    public final String hashDocument(
        final UsbDocument document
    ) throws IOException, NoSuchAlgorithmException {
        // A null or missing document hashes to the empty string, as in hashFile.
        if (
            document == null || !document.exists()
        ) {
            return "";
        }

        MessageDigest digest =
            MessageDigest.getInstance(
                "SHA-256"
            );

        byte[] buffer =
            new byte[262144];

        // The document is read through the content resolver in 256 KiB chunks; a null stream is
        // raised as an error inside the try so it goes through the same close-and-rethrow path.
        InputStream input =
            getContentResolver().openInputStream(
                document.uri
            );

        try {
            if (input == null) {
                throw new IllegalStateException(
                    "USB item could not be read"
                );
            }

            while (true) {
                int read =
                    input.read(buffer);

                if (read < 0) {
                    break;
                }

                digest.update(
                    buffer,
                    0,
                    read
                );
            }
        } catch (Throwable thrown) {
            CloseableKt.closeFinally(
                input,
                thrown
            );

            throw thrown;
        }

        input.close();

        return toHex(
            digest.digest()
        );
    }

    public final UsbDocument getTreeRoot() {
        Uri uri = treeUri;

        if (uri == null) {
            Logger.error("Select the USB drive first");

            return null;
        }

        // The picker's URI is a tree URI; its tree document id is the default, but if the URI
        // already names a document inside the tree, that document's id is used instead.
        String documentId =
            DocumentsContract.getTreeDocumentId(uri);

        if (DocumentsContract.isDocumentUri(this, uri)) {
            documentId =
                DocumentsContract.getDocumentId(uri);
        }

        // The resulting document URI carries the tree grant, so children can be listed and created
        // through it.
        return new UsbDocument(
            this,
            DocumentsContract.buildDocumentUriUsingTree(uri, documentId)
        );
    }

    public final StagedFile stageFile(
        final UsbDocument treeRoot,
        final String name,
        final File local
    ) throws IOException, NoSuchAlgorithmException {
        // One nanoTime suffix serves both temporary names, pairing them. Example: "plants.sqlite"
        // is staged as "plants.sqlite.pending-123", and publishing later moves the old file to
        // "plants.sqlite.previous-123".
        String suffix =
            String.valueOf(System.nanoTime());

        String temporary =
            name + ".pending-" + suffix;

        MainActivity activity = treeRoot.activity;
        Uri parent = treeRoot.uri;
        Uri uri = null;

        try {
            // Exceptions from creating the document are swallowed here; a null result raises
            // an error below.
            uri = DocumentsContract.createDocument(
                activity.getContentResolver(),
                parent,
                "application/octet-stream",
                temporary
            );
        } catch (Exception exception) {
            // a failed creation is reported below
        }

        UsbDocument staged =
            uri != null ? new UsbDocument(activity, uri) : null;

        if (staged == null) {
            Logger.error(
                "USB could not stage " + name
            );

            return null;
        }

        try {
            copyFileTo(staged, local);

            // The written USB copy is read back and its hash compared with the local file, so a
            // bad transfer fails before publication.
            if (
                !hashDocument(staged).equals(
                    hashFile(local)
                )
            ) {
                throw new IllegalStateException(
                    "USB validation failed for " + name
                );
            }

            return new StagedFile(
                name,
                staged,
                name + ".previous-" + suffix
            );
        } catch (Exception exception) {
            // Any failure, including a hash mismatch, deletes the pending document before the
            // exception is rethrown, leaving no stray pending file.
            staged.delete();
            throw exception;
        }
    }

    public final String getTreeHash(
        final UsbDocument root
    ) {
        try {
            if (root == null) {
                return "";
            }

            MessageDigest digest =
                MessageDigest.getInstance(
                    "SHA-256"
                );

            // The whole tree is digested from the root with an empty prefix, so every path in the
            // hash is relative to the root.
            digestTree(
                this,
                digest,
                root,
                ""
            );

            return toHex(
                digest.digest()
            );
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(
        final Throwable thrown
    ) throws T {
        // The declared RuntimeException return type lets callers write "throw sneakyThrow(t)" and
        // satisfy the compiler; the cast to T is unchecked and erased, so the original throwable
        // propagates as is.
        throw (T) thrown;
    }
}
