/*
 * One document of the USB tree, read and changed through the activity's ContentResolver and
 * DocumentsContract. uri is a document URI under the picked tree, so it carries the tree's grant;
 * renameTo moves it to the renamed document. Failed changes answer false.
 */
package unnamed;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import com.example.is_it_distylium.MainActivity;

import java.util.ArrayList;
import java.util.List;

public final class UsbDocument {
    public final MainActivity activity;
    public Uri uri;

    public UsbDocument(MainActivity activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }

    public final UsbDocument findFile(String name) {
        for (UsbDocument item : listFiles()) {
            if (name.equals(item.getName())) {
                return item;
            }
        }
        return null;
    }

    public final List<UsbDocument> listFiles() {
        Uri children = DocumentsContract.buildChildDocumentsUriUsingTree(uri, DocumentsContract.getDocumentId(uri));
        List<UsbDocument> items = new ArrayList<>();
        // The (Bundle) form of query is the one a DocumentsProvider answers directly.
        try (Cursor cursor = activity.getContentResolver().query(children, new String[] {Document.COLUMN_DOCUMENT_ID}, (Bundle) null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                items.add(new UsbDocument(activity, DocumentsContract.buildDocumentUriUsingTree(uri, cursor.getString(0))));
            }
        }
        return items;
    }

    public final String getName() {
        return query(Document.COLUMN_DISPLAY_NAME);
    }

    public final boolean isDirectory() {
        return Document.MIME_TYPE_DIR.equals(query(Document.COLUMN_MIME_TYPE));
    }

    public final boolean isFile() {
        String type = query(Document.COLUMN_MIME_TYPE);
        return type != null && !type.isEmpty() && !Document.MIME_TYPE_DIR.equals(type);
    }

    public final long length() {
        String size = query(Document.COLUMN_SIZE);
        return size == null ? 0L : Long.parseLong(size);
    }

    public final boolean exists() {
        return query(Document.COLUMN_DOCUMENT_ID) != null;
    }

    public final boolean delete() {
        try {
            return DocumentsContract.deleteDocument(activity.getContentResolver(), uri);
        } catch (Exception exception) {
            return false;
        }
    }

    public final boolean renameTo(String name) {
        try {
            Uri renamed = DocumentsContract.renameDocument(activity.getContentResolver(), uri, name);
            if (renamed == null) {
                return false;
            }
            uri = renamed;
            return true;
        } catch (Exception exception) {
            return false;
        }
    }

    // One column of this document as text, or null when the document is gone or unreadable.
    private String query(String column) {
        try (Cursor cursor = activity.getContentResolver().query(uri, new String[] {column}, (Bundle) null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (Exception exception) {
            return null;
        }
    }
}
