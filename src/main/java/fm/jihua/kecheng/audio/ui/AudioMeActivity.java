/*
 * Shows the user's audio pages from MyFragmentPagerAdapter in a ViewPager, with the tab bar bound
 * to the pager. A header indicator follows the adapter's playing callback, a header button opens
 * FullScreenPlayerActivity, and a back image closes the screen.
 */
package fm.jihua.kecheng.audio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.audio.adapter.MyFragmentPagerAdapter;
import fm.jihua.kecheng.audio.ui.view.ColumnView;
import fm.jihua.kecheng.cbpath.view.ui.BaseActivity;
import fm.jihua.kecheng.utils.MonitorUtils;

public class AudioMeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_me);
        getSupportActionBar().hide();
        ViewPager viewPager = (ViewPager)findViewById(R.id.viewPager);
        MyFragmentPagerAdapter mpAdapter= new MyFragmentPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(mpAdapter);


        final ColumnView columnView = (ColumnView) findViewById(R.id.iv_right);
        mpAdapter.setOnPlayingListener(new MyFragmentPagerAdapter.OnPlaying() {
            @Override
            public void onPlaying(boolean playing) {
               // The adapter reports playback changes here, and the indicator shows or hides with
               // the reported flag.
               columnView.setIsShowing(playing);
            }
        });

        AudioMeActivity activity=this;
        findViewById(R.id.right_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(activity,FullScreenPlayerActivity.class);
                activity.startActivity(intent);
            }
        });


        TabLayout tabLayout = (TabLayout)findViewById(R.id.tabLayout);
        // Runs after setAdapter so the tabs are built from the adapter's pages.
        tabLayout.setupWithViewPager(viewPager);
        final ImageView returnImage=(ImageView)findViewById(R.id.return_img);
        // Logs one view event each time the screen is created.
        MonitorUtils.getInstance().onEvent("audio_me_android", "1");
        returnImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }



}
