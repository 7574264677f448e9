/*
 * Sync callback: completion must be handled; errors are ignored unless overridden.
 */
package fm.jihua.kecheng.net;

public abstract class AfterSyncCallback {
    public abstract void onSyncComplete();

    public void onSyncError(){}
}
