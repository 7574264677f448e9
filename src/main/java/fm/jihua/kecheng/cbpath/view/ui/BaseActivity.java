/*
 * Base for these screens. onCreate stores the activity as activityContext for subclasses to pass
 * to adapters, and isNetworkAvailable reports connectivity.
 */
package fm.jihua.kecheng.cbpath.view.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity{

    private final String finishAction = "finish_action";;
    Context activityContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = this;
    }

    public boolean isNetworkAvailable() {
        // Returns true only when there is an active network that reports itself available. The
        // type name is read, but the result does not depend on it.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
            String name = activeNetworkInfo.getTypeName();
            return true;
        }
        return false;
    }
}
