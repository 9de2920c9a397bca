package app.audio;

/** Kind 2: keeps EventSubscription's sink while the Dart side listens. */
public final class SubscriptionStreamHandler implements d5.d_2 {
    public final int kind;
    public final EventSubscription subscription;

    public SubscriptionStreamHandler(int kind, EventSubscription subscription) {
        this.kind = kind;
        this.subscription = subscription;
    }

    @Override
    public void onListen(Object arguments, H5.h_2 sink) {
        subscription.subscription = sink;
    }

    @Override
    public void onCancel(Object arguments) {
        subscription.subscription = null;
    }
}
