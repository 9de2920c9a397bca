/*
 * Hosts the Flutter UI and is the state the channels work on. configureFlutterEngine attaches one
 * MethodCallRouter per ROUTES entry, indexed by position, plus a store-update handler, all given
 * this activity. Shared and viewed intents fill pendingSharedText and uriList. Picker results
 * arrive in onActivityResult and answer a Result parked in a public pending field. Window focus
 * feeds the clipboard wipe. Each pending Result is read and cleared before it is answered, so a
 * repeated result for the same request code finds nothing and answers nothing.
 */
package net.brisafen.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import app.storeupdate.StoreUpdateHandler;

import channel.MethodCallRouter;
import channel.SensitiveClipboard;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import kotlin.io.ByteStreamsKt;
import kotlin.io.ConstantsKt;

/**
 * The start: registers the plugins and opens one channel per MethodCallRouter route, and keeps
 * what the shared intents and the pickers bring until the Dart side takes it.
 */
public final class MainActivity extends FlutterActivity {
    /**
     * Every channel name is this prefix plus a route name, for example secret_keeper/clipboard.
     */
    public static final String CHANNEL_PREFIX = "secret_keeper/";
    /** The channel names of MethodCallRouter's routes, by route id. */
    public static final String[] ROUTES = {
        "save_file", "backups", "screen_capture", "task", "app_settings",
        "passkey_provider", "clipboard", "shared_text", "pending_files",
    };

    /**
     * Answered and cleared in onActivityResult under request code 23294. There pendingSavePath
     * names the local file copied into the picked document.
     */
    public Result pendingSaveResult;
    public String pendingSavePath;
    public Result pendingBackupResult;
    /**
     * Starts true, and ClientEventTask sets it back to true on the UI thread when a
     * picked-document copy ends, whether it worked or not.
     */
    public boolean ready = true;
    public String pendingSharedText;
    /**
     * Shared and viewed URIs pile up here as strings across intents, in arrival order and
     * including duplicates. Nothing in this class empties the list.
     */
    public final ArrayList<String> uriList = new ArrayList<>();

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        // A host-supplied engine is not registered here; the channels below are attached either
        // way.
        if (!delegate.isFlutterEngineFromHost) {
            GeneratedPluginRegistrant.registerWith(flutterEngine);
        }
        for (int route = 0; route < ROUTES.length; route++) {
            new MethodChannel(flutterEngine.dartExecutor.binaryMessenger, CHANNEL_PREFIX + ROUTES[route])
                    .setMethodCallHandler(new MethodCallRouter(this, route));
        }
        new MethodChannel(flutterEngine.dartExecutor.binaryMessenger, CHANNEL_PREFIX + "store_update")
                .setMethodCallHandler(new StoreUpdateHandler(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screen capture stays blocked until the Dart side allows it (setAllowed).
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // The launching intent is taken too, not only the later ones that arrive through
        // onNewIntent.
        takeIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current, so later reads see the newest intent rather than the
        // one that started the activity.
        setIntent(intent);
        takeIntent(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The app sees the clipboard only while it has focus: a wipe that could not see it kept
        // its deadline, and is finished here once that has passed.
        SensitiveClipboard.INSTANCE.setClipboardSeen(hasFocus);
        // A missing deadline reads as Long.MAX_VALUE, which is never reached, so nothing fires.
        // For example, with a deadline of 1000 and a current time of 1500, regaining focus calls
        // notifyExpired with the source focus.
        if (hasFocus && getSharedPreferences("sensitive_clipboard", MODE_PRIVATE).getLong("deadline", Long.MAX_VALUE) <= System.currentTimeMillis()) {
            SensitiveClipboard.notifyExpired(this, "focus");
        }
    }

    /** Keeps the text and files a shared or viewed intent brings. */
    private void takeIntent(Intent intent) {
        String action = intent.getAction();
        // ACTION_SEND can carry text, a stream, or both. New text replaces any pending text, while
        // streams are appended.
        if (Intent.ACTION_SEND.equals(action)) {
            String text = intent.getStringExtra(Intent.EXTRA_TEXT);
            if (text != null) pendingSharedText = text;
            Uri stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (stream != null) uriList.add(stream.toString());
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            ArrayList<Uri> streams = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            // A SEND_MULTIPLE intent without a stream list adds nothing.
            if (streams != null) {
                for (Uri stream : streams) uriList.add(stream.toString());
            }
        } else if (Intent.ACTION_VIEW.equals(action) && intent.getData() != null) {
            uriList.add(intent.getData().toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // picked is null for a cancelled picker, a failed one, or one that returned no data. Every
        // branch below treats that as no choice made.
        Uri picked = resultCode == RESULT_OK && data != null ? data.getData() : null;
        switch (requestCode) {
            case 23294: {
                Result result = pendingSaveResult;
                String path = pendingSavePath;
                // Both fields are cleared before anything else, so a Result is answered at most
                // once; with nothing pending the method returns early.
                pendingSaveResult = null;
                pendingSavePath = null;
                if (result == null) return;
                boolean saved = false;
                if (picked != null) {
                    // Copies the local file into the chosen document. Any failure in opening or
                    // copying is only logged, and the answer becomes false instead of an error.
                    try (InputStream input = new FileInputStream(path);
                         OutputStream output = getContentResolver().openOutputStream(picked)) {
                        ByteStreamsKt.copyTo(input, output, ConstantsKt.DEFAULT_BUFFER_SIZE);
                        saved = true;
                    } catch (Exception e) {
                        Log.w("MainActivity", "saveFile failed", e);
                    }
                }
                // Dart always gets a boolean here, including false when the picker was cancelled.
                result.success(saved);
                break;
            }
            case 23290: {
                Result result = pendingBackupResult;
                pendingBackupResult = null;
                // The backup picker answers the chosen URI as a string, or null when nothing was
                // picked.
                if (result != null) result.success(picked == null ? null : picked.toString());
                break;
            }
            case 23289:
                // Only a successful result records the provider as enabled; a cancelled one leaves
                // the stored flag as it was. No Dart Result is answered for this code.
                if (resultCode == RESULT_OK) {
                    getSharedPreferences("passkey_provider", MODE_PRIVATE).edit().putBoolean("enabled", true).apply();
                }
                break;
            default:
                break;
        }
    }
}
