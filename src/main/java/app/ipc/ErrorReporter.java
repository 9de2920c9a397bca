package app.ipc;

import G5.o_2;

import s5.b_2;
import s5.d_2;
import s5.u_2;

public final class ErrorReporter implements Runnable {
  public final int mode; public final o_2 callback; public final Exception error;
  /**
   * The order of the constructor arguments picks the mode. Mode 0 reports the exception text as
   * "io_error".
   */
  public ErrorReporter(o_2 callback, Exception error) { mode = 0; this.callback = callback; this.error = error; }
  public ErrorReporter(Exception error, o_2 callback) { mode = 1; this.error = error; this.callback = callback; }
  @Override public final void run() {
    switch (mode) {
      case 0: callback.b("io_error", error.toString(), null); break;
      default: {
        Exception e = error;
        // Mode 1 maps known exception types to fixed codes. Any other exception becomes the
        // generic error.
        o_2 result = callback;
        if (e instanceof b_2) {
          result.b("MOBILE_SCANNER_ALREADY_STARTED_ERROR", "The scanner was already started.", null);
        } else if (e instanceof d_2) {
          result.b("MOBILE_SCANNER_CAMERA_ERROR", "An error occurred when opening the camera.", null);
        } else if (e instanceof u_2) {
          result.b("MOBILE_SCANNER_NO_CAMERA_ERROR", "No cameras available.", null);
        } else {
          result.b("MOBILE_SCANNER_GENERIC_ERROR", "An unknown error occurred.", null);
        }
      }
    }
  }
}
