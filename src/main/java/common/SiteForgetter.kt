/*
 * Keeps a set of passkey relying-party ids in a private preferences file and drops it on request.
 * Both calls open the same file each time and write with apply, so the disk write happens
 * asynchronously.
 */
package common

import android.content.Context

/**
 * Keeps the relying-party ids of the passkey sites the app has seen, in preferences, and forgets
 * them on request.
 */
object SiteForgetter {
    private const val PREFS = "site_forgetter"
    private const val PASSKEY_SITES = "passkey_sites"

    /** Remembers the relying-party ids it is handed, besides those it already keeps. */
    fun discoverAndroidPasskeys(context: Context, rpIds: List<String>) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // The stored set is never mutated in place: Kotlin's plus builds a new set. Duplicates
        // collapse, and an empty rpIds writes the same set back.
        val sites = prefs.getStringSet(PASSKEY_SITES, emptySet()).orEmpty() + rpIds
        prefs.edit().putStringSet(PASSKEY_SITES, sites).apply()
    }

    /** Forgets the passkey sites only, or everything kept here. */
    fun forget(context: Context, onlyWebauthn: Boolean) {
        val editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
        // clear also removes any other keys kept in this preferences file, not just the passkey
        // set.
        if (onlyWebauthn) editor.remove(PASSKEY_SITES) else editor.clear()
        editor.apply()
    }
}
