/*
 * Wraps a Flutter MethodChannel.Result so that only the first of success, error or notImplemented
 * reaches the wrapped result; later calls are dropped and logged with the what label. The
 * AtomicBoolean makes the claim atomic, so two threads racing to reply still produce a single
 * reply.
 */
package app.storeupdate;

import android.util.Log;

import io.flutter.plugin.common.MethodChannel.Result;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.internal.Intrinsics;

public final class SingleReply implements Result {
    public final AtomicBoolean replied;
    public final Result delegate;
    public final String what;

    public SingleReply(Result result, String what) {
        Intrinsics.checkNotNullParameter(what, "what");
        this.delegate = result;
        this.what = what;
        this.replied = new AtomicBoolean(false);
    }

    @Override
    public void notImplemented() {
        if (claimReply()) {
            this.delegate.notImplemented();
        }
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        // A null code throws here before claimReply runs, so the reply stays unclaimed and a later
        // call can still answer.
        Intrinsics.checkNotNullParameter(errorCode, "code");
        if (claimReply()) {
            this.delegate.error(errorCode, errorMessage, errorDetails);
        }
    }

    @Override
    public void success(Object value) {
        if (claimReply()) {
            this.delegate.success(value);
        }
    }

    public boolean claimReply() {
        // compareAndSet flips false to true for exactly one caller; every later caller sees true
        // and gets false.
        if (this.replied.compareAndSet(false, true)) {
            return true;
        }
        Log.w("StoreUpdate", this.what + ": duplicate reply ignored");
        return false;
    }
}
