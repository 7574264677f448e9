/*
 * Single-method callback that receives a result as an untyped Object.
 */
package fm.jihua.kecheng.net;

public interface ResponseCallback {
    void onResult(Object object);
}
