package net.brisafen.app;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;

/** A documents provider for tests: content://docs/<name> holds the bytes put there. */
public final class TestDocs extends ContentProvider {
    public final Map<String, byte[]> docs = new HashMap<>();

    public static TestDocs install() {
        // The authority registered here must match the one put writes into its URIs, and it must
        // be installed before the app resolves such a URI.
        return Robolectric.setupContentProvider(TestDocs.class, "docs");
    }

    public Uri put(String name, byte[] bytes) {
        docs.put(name, bytes);
        return Uri.parse("content://docs/" + name);
    }

    @Override public boolean onCreate() { return true; }

    @Override public String getType(Uri uri) {
        // The type comes only from the name's suffix: "a.png" gives image/png. Any other name,
        // stored or not, gives application/octet-stream.
        return uri.getLastPathSegment().endsWith(".png") ? "image/png" : "application/octet-stream";
    }

    @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        byte[] bytes = docs.get(uri.getLastPathSegment());
        if (bytes == null) throw new FileNotFoundException(uri.toString());
        try {
            // Each open copies the bytes into a new temporary file, because ParcelFileDescriptor
            // needs a real file. The requested mode is ignored and the file is always opened
            // read-only.
            File file = File.createTempFile("doc", null);
            try (FileOutputStream out = new FileOutputStream(file)) { out.write(bytes); }
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (IOException e) {
            // The IOException is rethrown as FileNotFoundException, the only checked exception
            // openFile declares.
            throw new FileNotFoundException(e.toString());
        }
    }

    @Override public int delete(Uri uri, String selection, String[] args) {
        // Returns 1 when an entry was removed and 0 when the name was unknown.
        return docs.remove(uri.getLastPathSegment()) != null ? 1 : 0;
    }

    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) { return null; }

    @Override public Uri insert(Uri uri, ContentValues values) { return null; }

    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
