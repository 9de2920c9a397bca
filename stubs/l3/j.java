// Stand-in for Play Core's task: an outcome already known, handed to its listeners on the main thread.
package l3;

import java.util.concurrent.Executor;

public final class j {
    private final Object result;
    private final Exception failure;

    public j(Object result, Exception failure) {
        this.result = result;
        this.failure = failure;
    }

    public j c(Executor executor, OnSuccess listener) {
        if (failure == null) executor.execute(() -> listener.onSuccess(result));
        return this;
    }

    public j b(OnFailure listener) {
        if (failure != null) g_2.a.execute(() -> listener.onFailure(failure));
        return this;
    }

    public interface OnSuccess {
        void onSuccess(Object result);
    }

    public interface OnFailure {
        void onFailure(Exception exception);
    }
}
