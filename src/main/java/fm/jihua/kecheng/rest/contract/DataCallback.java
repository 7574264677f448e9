/*
 * Single-method callback through which an android.os.Message is handed to a receiver.
 */
package fm.jihua.kecheng.rest.contract;

import android.os.Message;

public interface DataCallback {
    public void deliver(Message message);
}
