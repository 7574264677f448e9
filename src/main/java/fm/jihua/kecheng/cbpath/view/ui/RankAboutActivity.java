/*
 * Screen showing the ranking rules layout under a custom action bar whose left button closes it.
 */
package fm.jihua.kecheng.cbpath.view.ui;

import android.os.Bundle;
import android.view.View;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.view.KechengActionbar;

public class RankAboutActivity extends BaseActivity {
    private KechengActionbar actionbar;

    @Override
    protected void onCreate(Bundle savedInstanceBundle){
        super.onCreate(savedInstanceBundle);

        setContentView(R.layout.activity_rank_about);
        initActionbar();
    }

    void initActionbar(){
        // The bar is built once; later calls only reinstall it.
        if(actionbar == null){
            actionbar = new KechengActionbar(this);
            actionbar.setLeftImage(R.drawable.actionbar_icon_return);
            actionbar.setTitle("排行榜规则介绍");
            actionbar.getLeftButton().setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View arg0){
                    //  左上角的点击处理函数
                    finish();
                }
            });
        }

        // The support action bar shows a custom view only while this option is enabled.
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(actionbar);
    }
}
