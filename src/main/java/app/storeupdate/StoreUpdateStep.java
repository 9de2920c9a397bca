/*
 * Function1 callback whose behaviour is selected by kind and which holds three untyped
 * collaborators. Kinds 0 and 1 finish a check or a start: they inspect a Kotlin Result-style
 * outcome and post a SuccessReply, ReplyRunnable or FailureReporter to the activity's UI thread,
 * so that the reply is sent there. Any other kind installs a stream handler on a binding's event
 * channel and answers the method call with null.
 */
package app.storeupdate;

import android.app.Activity;
import android.util.Log;

import b5.PluginBinding;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

import kotlin.Pair;
import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class StoreUpdateStep implements Function1 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * What first, second and third must be depends on kind: for 0 and 1 they are a
     * StoreUpdateHandler, a SingleReply and an UpdateStore, and otherwise a PluginBinding, a
     * StreamHandler and a MethodChannel.Result; any other type throws ClassCastException in
     * invoke.
     */
    public StoreUpdateStep(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object invoke(Object outcome) {
        switch (this.kind) {
            case 0:
                Activity activity2 = ((StoreUpdateHandler) this.first).activity;
                final SingleReply reply3 = (SingleReply) this.second;
                final UpdateStore store2 = (UpdateStore) this.third;
                Throwable failure2 = failureOf(outcome);
                if (failure2 == null) {
                    // On success the value must be a Pair holding a Number and a String, as
                    // UpdateTask builds it; anything else throws ClassCastException.
                    Pair pair = (Pair) outcome;
                    long longValue = ((Number) pair.getFirst()).longValue();
                    String version = (String) pair.getSecond();
                    // For example, an outcome of Pair(42L, "1.2") posts SuccessReply(reply3, 42,
                    // "1.2").
                    activity2.runOnUiThread(new SuccessReply(reply3, longValue, version));
                } else {
                    Log.w("StoreUpdate", "check " + store2.getStoreName() + " failed: " + failure2);
                    // FailureReporter kind 1 replies with the check_failed code.
                    activity2.runOnUiThread(new FailureReporter(reply3, failure2, 1));
                }
                return Unit.INSTANCE;
            case 1:
                Activity activity = ((StoreUpdateHandler) this.first).activity;
                final SingleReply reply2 = (SingleReply) this.second;
                final UpdateStore store = (UpdateStore) this.third;
                Throwable failure = failureOf(outcome);
                if (failure == null) {
                    // Any outcome that is not a failure, including null, counts as success; the
                    // value itself is not inspected.
                    activity.runOnUiThread(new ReplyRunnable(23, reply2));
                } else {
                    Log.w("StoreUpdate", "start " + store.getStoreName() + " failed: " + failure);
                    // FailureReporter kind 0 replies with the start_failed code.
                    activity.runOnUiThread(new FailureReporter(reply2, failure, 0));
                }

                return Unit.INSTANCE;
            default:
                PluginBinding binding = (PluginBinding) this.first;
                EventChannel.StreamHandler streamHandler = (EventChannel.StreamHandler) this.second;
                MethodChannel.Result methodResult = (MethodChannel.Result) this.third;
                EventChannel eventChannel = binding.eventChannel;
                // Throws NullPointerException if the binding has no event channel, before the
                // handler is set or the result is answered.
                Intrinsics.checkNotNull(eventChannel);
                eventChannel.setStreamHandler(streamHandler);
                methodResult.success(null);
                return Unit.INSTANCE;
        }
    }

    /** The failure's Throwable, or null when the outcome is not a failure. */
    private static Throwable failureOf(Object outcome) {
        return outcome instanceof Result.Failure ? ((Result.Failure) outcome).exception : null;
    }
}
