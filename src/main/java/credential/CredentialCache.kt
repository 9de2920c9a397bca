package credential

import android.content.Context
import android.os.SystemClock
import common.SiteForgetter
import java.security.NoSuchAlgorithmException

/**
 * Process-wide cache of the credential records pushed for a slot.
 *
 * - The caller supplies a time to live; the records count as valid until it
 *   has run out.
 * - [reset] wipes the cache.
 */
object CredentialCache {

    private val lock = Any()

    private var slot: String? = null
    private var expiresAt: Long = 0L

    /**
     * Until when the cached records count as fresh; never later than [expiresAt].
     */
    private var freshUntil: Long = 0L

    @Volatile
    var loaded: Boolean = false

    private var entries: List<CredentialRecord> = emptyList()

    val isFresh: Boolean
        get() = synchronized(lock) {
            // Fresh only while both limits lie ahead.
            SystemClock.elapsedRealtime() < minOf(freshUntil, expiresAt)
        }

    @Throws(NoSuchAlgorithmException::class)
    fun store(context: Context, args: Map<String, Any?>) {
        val newSlot = args["slot"] as String
        val ttlMs = (args["ttlMs"] as Number).toLong()
        // Optional; without it the records are never fresh.
        val freshMs = (args["freshMs"] as? Number)?.toLong() ?: 0L
        val raw = args["records"] as List<*>

        // Records are parsed before taking the lock. A missing or mistyped field throws here and
        // leaves the previous cache untouched.
        val parsed = raw.map { item ->
            val map = item as Map<*, *>
            CredentialRecord(
                recordId = map["recordId"] as String,
                rpId = map["rpId"] as String,
                userName = map["userName"] as? String ?: "",
                userDisplayName = map["displayName"] as? String ?: "",
                credentialId = map["credentialId"] as String,
            )
        }

        // All four fields change under the lock, so isFresh never sees a mix of old and new
        // values.
        synchronized(lock) {
            slot = newSlot
            entries = parsed
            val now = SystemClock.elapsedRealtime()
            expiresAt = now + ttlMs
            // freshMs is capped at ttlMs: with ttl 60000 and fresh 90000, freshUntil is now +
            // 60000.
            freshUntil = now + minOf(freshMs, ttlMs)
        }
        // Hand on the relying-party ids of the stored records.
        SiteForgetter.discoverAndroidPasskeys(context, parsed.map(CredentialRecord::rpId))
    }

    /**
     * The records of [rpId] while the index has not expired; null when none is held.
     */
    fun records(rpId: String): List<CredentialRecord>? = synchronized(lock) {
        if (slot == null || SystemClock.elapsedRealtime() >= expiresAt) null
        else entries.filter { it.rpId == rpId }
    }

    /**
     * Wipe the cache.
     */
    fun reset() {
        // The loaded flag is left as it is.
        synchronized(lock) {
            entries = emptyList()
            slot = null
            expiresAt = 0L
            freshUntil = 0L
        }
    }
}
