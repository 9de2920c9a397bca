/*
 * Deletes bottom-up, so a folder's contents go before the folder; false means something stayed
 * behind.
 */
package files

import java.io.File

object FileUtils {
    /** Deletes a file, or a folder with its contents. */
    fun delete(file: File): Boolean = file.deleteRecursively()
}
