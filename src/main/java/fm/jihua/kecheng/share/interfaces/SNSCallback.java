/*
 * Callback for AuthHelper operations: status codes 1 to 5, a cancellation query, and success and
 * completion hooks.
 */
package fm.jihua.kecheng.share.interfaces;

public interface SNSCallback {
    int STATUS_SUCCESS = 1;
    int STATUS_CANCEL = 2;
    int STATUS_FAILURE = 3;
    int STATUS_START = 4;
    int STATUS_NONE = 5;

    boolean isCancelled();

    void onSuccess(AuthHelper helper);

    void onComplete(AuthHelper helper, Object extraMsg);
}
