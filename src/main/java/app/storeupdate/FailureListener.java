/*
 * On failure the exception is ignored, and the step receives whatever store.openUrl returns for
 * the market details URI built from this app's package name.
 */
package app.storeupdate;

/** Kind 18: a Play update failed to start, so the Play listing opens instead. */
public final class FailureListener implements l3.j.OnFailure {
    public final int kind;
    public final StoreUpdateStep step;
    public final PlayStore store;

    public FailureListener(int kind, StoreUpdateStep step, PlayStore store) {
        this.kind = kind;
        this.step = step;
        this.store = store;
    }

    @Override
    public void onFailure(Exception exception) {
        step.invoke(store.openUrl("market://details?id=" + store.activity.getPackageName()));
    }
}
