package app.audio;

import io.flutter.plugin.common.MethodChannel.Result;

import java.util.HashMap;

/**
 * Every kind behaves the same: it passes a new, empty HashMap to target.success, so each run gets
 * its own map.
 */
public final class MapFillTask implements Runnable {
    public final int kind;
    public final Result target;

    public MapFillTask(Result result, int kind) {
        this.kind = kind;
        this.target = result;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.target.success(new HashMap());
                return;
            case 1:
                this.target.success(new HashMap());
                return;
            default:
                this.target.success(new HashMap());
                return;
        }
    }
}
