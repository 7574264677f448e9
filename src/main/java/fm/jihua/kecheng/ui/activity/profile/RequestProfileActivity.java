/*
 * Profile screen that, after the parent sets up its action bar, labels tv_sent "accept friend
 * request" when user.haveReceivedRequest() is true, and "add friend" otherwise.
 */
package fm.jihua.kecheng.ui.activity.profile;

import android.widget.TextView;

import fm.jihua.kecheng.R;

public class RequestProfileActivity extends ProfileActivity {
    @Override
    protected void initActionBar(){
        super.initActionBar();

        if(user.haveReceivedRequest()){
            TextView textView =(TextView) findViewById(R.id.tv_sent);
            textView.setText("通过好友请求");
        } else {
            TextView textView =(TextView) findViewById(R.id.tv_sent);
            textView.setText("添加好友");
        }
    }
}
