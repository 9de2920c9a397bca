package app.storeupdate;

import G5.o_2;

import H5.p_2;

import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.internal.Intrinsics;

/**
 * Passes on at most one reply, from whichever method is called first; later replies are logged and
 * dropped.
 */
public final class SingleReply implements p_2 {
    public final AtomicBoolean replied;
    public final o_2 delegate;
    public final String what;

    public SingleReply(o_2 result, String what) {
        Intrinsics.checkNotNullParameter(what, "what");
        this.delegate = result;
        this.what = what;
        this.replied = new AtomicBoolean(false);
    }

    @Override
    public void a() {
        if (claimReply()) {
            this.delegate.a();
        }
    }

    @Override
    public void b(String errorCode, String errorMessage, Object errorDetails) {
        Intrinsics.checkNotNullParameter(errorCode, "code");
        if (claimReply()) {
            this.delegate.b(errorCode, errorMessage, errorDetails);
        }
    }

    @Override
    public void c(Object value) {
        if (claimReply()) {
            this.delegate.c(value);
        }
    }

    public boolean claimReply() {
        // compareAndSet lets exactly one caller win, even when replies race across threads.
        if (this.replied.compareAndSet(false, true)) {
            return true;
        }
        Log.w("StoreUpdate", this.what + ": duplicate reply ignored");
        return false;
    }
}
