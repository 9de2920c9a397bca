/*
 * Calls the activity's own channel routes the way the Dart side does. TestApp.send is used where
 * the answer arrives later, and TestApp.route where the value comes back directly; the Robolectric
 * shadow then plays the system by delivering activity results. The routes covered are file saving,
 * backup listing, picking and copying, deletion, screen capture, task and settings, shared
 * content, the clipboard and the passkey provider. Routes that wait on a picker refuse a second
 * call while the first is pending.
 */
package net.brisafen.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.view.WindowManager;

import common.AppLifecycle;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** MainActivity's own routes, called as the Dart side calls them. */
@RunWith(RobolectricTestRunner.class)
public class MainRoutesTest {
    private final TestApp app = TestApp.start();
    private final ShadowActivity shadow = shadowOf(app.activity);

    /**
     * Pairs alternating key and value arguments into a mutable map; unlike Map.of, it accepts null
     * values, and an odd count throws at pairs[i + 1].
     */
    private static Map<String, Object> args(Object... pairs) {
        Map<String, Object> map = new java.util.HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    @Test
    public void saveFileCopiesIntoThePickedDocumentOnce() throws Exception {
        File source = new File(app.activity.getCacheDir(), "vault.skb");
        Files.write(source.toPath(), "vault".getBytes(StandardCharsets.UTF_8));
        // Uses send because the answer only comes once the picker returns a result.
        var reply = app.send("secret_keeper/save_file", "saveFile", args("path", source.getPath(), "name", "vault.skb"));
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.intent.getAction());
        // The fixed request code under which the activity expects the save picker's result.
        assertEquals(23294, picker.requestCode);
        // A second save while the first waits answers false at once and leaves the first reply
        // unanswered.
        assertEquals(false, app.route("save_file", "saveFile", args("path", "x", "name", "y")));
        assertFalse(reply.done);
        File target = new File(app.activity.getFilesDir(), "out.skb");
        // A returned target URI makes the activity copy the source bytes into it, answer true and
        // clear pendingSaveResult, so a later save can start.
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(target)));
        assertEquals(true, reply.value);
        assertEquals("vault", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
        assertNull(app.activity.pendingSaveResult);

        var cancelled = app.send("secret_keeper/save_file", "saveFile", args("path", source.getPath(), "name", "n"));
        // A cancelled picker with no data answers false.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(false, cancelled.value);
    }

    @Test
    public void listDefaultListsOnlyBackups() throws Exception {
        // Only the app's own folder under the public Documents directory is listed.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Secret Keeper");
        dir.mkdirs();
        // The upper-case SKB extension still counts, while the text file and the directory ending
        // in .skb are left out.
        File backup = new File(dir, "one.SKB");
        Files.write(backup.toPath(), new byte[3]);
        Files.write(new File(dir, "notes.txt").toPath(), new byte[1]);
        new File(dir, "folder.skb").mkdir();
        List<?> listed = (List<?>) app.route("backups", "listDefault", null);
        assertEquals(1, listed.size());
        Map<?, ?> entry = (Map<?, ?>) listed.get(0);
        assertEquals("one.SKB", entry.get("name"));
        assertEquals(3L, entry.get("size"));
        assertEquals(backup.lastModified(), entry.get("modified"));
        assertEquals(backup.getAbsolutePath(), entry.get("path"));
        // Files found on disk carry an empty uri, and their absolute path goes under path.
        assertEquals("", entry.get("uri"));
    }

    @Test
    public void pickAndCopyADocument() throws Exception {
        File picked = new File(app.activity.getCacheDir(), "picked");
        picked.mkdirs();
        // The file names are creation times in milliseconds, one two days old and one a second
        // old; calling pickReadDoc deletes the old one and keeps the recent one.
        File old = new File(picked, String.valueOf(System.currentTimeMillis() - 2 * 86400000L));
        File recent = new File(picked, String.valueOf(System.currentTimeMillis() - 1000));
        old.createNewFile();
        recent.createNewFile();
        var pick = app.send("secret_keeper/backups", "pickReadDoc", null);
        assertFalse(old.exists());
        assertTrue(recent.exists());
        // While the first pick waits, a second pick answers null at once.
        assertNull(app.route("backups", "pickReadDoc", null));
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        // The pick answers with the picked document's URI as a string.
        Uri doc = TestDocs.install().put("b.skb", new byte[] {1, 2});
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(doc));
        assertEquals(doc.toString(), pick.value);

        // copyReadDoc copies the document into a file and answers with that file's path. The reply
        // is awaited because it does not complete at once, and afterwards ready is true.
        var copy = TestApp.await(app.send("secret_keeper/backups", "copyReadDoc", doc.toString()));
        assertTrue(app.activity.ready);
        assertArrayEquals(new byte[] {1, 2}, Files.readAllBytes(new File((String) copy.value).toPath()));
        // An unknown document answers io_error instead of a path.
        assertEquals("io_error", TestApp.await(app.send("secret_keeper/backups", "copyReadDoc", "content://docs/none")).code);

        // cancelReadDocCopy answers null and sets ready back to true.
        app.activity.ready = false;
        assertNull(app.route("backups", "cancelReadDocCopy", null));
        assertTrue(app.activity.ready);
    }

    @Test
    public void deleteAnswersWhetherARowWent() {
        Uri doc = TestDocs.install().put("gone.skb", new byte[1]);
        // delete answers true only when a row went, so a second call on the same URI answers
        // false, and so does a null argument.
        assertEquals(true, app.route("backups", "delete", doc.toString()));
        assertEquals(false, app.route("backups", "delete", doc.toString()));
        assertEquals(false, app.route("backups", "delete", null));
    }

    @Test
    public void screenCaptureTaskAndSettings() {
        int secure = WindowManager.LayoutParams.FLAG_SECURE;
        // The window starts with FLAG_SECURE set. setAllowed true clears it, while a non-true
        // argument such as the string yes sets it again.
        assertTrue((app.activity.getWindow().getAttributes().flags & secure) != 0);
        assertEquals(true, app.route("screen_capture", "setAllowed", true));
        assertEquals(0, app.activity.getWindow().getAttributes().flags & secure);
        app.route("screen_capture", "setAllowed", "yes");
        assertTrue((app.activity.getWindow().getAttributes().flags & secure) != 0);
        assertEquals(true, app.route("task", "moveTaskToBack", null));
        // openSettings starts the app-details settings screen with the app's own package URI.
        assertEquals(true, app.route("app_settings", "openSettings", null));
        Intent settings = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:net.brisafen.app", settings.getDataString());
    }

    @Test
    public void sharedTextAndFilesAreHandedOverOnce() {
        // The launch intent carries text and one stream. A SEND_MULTIPLE intent and a VIEW intent
        // follow, and their URIs queue after the first in arrival order.
        TestApp shared = TestApp.start(new Intent(Intent.ACTION_SEND)
                .putExtra(Intent.EXTRA_TEXT, "hello").putExtra(Intent.EXTRA_STREAM, Uri.parse("content://docs/a")));
        ArrayList<Uri> many = new ArrayList<>(Arrays.asList(Uri.parse("content://docs/b"), Uri.parse("content://docs/c")));
        shared.controller.newIntent(new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, many));
        shared.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("file:///d.skb")));
        // Each take hands over what is held and empties it, so text answers null the second time
        // and files answer an empty list.
        assertEquals("hello", shared.route("shared_text", "takeSharedText", null));
        assertNull(shared.route("shared_text", "takeSharedText", null));
        assertEquals(Arrays.asList("content://docs/a", "content://docs/b", "content://docs/c", "file:///d.skb"),
                shared.route("pending_files", "takePendingFiles", null));
        assertEquals(List.of(), shared.route("pending_files", "takePendingFiles", null));
    }

    @Test
    public void clipboardImage() {
        ClipboardManager clipboard = (ClipboardManager) app.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("t", "text"));
        // With plain text on the clipboard, the image check answers false and the fetch answers
        // null.
        assertEquals(false, app.route("clipboard", "clipboardHasImage", null));
        assertNull(app.route("clipboard", "getClipboardImage", null));
        Uri image = TestDocs.install().put("i.png", new byte[] {9, 8, 7});
        // For a URI clip, the fetch reads the document's bytes back whole together with its MIME
        // type.
        clipboard.setPrimaryClip(ClipData.newUri(app.activity.getContentResolver(), "img", image));
        assertEquals(true, app.route("clipboard", "clipboardHasImage", null));
        Map<?, ?> got = (Map<?, ?>) app.route("clipboard", "getClipboardImage", null);
        assertArrayEquals(new byte[] {9, 8, 7}, (byte[]) got.get("bytes"));
        assertEquals("image/png", got.get("mime"));
    }

    @Test
    public void passkeyProviderSettingsAndHybridQr() {
        // Here the provider counts as supported but not as the default.
        assertEquals(true, app.route("passkey_provider", "isProviderSupported", null));
        assertEquals(false, app.route("passkey_provider", "isDefaultProvider", null));
        // openProviderSettings answers settings and starts the credential-provider screen for a
        // result. An OK result stores enabled true in the passkey_provider preferences.
        assertEquals("settings", app.route("passkey_provider", "openProviderSettings", null));
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_CREDENTIAL_PROVIDER, request.intent.getAction());
        assertEquals(23289, request.requestCode);
        shadow.receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(app.activity.getSharedPreferences("passkey_provider", Context.MODE_PRIVATE).getBoolean("enabled", false));

        // A FIDO URI is started as the data of a new activity, answers true and marks AppLifecycle
        // as launched.
        assertEquals(true, app.route("passkey_provider", "openHybridQr", "FIDO:/1234"));
        assertEquals("FIDO:/1234", shadow.getNextStartedActivity().getDataString());
        assertTrue(AppLifecycle.INSTANCE.getLaunched());
        // checkActivities(true) makes starting an intent that no activity resolves throw, so a URI
        // nothing handles answers false.
        shadowOf(app.activity.getApplication()).checkActivities(true);
        assertEquals(false, app.route("passkey_provider", "openHybridQr", "nothing:/x"));
    }
}
