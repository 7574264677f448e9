package fm.jihua.kecheng.data.utils;

import fm.jihua.kecheng.rest.entities.OfflineData;

/**
 * Queues an operation in an OfflineDataStore before its request is sent and drops it when the
 * reply arrives; what is left is replayed by OfflineDataSyncUtil.
 */
public class OfflineDataManager {

    /** @return the id that removeOfflineData takes */
    public int addOfflineData(OfflineDataStore store, OfflineData operation) {
        return store.saveOfflineData(store.getDatabase(), operation);
    }

    public void removeOfflineData(OfflineDataStore store, int offlineId) {
        store.deleteOfflineData(store.getDatabase(), offlineId);
    }
}
