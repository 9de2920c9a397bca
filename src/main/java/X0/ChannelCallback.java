package X0;

import g3.Failures;

import j6.l_2;

/** Play task listener: kinds 17 and 18 hand the task's value on, 19 hands on a failure. */
public final class ChannelCallback implements l3.j.OnSuccess, l3.j.OnFailure {
    public final int kind;
    public final l_2 target;

    public ChannelCallback(int kind, l_2 target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onSuccess(Object result) {
        target.a(result);
    }

    @Override
    public void onFailure(Exception exception) {
        target.a(new X5.e_2(Failures.create(exception)));
    }
}
