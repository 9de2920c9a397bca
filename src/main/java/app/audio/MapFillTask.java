package app.audio;

import G5.o_2;

import java.util.HashMap;

/**
 * Every kind behaves the same: it passes a new, empty HashMap to target.c, so each run gets its
 * own map.
 */
public final class MapFillTask implements Runnable {
    public final int kind;
    public final o_2 target;

    public MapFillTask(o_2 result, int kind) {
        this.kind = kind;
        this.target = result;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.target.c(new HashMap());
                return;
            case 1:
                this.target.c(new HashMap());
                return;
            default:
                this.target.c(new HashMap());
                return;
        }
    }
}
