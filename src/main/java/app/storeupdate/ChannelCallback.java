/*
 * Passes task outcomes to one Kotlin function. Success passes the value unchanged, while failure
 * passes a Kotlin Result failure wrapping the exception, so the target can tell the two apart;
 * kind is only stored.
 */
package app.storeupdate;

import kotlin.ResultKt;
import kotlin.jvm.functions.Function1;

/** Play task listener: kinds 17 and 18 hand the task's value on, 19 hands on a failure. */
public final class ChannelCallback implements l3.j.OnSuccess, l3.j.OnFailure {
    public final int kind;
    public final Function1 target;

    public ChannelCallback(int kind, Function1 target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onSuccess(Object result) {
        target.invoke(result);
    }

    @Override
    public void onFailure(Exception exception) {
        target.invoke(ResultKt.createFailure(exception));
    }
}
