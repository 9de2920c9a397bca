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
                HashMap hashMap = new HashMap();
                this.target.c(hashMap);
                return;
            case 1:
                HashMap hashMap2 = new HashMap();
                this.target.c(hashMap2);
                return;
            default:
                HashMap hashMap3 = new HashMap();
                this.target.c(hashMap3);
                return;
        }
    }
}
