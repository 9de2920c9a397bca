/*
 * A case-insensitive suffix test, so vault.SKB matches but vault.skb.tmp does not.
 */
package strings

object StringUtils {
    /** A backup file name: one ending in ".skb", in any case. */
    fun isSkbName(name: String): Boolean = name.endsWith(".skb", ignoreCase = true)
}
