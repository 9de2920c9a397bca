/*
 * Reports an exception to a Flutter result as an error. Which constructor is called sets the mode.
 * Mode 0 sends a generic io_error. Mode 1 maps the exception's class to one of four scanner error
 * codes and messages.
 */
package app.ipc;

import io.flutter.plugin.common.MethodChannel.Result;

import s5.b_2;
import s5.d_2;
import s5.u_2;

public final class ErrorReporter implements Runnable {
  public final int mode; public final Result callback; public final Exception error;
  /**
   * The argument order (callback first, error second) is the only thing that separates this mode-0
   * constructor from the mode-1 constructor below.
   */
  public ErrorReporter(Result callback, Exception error) { mode = 0; this.callback = callback; this.error = error; }
  public ErrorReporter(Exception error, Result callback) { mode = 1; this.error = error; this.callback = callback; }
  @Override public final void run() {
    switch (mode) {
      // The message is the exception's toString, so it carries both the class name and the detail
      // text.
      case 0: callback.error("io_error", error.toString(), null); break;
      default: {
        Exception e = error;
        if (e instanceof b_2) {
          callback.error("MOBILE_SCANNER_ALREADY_STARTED_ERROR", "The scanner was already started.", null);
        } else if (e instanceof d_2) {
          callback.error("MOBILE_SCANNER_CAMERA_ERROR", "An error occurred when opening the camera.", null);
        } else if (e instanceof u_2) {
          callback.error("MOBILE_SCANNER_NO_CAMERA_ERROR", "No cameras available.", null);
        } else {
          // Any exception that matches none of the three classes above falls back to the generic
          // code.
          callback.error("MOBILE_SCANNER_GENERIC_ERROR", "An unknown error occurred.", null);
        }
      }
    }
  }
}
