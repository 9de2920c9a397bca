package app.ipc

import I.i_2
import android.content.Context
import android.hardware.camera2.CameraManager
import d.p_2
import d.r_2
import l3.h_2
import m3.b_2
import s5.r_2 as s5r_2
import E2.c_2 as e2c_2
import java.io.File

/**
 * Produces one of several values, chosen by [kind].
 */
class ServiceFactory(
  private val kind: Int,
  private val source: Any,
) : () -> Any? {
  override fun invoke(): Any? {
    // Any kind other than 0 to 3 takes the last branch.
    return when(kind) {
      0 -> {
        // Drop the exchange directory from the cache.
        val plugin = source as IpcPlugin
        val context = plugin.context
        val cacheDir = File(context.cacheDir, "sk_ipc_exchange")
        // The result is null whether or not every file was deleted.
        cacheDir.deleteRecursively()
        null
      }

      1 -> {
        p_2(source as r_2)
      }

      2 -> {
        val share = source as i_2
        // The activity's package when there is one, else the context's.
        val context = share.c ?: share.b
        context.packageName + ".flutter.share_provider"
      }

      3 -> {
        (source as s5r_2).a.getSystemService(Context.CAMERA_SERVICE) as CameraManager
      }

      else -> {
        val context = (source as app.storeupdate.PlayStore).activity
        val component: h_2
        // Create the shared instance once, under the class lock.
        synchronized(b_2::class.java) {
          // The first caller creates the instance and later callers reuse it, all while holding
          // the b_2 class lock.
          if (b_2.a == null) {
            val applicationContext = context.applicationContext
            // A null application context falls back to the given context.
            val wrapped = e2c_2(applicationContext ?: context, 0.toByte())
            b_2.a = h_2(wrapped)
          }
          component = b_2.a
        }
        component.b.a()
      }
    }
  }
}
