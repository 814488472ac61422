/*
 * Runs one of four blocking jobs, chosen by kind, that move a plant library between the app's
 * local directory and a USB document tree. Kind 0 copies the USB library into a new private
 * staging directory and returns its fingerprint. Kind 1 publishes the local database, grading
 * records and photos back to USB. Kind 2 fingerprints the local files. Any other kind returns the
 * datastore file path. Kind 1 writes only while owner.getStateHash of the USB library equals
 * the caller's expectedFingerprint, and it returns the recomputed fingerprint on success. Every
 * failure is thrown, through Logger or directly.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

import com.example.is_it_distylium.MainActivity;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public final class LibraryTask implements UsbOperation {
    /**
     * Selects the job in call: 0 stages a pull, 1 publishes, 2 fingerprints local files, and any
     * other value resolves the datastore file.
     */
    public final int kind;
    /**
     * Must be a ChannelCall for kinds 0 to 2 and a PreferencesSerializer otherwise. The cast in
     * call is unchecked, so a mismatched pairing fails with ClassCastException.
     */
    public final Object payload;
    /**
     * Must be the MainActivity for kinds 0 to 2; only the default kind accepts any Context.
     */
    public final Context context;

    /**
     * Always builds a publish task, kind 1.
     */
    public LibraryTask(ChannelCall payload, MainActivity context) {
        this.kind = 1;
        this.payload = payload;
        this.context = context;
    }

    public LibraryTask(Context context, Object payload, int kind) {
        this.kind = kind;
        this.context = context;
        this.payload = payload;
    }

    @Override
    public final Object call()
    {
        try
        {
            switch(kind)
            {
            default:
            {
                PreferencesSerializer serializer = (PreferencesSerializer)payload;
                // A null serializer throws NullPointerException here. The serializer is otherwise
                // unused, so the result is always <files
                // dir>/datastore/FlutterSharedPreferences.preferences_pb.
                serializer.getClass();
                String fileName = "FlutterSharedPreferences.preferences_pb";
                return new File(context.getApplicationContext().getFilesDir(), "datastore/" + fileName);
            }

            case 2: 
            {
                MainActivity owner = (MainActivity)context;
                ChannelCall call = (ChannelCall)payload;
                File local = owner.getLocalPath(call);
                // The fingerprint is SHA-256 over two strings in fixed order: hashFile of
                // plants.sqlite, then hashFile of instructor-marks.json, each encoded with
                // UTF-8. Changing the order or the charset changes every
                // fingerprint.
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                String databaseHash = MainActivity.hashFile(new File(local, "plants.sqlite"));
                Charset charset = StandardCharsets.UTF_8;
                byte[] databaseBytes = databaseHash.getBytes(charset);
                digest.update(databaseBytes);
                byte[] marksBytes = MainActivity.hashFile(new File(local, "instructor-marks.json")).getBytes(charset);
                digest.update(marksBytes);
                byte[] result = digest.digest();
                // The 32-byte digest goes through MainActivity.toHex to form the returned string.
                return MainActivity.toHex(result);
            }

            case 1: 
            {
                ChannelCall call = (ChannelCall)payload;
                MainActivity owner = (MainActivity)context;
                // A missing argument and a malformed one are both reported as invalid arguments
                // before any local file or USB entry is read.
                String expectedFingerprint = (String)call.argument("expectedFingerprint");
                if(expectedFingerprint != null)
                {
                    UsbDocument root = owner.getTreeRoot();
                    File local = owner.getLocalPath(call);
                    // Accepts exactly 64 lowercase hex characters, the length of a hex SHA-256
                    // digest. Uppercase hex or a 63-character string is rejected.
                    Pattern pattern = Pattern.compile("^[a-f0-9]{64}$");
                    if(pattern.matcher(expectedFingerprint).matches())
                    {
                        File database = new File(local, "plants.sqlite");
                        // A missing or zero-length local database ends with the No local plant
                        // library error.
                        if(database.isFile() && database.length() > 0L)
                        {
                            // Any -wal, -shm or -journal file beside the local database blocks the
                            // publish before anything on USB is read or written.
                            for(String suffix : Arrays.asList("-wal", "-shm", "-journal"))
                            {
                                if(!new File(local, "plants.sqlite" + suffix).exists())
                                    continue;
                                Logger.error("Close the local PMP database before publishing to USB.");
                                return null;
                            }
                            UsbDocument library = MainActivity.getLibraryFolder(root, true);
                            // Publishing continues only while the USB library's current
                            // fingerprint equals the expected one. Otherwise control reaches the
                            // blocked message at the end of this branch.
                            if(owner.getStateHash(library).equals(expectedFingerprint))
                            {
                                File marks = new File(local, "instructor-marks.json");
                                // Blocks when USB holds grading records that the phone lacks. When
                                // neither side has them, publishing continues and no marks file is
                                // staged.
                                if(library.findFile("instructor-marks.json") != null && !marks.isFile())
                                {
                                    Logger.error("Local instructor grading records are missing. USB grading records were preserved; publish blocked.");
                                    return null;
                                }
                                // A photos entry that exists but is not a directory stops the
                                // publish; an absent one is created through DocumentsContract.
                                UsbDocument photos = library.findFile("photos");
                                if(photos != null)
                                {
                                    if(!photos.isDirectory())
                                    {
                                        Logger.error("photos is not a directory");
                                        return null;
                                    }
                                } else
                                {
                                    MainActivity activity = library.activity;
                                    Uri parent = library.uri;
                                    Uri created = null;
                                    try
                                    {
                                        // Any exception from createDocument is swallowed and
                                        // treated like a null Uri, so both cases end in the same
                                        // error.
                                        created = DocumentsContract.createDocument(activity.getContentResolver(), parent,
                                                "vnd.android.document/directory", "photos");
                                    }
                                    catch(Exception e) { }
                                    if(created != null)
                                        photos = new UsbDocument(activity, created);
                                    else
                                        photos = null;
                                    if(photos == null)
                                    {
                                        Logger.error("Unable to create USB folder photos");
                                        return null;
                                    }
                                }
                                // Photos go first. Every local photo is written and verified on
                                // USB before the marks or database are staged, and any photo
                                // failure throws before staging starts.
                                File photoDir = new File(local, "photos");
                                if(photoDir.isDirectory())
                                {
                                    File[] files = photoDir.listFiles();
                                    // listFiles returns null on an I/O error. Treating that as an
                                    // empty list skips photo copying instead of failing.
                                    if(files == null)
                                        files = new File[0];
                                    for(int index = 0; index < files.length; index++)
                                    {
                                        File file = files[index];
                                        if(file.isFile())
                                        {
                                            // Only regular files named with letters, digits,
                                            // underscore or hyphen plus a jpg, jpeg, png or webp
                                            // extension are copied. Others are skipped silently;
                                            // for example, a name containing a space never
                                            // matches.
                                            Pattern photoPattern = Pattern.compile("^[a-zA-Z0-9_-]+\\.(jpg|jpeg|png|webp)$", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
                                            String name = file.getName();
                                            if(photoPattern.matcher(name).matches())
                                            {
                                                UsbDocument existing = photos.findFile(file.getName());
                                                // An existing USB photo is never overwritten. Equal
                                                // hashes skip it; different hashes throw and abort
                                                // the whole publish.
                                                if(existing != null)
                                                {
                                                    if(!owner.hashDocument(existing).equals(MainActivity.hashFile(file)))
                                                        throw new IllegalStateException("Existing USB photograph " + file.getName() + " differs from the phone. No overwrite performed.");
                                                } else
                                                {
                                                    // The copy is written under a temporary name such as
                                                    // leaf.jpg.pending-<nanoTime>, so a partial copy
                                                    // never carries the final name.
                                                    String pendingName = file.getName() + ".pending-" + System.nanoTime();
                                                    MainActivity activity = photos.activity;
                                                    Uri parent = photos.uri;
                                                    Uri created = null;
                                                    try
                                                    {
                                                        created = DocumentsContract.createDocument(activity.getContentResolver(), parent,
                                                                "application/octet-stream", pendingName);
                                                    }
                                                    catch(Exception e) { }
                                                    UsbDocument pending;
                                                    if(created != null)
                                                        pending = new UsbDocument(activity, created);
                                                    else
                                                        pending = null;
                                                    if(pending == null)
                                                    {
                                                        Logger.error("Cannot stage USB photo " + file.getName());
                                                        return null;
                                                    }
                                                    try
                                                    {
                                                        owner.copyFileTo(pending, file);
                                                        // The written document is hashed again and compared
                                                        // with the local file before the rename gives it its
                                                        // real name.
                                                        if(!owner.hashDocument(pending).equals(MainActivity.hashFile(file)))
                                                            throw new IllegalStateException("Photo transfer verification failed: " + file.getName());
                                                        if(!pending.renameTo(file.getName()))
                                                            throw new IllegalStateException("Cannot finalize USB photo " + file.getName());
                                                    }
                                                    catch(Exception e)
                                                    {
                                                        // Deletes the pending document whether the write,
                                                        // the verification or the rename failed, then
                                                        // rethrows so the publish stops.
                                                        pending.delete();
                                                        throw e;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // Holds StagedFile entries in order, marks first when present,
                                // then the database. publishStagedFiles receives the list only after the
                                // second fingerprint check passes.
                                ArrayList staged = new ArrayList();
                                try
                                {
                                    if(marks.isFile())
                                        staged.add(owner.stageFile(library, "instructor-marks.json", marks));
                                    staged.add(owner.stageFile(library, "plants.sqlite", database));
                                    // Catches edits made on USB while staging ran. Throwing here
                                    // sends control to the rollback below, which also runs if
                                    // publishStagedFiles itself throws.
                                    if(!owner.getStateHash(library).equals(expectedFingerprint))
                                        throw new IllegalStateException("USB library changed during transfer. The database was not replaced.");
                                    MainActivity.publishStagedFiles(library, staged);
                                }
                                catch(Exception e)
                                {
                                    // Roll back every replacement staged so far
                                    Iterator iterator = staged.iterator();
                                    while(iterator.hasNext())
                                    {
                                        StagedFile stagedFile = (StagedFile)iterator.next();
                                        // Only uncommitted staged documents that still exist are
                                        // deleted (a committed one names the restored file), and
                                        // the original exception is then rethrown unchanged.
                                        if(!stagedFile.committed && stagedFile.staged.exists())
                                            stagedFile.staged.delete();
                                    }
                                    throw e;
                                }
                                // Returns a freshly computed fingerprint rather than
                                // expectedFingerprint, so it reflects the replaced files.
                                return owner.getStateHash(library);
                            }
                            Logger.error("USB library changed since the last pull. Publish blocked to prevent overwriting edits. Load the latest USB library and review it first.");
                            return null;
                        }
                        Logger.error("No local plant library");
                    } else
                    {
                        Logger.invalidArgument("Invalid expected USB fingerprint.");
                    }
                } else
                {
                    Logger.invalidArgument("Missing expected USB fingerprint.");
                }
                return null;
            }

            case 0: 
            {
                MainActivity owner = (MainActivity)context;
                ChannelCall call = (ChannelCall)payload;
                UsbDocument root = owner.getTreeRoot();
                File local = owner.getLocalPath(call);
                // Both paths are canonicalised, so symbolic links and .. segments are resolved
                // before the containment check.
                File dataDir = (new File(owner.getApplicationInfo().dataDir)).getCanonicalFile();
                File staging = local.getCanonicalFile();
                String path = staging.getPath();
                // The staging directory must be a new directory inside the app's private data
                if(path.startsWith(dataDir.getPath() + File.separator))
                {
                    String name = staging.getName();
                    // The directory must not exist yet, so stageTree never mixes into an
                    // earlier run. Failing either this check or the prefix check falls through to
                    // the SecurityException.
                    if(name.startsWith("pmp-usb-stage-") && !staging.exists())
                    {
                        // A USB tree with no library directory, or with no plants.sqlite in it,
                        // returns the EMPTY marker rather than an error.
                        UsbDocument library = MainActivity.getLibraryFolder(root, false);
                        if(library == null)
                            return "EMPTY";
                        UsbDocument database = library.findFile("plants.sqlite");
                        if(database == null)
                            return "EMPTY";
                        if(!database.isFile())
                        {
                            Logger.error("Invalid USB database.");
                            return null;
                        }
                        // USB sidecar files are checked both before and after the copy, because
                        // one may appear while copying runs.
                        List<String> list = Arrays.asList(
                            "plants.sqlite-wal", "plants.sqlite-shm", "plants.sqlite-journal"
                        );
                        if(!list.isEmpty())
                        {
                            Iterator<String> iterator = list.iterator();
                            while(iterator.hasNext())
                            {
                                if(library.findFile(iterator.next()) != null)
                                {
                                    Logger.error("Close PMP on Windows before transferring the USB library.");
                                    return null;
                                }
                            }
                        }
                        // One snapshot fingerprint is taken before the copy and another after it.
                        // Only an unchanged library returns the first value; a file edited
                        // mid-copy yields a different second value, and the staged copy is
                        // rejected.
                        String fingerprint = owner.getTreeHash(library);
                        owner.stageTree(library, staging);
                        File stagedDatabase = new File(staging, "plants.sqlite");
                        // stageTree must have produced a non-empty plants.sqlite; anything
                        // else is reported as missing.
                        if(stagedDatabase.isFile() && stagedDatabase.length() > 0L)
                        {
                            if(!list.isEmpty())
                            {
                                Iterator<String> iterator = list.iterator();
                                while(iterator.hasNext())
                                {
                                    if(library.findFile(iterator.next()) != null)
                                    {
                                        Logger.error("USB library changed during staging. No source files were modified.");
                                        return null;
                                    }
                                }
                            }
                            if(owner.getTreeHash(library).equals(fingerprint))
                                return fingerprint;
                            Logger.error("USB library changed during staging. No source files were modified.");
                            return null;
                        } else
                        {
                            Logger.error("Staged USB database is missing.");
                            return null;
                        }
                    }
                }
                throw new SecurityException("A new private staging directory is required.");
            }
            }
        }
        catch(Throwable thrown)
        {
            // Every Throwable, checked or not, leaves call with its original type. Callers
            // therefore see the IllegalStateException, SecurityException or I/O errors as thrown.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
