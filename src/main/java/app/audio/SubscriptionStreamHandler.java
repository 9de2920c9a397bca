/*
 * Stream handler for a player's event channel. onListen stores the sink in the EventSubscription
 * field that broadcastState reads, and onCancel clears it so events stop being sent; kind is only
 * stored.
 */
package app.audio;

import io.flutter.plugin.common.EventChannel;

/** Kind 2: keeps EventSubscription's sink while the Dart side listens. */
public final class SubscriptionStreamHandler implements EventChannel.StreamHandler {
    public final int kind;
    public final EventSubscription subscription;

    public SubscriptionStreamHandler(int kind, EventSubscription subscription) {
        this.kind = kind;
        this.subscription = subscription;
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink sink) {
        subscription.subscription = sink;
    }

    @Override
    public void onCancel(Object arguments) {
        subscription.subscription = null;
    }
}
