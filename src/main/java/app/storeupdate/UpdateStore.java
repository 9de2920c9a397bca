/*
 * Contract for each store backend: a name, plus check and start operations that report to a
 * StoreUpdateStep.
 */
package app.storeupdate;

public interface UpdateStore {
    String getStoreName();
    void checkForUpdate(StoreUpdateStep callback);
    void startUpdate(StoreUpdateStep callback);
}
