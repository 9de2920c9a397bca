/*
 * Copies a file at a filesystem path into a fresh subdirectory of the app's cache exchange area.
 * It then exposes the copy through a FileProvider content URI and grants the target package read
 * access to that URI. It runs as a Function0, so the URI string is the return value. Any failure,
 * checked or not, propagates to the caller unwrapped.
 */
package app.ipc;

import app.passkey.bridge.LogFormat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.io.ConstantsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/** Copies a local file into the exchange directory and returns a content URI that the target package may read. */
public final class FileUriCopier implements Function0 {
  public final IpcPlugin holder;
  public final String path;
  public final String targetPackage;
  public FileUriCopier(IpcPlugin holder, String path, String targetPackage) {
    this.holder = holder;
    this.path = path;
    this.targetPackage = targetPackage;
  }
  @Override public final Object invoke() {
    try {
      Context context = holder.context;
      // The holder's context must be set before invoke runs; otherwise this throws the
      // uninitialized-property exception.
      if (context == null) Intrinsics.throwUninitializedPropertyAccessException("context");
      String path = this.path;
      File source = new File(path);
      // isFile is false both for a missing path and for a directory, so both cases fail here with
      // the path in the message.
      if (!source.isFile()) throw new FileNotFoundException("file not found: ".concat(path));
      // Each call gets its own subdirectory, named by System.nanoTime in base 36. Two copies of
      // files with the same name therefore land in different directories and do not overwrite each
      // other.
      File dir = new File(new File(context.getCacheDir(), "sk_ipc_exchange"), Long.toString(System.nanoTime(), Character.MAX_RADIX));
      // mkdirs returns false when the directory already exists, so the isDirectory check stops
      // that case from being treated as a failure.
      if (!dir.mkdirs() && !dir.isDirectory()) throw new FileNotFoundException(LogFormat.concat("cannot create ", dir.getPath()));
      String name = source.getName();
      File dest = new File(dir, name);
      FileInputStream input = new FileInputStream(source);
      try {
        FileOutputStream output = new FileOutputStream(dest);
        try {
          ByteStreamsKt.copyTo(input, output, ConstantsKt.DEFAULT_BUFFER_SIZE);
        } catch (Throwable copyError) {
          // On a copy failure the output stream and the error go to closeFinally before the error
          // is rethrown. On success the stream is closed directly.
          CloseableKt.closeFinally(output, copyError);
          throw copyError;
        }
        output.close();
      } catch (Throwable error) {
        // The input stream is closed here with the error attached before the rethrow, so a failed
        // copy does not leave the source open.
        CloseableKt.closeFinally(input, error);
        throw error;
      }
      input.close();
      // The authority is the app's package name plus ".sk_ipc.files". getUriForFile throws
      // IllegalArgumentException unless a FileProvider with that authority covers the cache
      // exchange directory.
      Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".sk_ipc.files", dest);
      // Only read permission is granted, and only to targetPackage.
      context.grantUriPermission(targetPackage, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
      String uriString = uri.toString();
      Intrinsics.checkNotNullExpressionValue(uriString, "toString(...)");
      return uriString;
    } catch (Throwable t) {
      // The outer catch covers every step, so IOExceptions from the copy reach the caller
      // unchanged.
      throw FileUriCopier.<RuntimeException>sneakyThrow(t);
    }
  }

  /** Rethrows a checked exception without wrapping it. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
