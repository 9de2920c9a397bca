package common

/** Process-wide flags of the app's life. */
object AppLifecycle {
    /** Set once the app has launched another app's screen (the hybrid QR link). */
    @Volatile
    var launched = false
}
