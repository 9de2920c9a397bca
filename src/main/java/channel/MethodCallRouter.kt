/*
 * Routes Flutter method-channel calls to Android features, with each router instance fixed to one
 * group of methods by its routeId. Each group checks the method name and answers unknown names
 * with notImplemented. The file-picker, save and copy handlers do not answer straight away. They
 * store the Flutter result on the MainActivity, or hand it to a background task, before starting
 * the picker or the work. Other handlers answer at once, and several read and then clear one-shot
 * state held on the activity or on shared objects. Copying sensitive text schedules its clipboard
 * wipe twice, once through an in-process handler and once through an alarm.
 */
package channel

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result as MethodResultSink
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.credentials.CredentialManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.PersistableBundle
import android.os.SystemClock
import android.provider.MediaStore
import android.provider.Settings
import android.text.format.DateUtils
import android.util.Log
import android.view.WindowManager
import credential.CredentialCache
import common.AppLifecycle
import common.SiteForgetter
import files.FileUtils
import java.io.ByteArrayOutputStream
import java.io.File
import net.brisafen.app.MainActivity
import net.brisafen.app.SensitiveClipboardReceiver
import net.brisafen.app.passkey.SkCredentialProviderService
import strings.StringUtils

/**
 * routeId is fixed when the router is built and decides, on every call, which branch of
 * onMethodCall runs; activity supplies the context, window and pending-call fields the branches
 * read and write.
 */
class MethodCallRouter(val activity: MainActivity, val routeId: Int) : MethodCallHandler {
    /**
     * Dispatch is two-level, first on routeId and then on call.method. Each path either answers
     * result itself or leaves it stored or handed on, so exactly one reply is owed per call.
     */
    override fun onMethodCall(call: MethodCall, result: MethodResultSink) {
        when (routeId) {
            // Each branch is wrapped in run so that return@run leaves only that branch after an
            // early reply.
            0 -> run {
                val act = activity
                if (call.method == "saveFile") {
                    val path = call.argument<String>("path")
                    val title = call.argument<String>("name")
                    // A second save while one is pending gets false at once, and the earlier
                    // stored result stays untouched, so only one picker result is ever waiting.
                    if (path == null || title == null || act.pendingSaveResult != null) {
                        result.success(false)
                        return@run
                    }
                    // The result is stored before the picker starts and is not answered here;
                    // whatever reads pendingSaveResult owes the reply.
                    act.pendingSaveResult = result
                    act.pendingSavePath = path
                    val intent = Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
                        addCategory(Intent.CATEGORY_OPENABLE)
                        type = "application/octet-stream"; putExtra(Intent.EXTRA_TITLE, title)
                    }
                    // Android delivers the picker's outcome to the activity's onActivityResult
                    // under this request code.
                    act.startActivityForResult(intent, 23294)
                } else {
                    result.notImplemented()
                }
            }
            1 -> run {
                val act = activity
                when (call.method) {
                    "listDefault" -> {
                        // The backups are expected in a fixed subfolder of the public Documents
                        // directory.
                        val dir = File(
                            Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DOCUMENTS
                            ), "Secret Keeper"
                        )
                        // Disk entries carry an absolute path and an empty uri. Entries that are
                        // not regular files, or whose names StringUtils.isSkbName rejects, are
                        // dropped.
                        val listed: List<Map<String, Any?>> = if (dir.isDirectory) {
                            dir.listFiles().orEmpty().mapNotNull {
                                if (!it.isFile || !StringUtils.isSkbName(it.name)) null
                                else mapOf("name" to it.name, "size" to it.length(), "modified" to it.lastModified(), "path" to it.absolutePath, "uri" to "")
                            }
                        } else emptyList()
                        // Nothing found on disk: ask MediaStore for backups in the same folder
                        val effective: List<Map<String, Any?>> = if (listed.isEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            // When the disk listing is empty on API 29+, the same folder is
                            // searched through MediaStore's relative_path column instead.
                            val relativePath = "${Environment.DIRECTORY_DOCUMENTS}/Secret Keeper/"
                            val projection = arrayOf("_id", "_display_name", "_size", "date_modified")
                            // The two relative paths match the folder stored with or without its
                            // trailing slash, and "%.skb" is a LIKE pattern for names ending in
                            // .skb.
                            val selectionArgs = arrayOf(relativePath, relativePath.trimEnd('/'), "%.skb")
                            val found = ArrayList<Map<String, Any?>>()
                            // query may return null, in which case found stays empty and the reply
                            // is an empty list.
                            act.contentResolver.query(
                                MediaStore.Files.getContentUri("external"),
                                projection,
                                "(relative_path = ? OR relative_path = ?) AND _display_name LIKE ?",
                                selectionArgs,
                                "date_modified DESC"
                            )?.use { cursor ->
                                val idColumn = cursor.getColumnIndexOrThrow("_id")
                                val nameColumn = cursor.getColumnIndexOrThrow("_display_name")
                                val sizeColumn = cursor.getColumnIndexOrThrow("_size")
                                val modifiedColumn = cursor.getColumnIndexOrThrow("date_modified")
                                while (cursor.moveToNext()) {
                                    val fileName = cursor.getString(nameColumn)
                                    // Rows are rechecked with isSkbName, so both sources apply the
                                    // same name rule.
                                    if (fileName == null || !StringUtils.isSkbName(fileName)) continue
                                    // Each row's content URI is the external files URI with its
                                    // _id appended.
                                    val uri = Uri.withAppendedPath(
                                        MediaStore.Files.getContentUri("external"),
                                        cursor.getLong(idColumn).toString()
                                    )
                                    found.add(
                                        mapOf(
                                            "name" to fileName,
                                            "size" to cursor.getLong(sizeColumn),
                                            "modified" to cursor.getLong(modifiedColumn) * 1000,
                                            "path" to "",
                                            "uri" to uri.toString()
                                        )
                                    )
                                }
                            }
                            // MediaStore entries have an empty path and a content uri, the reverse
                            // of disk entries, so the caller can tell the two sources apart.
                            found
                        } else listed
                        result.success(effective)
                    }
                    "pickReadDoc" -> {
                        // Only one open-document pick may be pending, and a second call is
                        // answered with null.
                        if (act.pendingBackupResult != null) {
                            result.success(null)
                            return@run
                        }
                        // The result is stored, not answered, until the picked document comes back
                        // to the activity.
                        act.pendingBackupResult = result
                        val dir = File(act.cacheDir, "picked")
                        // drop picked copies older than a day
                        val cutoff = System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS
                        dir.listFiles()?.forEach { f ->
                            val stamp = f.name.toLongOrNull() ?: f.lastModified()
                            if (stamp < cutoff) FileUtils.delete(f)
                        }
                        val i = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                            addCategory(
                                Intent.CATEGORY_OPENABLE
                            ); type = "*/*"
                            // The read grant lets the app open the returned document URI.
                            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        }
                        // The pick outcome comes back to onActivityResult under this request code.
                        act.startActivityForResult(i, 23290)
                    }
                    "cancelReadDocCopy" -> {
                        // Cancelling a copy only sets ready back to true; copyReadDoc clears it
                        // before its worker starts.
                        act.ready = true
                        result.success(null)
                    }
                    "copyReadDoc" -> {
                        // A missing argument or one that is not a String is answered with null.
                        val uriStr = call.arguments as? String
                        if (uriStr == null) {
                            result.success(null)
                            return@run
                        }
                        act.ready = false
                        // The copy runs on a new thread, and ClientEventTask receives the result,
                        // so this branch does not reply itself.
                        Thread(
                            ClientEventTask(
                                activity,
                                Uri.parse(uriStr),
                                result,
                                0
                            )
                        ).start()
                    }
                    "delete" -> {
                        val uriStr = call.arguments as? String
                        // false is the reply for a null argument, for any exception from the
                        // provider, and for a delete that removed no rows.
                        var ok = false
                        if (uriStr != null) {
                            try {
                                ok =
                                    act.contentResolver.delete(Uri.parse(uriStr), null, null) > 0
                            } catch (_: Exception) {
                            }
                        }
                        result.success(ok)
                    }
                    else -> result.notImplemented()
                }
            }
            2 -> run {
                val act = activity
                if (call.method == "setAllowed") {
                    val allow = call.arguments as? Boolean
                    // Only an explicit true lifts FLAG_SECURE; false, null or a non-Boolean
                    // argument sets it, which blocks screenshots and screen recording of the
                    // window.
                    if (allow == true) act.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                    else act.window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
                    result.success(true)
                } else {
                    result.notImplemented()
                }
            }
            3 -> run {
                val act = activity
                if (call.method == "moveTaskToBack") {
                    // moveTaskToBack(true) moves the whole task back even if this activity is not
                    // its root, and its boolean outcome is the reply.
                    result.success(act.moveTaskToBack(true))
                } else {
                    result.notImplemented()
                }
            }
            4 -> run {
                val act = activity
                if (call.method == "openSettings") {
                    // The app-details settings screen opens for this package, and the reply is
                    // true without any check on what the user does there.
                    act.startActivity(
                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                            data = Uri.fromParts("package", act.packageName, null)
                        }
                    )
                    result.success(true)
                } else {
                    result.notImplemented()
                }
            }
            5 -> run {
                val act = activity
                when (call.method) {
                    "isProviderSupported" ->
                        result.success(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
                    "isDefaultProvider" -> {
                        var enabled = false
                        // Below API 34 the answer stays false.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                            // On API 35+ the system CredentialManager is asked directly whether
                            // the provider service is enabled; a failure is logged and leaves
                            // false.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                                val cm = act.getSystemService(CredentialManager::class.java)
                                if (cm != null) {
                                    val cn = ComponentName(act, SkCredentialProviderService::class.java)
                                    try {
                                        enabled = cm.isEnabledCredentialProviderService(cn)
                                    } catch (e: Exception) {
                                        Log.w("MainActivity", "isEnabledCredentialProviderService failed", e)
                                    }
                                }
                            } else {
                                // On API 34 the answer comes from a stored preference flag instead
                                // of from the system.
                                enabled = act.getSharedPreferences("passkey_provider", Context.MODE_PRIVATE).getBoolean("enabled", false)
                            }
                        }
                        result.success(enabled)
                    }
                    "openProviderSettings" -> {
                        // Credential-provider settings do not exist below API 34, so the reply is
                        // false.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                            result.success(false)
                            return@run
                        }
                        try {
                            val intent = Intent(Settings.ACTION_CREDENTIAL_PROVIDER).apply {
                                data = Uri.parse("package:${act.packageName}")
                            }
                            act.startActivityForResult(intent, 23289)
                            // The reply tells the caller how the screen was shown: "settings" on
                            // API 35+, "prompt" on API 34, and false if the launch threw.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                                result.success("settings")
                            } else {
                                result.success("prompt")
                            }
                        } catch (e: Exception) {
                            Log.w("MainActivity", "ACTION_CREDENTIAL_PROVIDER failed", e)
                            result.success(false)
                        }
                    }
                    "setIndex" -> {
                        // The whole argument map is passed to CredentialCache.store.
                        CredentialCache.store(act, call.arguments as Map<String, Any?>)
                        result.success(null)
                    }
                    "forgetSites" -> {
                        // The single Boolean argument is passed to SiteForgetter.forget as its
                        // onlyWebauthn flag.
                        val onlyWebauthn = call.arguments as Boolean
                        SiteForgetter.forget(act, onlyWebauthn)
                        result.success(null)
                    }
                    "clearIndex" -> {
                        CredentialCache.reset()
                        result.success(null)
                    }
                    "takeVaultChanged" -> {
                        // The flag is read and cleared at once, so a second call returns false
                        // until CredentialCache.loaded is set again.
                        val changed = CredentialCache.loaded
                        CredentialCache.loaded = false
                        result.success(changed)
                    }
                    "openHybridQr" -> {
                        try {
                            act.startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(call.arguments as String)
                                )
                            )
                            // launched is set only after startActivity succeeds; a missing handler
                            // for the URI gives false and leaves it unchanged.
                            AppLifecycle.launched = true
                            result.success(true)
                        } catch (_: ActivityNotFoundException) {
                            result.success(false)
                        }
                    }
                    else -> result.notImplemented()
                }
            }
            6 -> run {
                val act: Context = activity
                when (call.method) {
                    "clipboardHasImage" -> try {
                        val cm = act.getSystemService(Context.CLIPBOARD_SERVICE)
                            as ClipboardManager
                        val desc = cm.primaryClipDescription
                        // A clip is counted only when its description declares an image MIME type;
                        // no clip description gives false.
                        result.success(desc?.hasMimeType("image/*") == true)
                    } catch (e: Exception) {
                        Log.w("MainActivity", "clipboardHasImage failed", e)
                        result.success(false)
                    }
                    "getClipboardImage" -> try {
                        val cm = act.getSystemService(Context.CLIPBOARD_SERVICE)
                            as ClipboardManager
                        val clip = cm.primaryClip
                        var out: Map<String, Any?>? = null
                        if (clip != null) {
                            // The first clip item that has a content URI, an image MIME type and a
                            // non-empty body wins, and other items are skipped.
                            for (i in 0 until clip.itemCount) {
                                val uri = clip.getItemAt(i).uri ?: continue
                                val mime = act.contentResolver.getType(uri)
                                if (mime?.startsWith("image/") != true) continue
                                val bytes = act.contentResolver.openInputStream(uri)?.use { input ->
                                    val cap = maxOf(8192, input.available())
                                    val bos = ByteArrayOutputStream(cap)
                                    input.copyTo(bos)
                                    bos.toByteArray()
                                }
                                if (bytes != null && bytes.isNotEmpty()) {
                                    out = mapOf("bytes" to bytes, "mime" to mime)
                                    break
                                }
                            }
                        }
                        // The reply is null when no item qualifies or there is no clip.
                        result.success(out)
                    } catch (e: Exception) {
                        Log.w("MainActivity", "getClipboardImage failed", e)
                        result.success(null)
                    }
                    "copySensitive" -> {
                        val text = call.argument<String>("text")
                        // ttlMs is read as Number so that both Int and Long values from Dart are
                        // accepted.
                        val ttl = call.argument<Number>("ttlMs")?.toLong()
                        if (text != null && ttl != null) {
                            val appContext = act.applicationContext
                            val clip = ClipData.newPlainText("Secret Keeper", text)
                            // mark the clip as sensitive so the system hides its preview
                            val extras = PersistableBundle()
                            extras.putBoolean("android.content.extra.IS_SENSITIVE", true)
                            // The IS_SENSITIVE extra sits on the clip description, which the
                            // clipboard reads when it decides whether to show a preview.
                            clip.description.extras = extras
                            (appContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                                .setPrimaryClip(clip)
                            // The wall-clock deadline is saved, so with ttlMs 30000 it is the
                            // current time plus 30000 ms.
                            appContext.getSharedPreferences("sensitive_clipboard", Context.MODE_PRIVATE).edit()
                                .putLong("deadline", System.currentTimeMillis() + ttl).apply()
                            // replace any previously scheduled wipe
                            val handler = SensitiveClipboard.handler
                            val previous = SensitiveClipboard.wipeTask
                            if (previous != null) {
                                handler.removeCallbacks(previous)
                            }
                            // The old task is removed from the handler and the field cleared
                            // before the new task takes its place.
                            SensitiveClipboard.wipeTask = null
                            val alarmManager = appContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                            // This PendingIntent equals any one built earlier with the same
                            // component and request code, because extras are ignored in that
                            // match, so cancel removes an alarm scheduled before.
                            val broadcast = PendingIntent.getBroadcast(
                                appContext,
                                0,
                                Intent(appContext, SensitiveClipboardReceiver::class.java)
                                    .putExtra("deadline", 0L),
                                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                            )
                            alarmManager.cancel(broadcast)
                            // alarmCancelled is reset before the new wipe is scheduled, so the alarm
                            // for the new clip counts.
                            SensitiveClipboard.alarmCancelled = false
                            // Two wipe paths share the same ttl: a handler task in this process
                            // and an alarm measured on elapsedRealtime, which keeps counting while
                            // the device sleeps.
                            val wipeTask = ClipboardWipeTask(appContext, 0)
                            SensitiveClipboard.wipeTask = wipeTask
                            handler.postDelayed(wipeTask, ttl)
                            SensitiveClipboard.scheduleWipe(appContext, SystemClock.elapsedRealtime() + ttl)
                            result.success(null)
                        } else {
                            // Missing text or ttlMs yields an error reply, and nothing is copied
                            // or scheduled.
                            result.error("bad_args", "text and ttlMs are required", null)
                        }
                    }
                    "wipeSensitive" ->
                        result.success(SensitiveClipboard.wipe(act))
                    else -> result.notImplemented()
                }
            }
            7 -> run {
                val act = activity
                if (call.method == "takeSharedText") {
                    // The shared text is handed out once and then cleared, so a repeat call gets
                    // null.
                    result.success(act.pendingSharedText)
                    act.pendingSharedText = null
                } else {
                    result.notImplemented()
                }
            }
            else -> run {
                // Every routeId outside 0–7, including negative ones, reaches this pending-files
                // branch.
                val act = activity; val pendingFiles = act.uriList
                if (call.method == "takePendingFiles") {
                    // toList copies the list before clear empties it, so the reply keeps its
                    // entries.
                    result.success(pendingFiles.toList())
                    pendingFiles.clear()
                } else {
                    result.notImplemented()
                }
            }
        }
    }
}
