/*
 * Routes "check" and "start" calls to the store whose getStoreName equals the "store" argument. It
 * wraps the channel result in a SingleReply and builds a StoreUpdateStep tagged 0 for check and 1
 * for start. The two stores are created once, in a fixed order.
 */
package app.storeupdate;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import net.brisafen.app.MainActivity;

/** The store-update channel: check and start an update on the store named by "store". */
public final class StoreUpdateHandler implements MethodCallHandler {
    public final MainActivity activity;
    public final UpdateStore[] stores;

    public StoreUpdateHandler(MainActivity activity) {
        this.activity = activity;
        this.stores = new UpdateStore[] {new PlayStore(activity), new AppGalleryStore(activity)};
    }

    @Override
    public void onMethodCall(MethodCall call, Result result) {
        boolean check = "check".equals(call.method);
        // Any other method is refused before the arguments are read.
        if (!check && !"start".equals(call.method)) {
            result.notImplemented();
            return;
        }
        String name = call.argument("store");
        for (UpdateStore store : stores) {
            // The first matching store wins; a missing argument matches none and ends in bad_args
            // "unknown store null".
            if (store.getStoreName().equals(name)) {
                StoreUpdateStep step = new StoreUpdateStep(this, new SingleReply(result, call.method), store, check ? 0 : 1);
                if (check) store.checkForUpdate(step);
                else store.startUpdate(step);
                return;
            }
        }
        // For example, store "foo" is answered with bad_args "unknown store foo".
        result.error("bad_args", "unknown store " + name, null);
    }
}
