/*
 * Runs one of two jobs as a Function0, chosen by kind, with both inputs passed as untyped objects.
 * Kind 0 copies the content behind a URI into a fresh cache exchange subdirectory and returns the
 * copy's absolute path. Any other kind reports whether every requested camera stream use case
 * appears among the device's available stream use cases. Every throwable, checked or not,
 * propagates to the caller unwrapped.
 */
package app.ipc;

import app.passkey.bridge.LogFormat;

import I.M0_2;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.net.Uri;
import android.os.Build;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.io.ConstantsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import v.k0_2;

/**
 * first and second hold an IpcPlugin and a URI string for kind 0, or a k0_2 and a List for any
 * other kind.
 */
public final class MultiTask implements Function0 {
  public final int kind; public final Object first, second;
  public MultiTask(int kind, Object first, Object second) {
    this.kind = kind; this.first = first; this.second = second;
  }
  @Override public final Object invoke() {
    try {
    switch (kind) {
      case 0: {
        IpcPlugin holder = (IpcPlugin) first;
        String uri = (String) second;
        Context context = holder.context;
        if (context == null) Intrinsics.throwUninitializedPropertyAccessException("context");
        Uri sourceUri = Uri.parse(uri);
        String lastSegment = sourceUri.getLastPathSegment();
        String base = null;
        if (lastSegment != null) {
          // Only the text after the last '/' in the last path segment is kept, and backslashes
          // become underscores. Example: "docs/a\b.txt" becomes "a_b.txt".
          String name = StringsKt.substringAfterLast(lastSegment, '/', lastSegment);
          String raw = name.replace('\\', '_');
          Intrinsics.checkNotNullExpressionValue(raw, "replace(...)");
          if (!StringsKt.isBlank(raw)) base = raw;
          // A name that is blank after cleanup, or a URI with no path segment, falls back to
          // "import.bin".
          if (base == null) base = "import.bin";
        } else {
          base = "import.bin";
        }
        // A new base-36 nanoTime subdirectory on each call keeps imports that share a name from
        // overwriting one another.
        File dir = new File(new File(context.getCacheDir(), "sk_ipc_exchange"), Long.toString(System.nanoTime(), Character.MAX_RADIX));
        if (!dir.mkdirs() && !dir.isDirectory()) throw new FileNotFoundException(LogFormat.concat("cannot create ", dir.getPath()));
        File dest = new File(dir, base);
        InputStream input = context.getContentResolver().openInputStream(sourceUri);
        // openInputStream can return null for some providers, and that case is reported the same
        // way as a missing file.
        if (input == null) throw new FileNotFoundException("cannot open ".concat(uri));
        try {
          FileOutputStream output = new FileOutputStream(dest);
          try {
            ByteStreamsKt.copyTo(input, output, ConstantsKt.DEFAULT_BUFFER_SIZE);
          } catch (Throwable copyError) {
            // On a copy failure the output is closed with the error attached, then the outer catch
            // closes the input the same way before the rethrow.
            CloseableKt.closeFinally(output, copyError);
            throw copyError;
          }
          output.close();
        } catch (Throwable error) {
          CloseableKt.closeFinally(input, error);
          throw error;
        }
        input.close();
        // The absolute path of the cached copy is returned, not the source URI.
        String path = dest.getAbsolutePath();
        Intrinsics.checkNotNullExpressionValue(path, "getAbsolutePath(...)");
        return path;
      }
      default: {
        k0_2 details = (k0_2) first;
        List entries = (List) second;
        w.j characteristics = details.m;
        Intrinsics.checkNotNullParameter(characteristics, "characteristicsCompat");
        boolean useCaseSupport = false;
        // SCALER_AVAILABLE_STREAM_USE_CASES exists from API 33 onward. On older versions the
        // result stays false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
          long[] availableUseCases = (long[]) characteristics.a(CameraCharacteristics.SCALER_AVAILABLE_STREAM_USE_CASES);
          // A missing or empty list of available use cases also gives false, whatever was
          // requested.
          if (availableUseCases != null && availableUseCases.length != 0) {
            Set<Long> availableSet = new HashSet<>();
            for (long item : availableUseCases) availableSet.add(item);
            // supported only if every requested stream use case is available
            useCaseSupport = true;
            Iterator iter = entries.iterator();
            while (iter.hasNext()) {
              // Each entry is cast to M0_2 and its c.a() value is looked up in the set. The first
              // value that is not found ends the loop with false.
              if (!availableSet.contains(((M0_2) iter.next()).c.a())) {
                useCaseSupport = false;
                break;
              }
            }
          }
        }
        // An empty request list returns true when the device lists any use cases, because the loop
        // finds nothing to reject. Example: available {0, 1} with requested [1] gives true, and
        // requested [1, 4] gives false.
        return useCaseSupport;
      }
    }
    } catch (Throwable t) {
      // Checked exceptions from the file copy, such as FileNotFoundException, reach the caller as
      // they are.
      throw MultiTask.<RuntimeException>sneakyThrow(t);
    }
  }

  /** Rethrows a checked exception without wrapping it. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
