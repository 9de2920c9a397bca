package app.storeupdate;

import G5.o_2;

import X0.ReplyRunnable;

import X5.i_2;

import android.app.Activity;
import android.util.Log;

import g3.StoreUpdateHandler;

import j6.l_2;

import net.brisafen.app.MainActivity;

import b5.PluginBinding;

import k6.h_2;

import r1.SuccessReply;

/**
 * Kind 0 replies to a check, kind 1 to a start, and any other kind attaches a stream handler. The
 * constructor takes kind last, unlike UpdateTask.
 */
public final class StoreUpdateStep implements l_2 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public StoreUpdateStep(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object a(Object outcome) {
        switch (this.kind) {
            case 0:
                // Replies go through runOnUiThread, so they are sent on the main thread whatever
                // thread runs this.
                Activity activity2 = (MainActivity) ((StoreUpdateHandler) this.first).activity;
                final SingleReply reply3 = (SingleReply) this.second;
                final UpdateStore store2 = (UpdateStore) this.third;
                Object result2 = ((X5.e_2) outcome).a;
                Throwable threadable2 = X5.e_2.a(result2);
                if (threadable2 == null) {
                    // On success the value must be a c_2 holding a Number and a String, as
                    // UpdateTask builds it; anything else throws ClassCastException.
                    X5.c_2 pair = (X5.c_2) result2;
                    long longValue = ((Number) pair.a).longValue();
                    String version = (String) pair.b;
                    activity2.runOnUiThread(new SuccessReply(reply3, longValue, version));
                } else {
                    Log.w("StoreUpdate", "check " + store2.getStoreName() + " failed: " + threadable2);
                    // FailureReporter kind 1 replies with "check_failed".
                    activity2.runOnUiThread(new FailureReporter(reply3, threadable2, 1));
                }
                return i_2.a;
            case 1:
                Activity activity = (MainActivity) ((StoreUpdateHandler) this.first).activity;
                final SingleReply reply2 = (SingleReply) this.second;
                final UpdateStore store = (UpdateStore) this.third;
                Object result = ((X5.e_2) outcome).a;
                Throwable threadable = X5.e_2.a(result);
                if (threadable == null) {
                    activity.runOnUiThread(new ReplyRunnable(23, reply2));
                } else {
                    Log.w("StoreUpdate", "start " + store.getStoreName() + " failed: " + threadable);
                    // FailureReporter kind 0 replies with "start_failed".
                    activity.runOnUiThread(new FailureReporter(reply2, threadable, 0));
                }

                return i_2.a;
            default:
                PluginBinding binding = (PluginBinding) this.first;
                d5.d_2 streamHandler = (d5.d_2) this.second;
                o_2 methodResult = (o_2) this.third;
                j5.b_2 eventChannel = binding.eventChannel;
                h_2.b(eventChannel);
                eventChannel.g(streamHandler);
                // The method call is answered with null only after the handler is set.
                methodResult.c(null);
                return i_2.a;
        }
    }
}
