/*
 * Supplies the two tabs of a ViewPager, a subscriptions page and a downloads page, titled from
 * titles. The downloads page reports play-state changes, and the adapter forwards them to the
 * OnPlaying listener registered with setOnPlayingListener.
 */
package fm.jihua.kecheng.audio.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import fm.jihua.kecheng.audio.ui.fragment.DownloadFragment;
import fm.jihua.kecheng.audio.ui.fragment.SubscribeFragment;

/**
 * 管理fragment的适配器
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
    private Context context;
    /**
     * Must match the length of titles, since getPageTitle indexes that array directly with the
     * position.
     */
    public final int pageCount = 2;
    private String[] titles = new String[]{"已订阅", "已下载"};

    private OnPlaying onPlayingListener;

    public MyFragmentPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 is the subscriptions page; any other position yields a new DownloadFragment.
        if (position == 0) {
            return SubscribeFragment.newInstance();
        } else {
            DownloadFragment downloadFragment = DownloadFragment.newInstance();
            downloadFragment.setOnPlayingListener(new DownloadFragment.OnPlayingListener() {
                @Override
                public void onPlayStateChanged(boolean isPlaying) {
                    // The field is read when the event arrives. A listener set after the page was
                    // created still receives events, and events that come before any listener is
                    // set are dropped.
                    if (onPlayingListener != null) {
                        onPlayingListener.onPlaying(isPlaying);
                    }
                }
            });
            return downloadFragment;
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    public void setOnPlayingListener(OnPlaying onPlayingListener) {
        this.onPlayingListener = onPlayingListener;
    }

    public interface OnPlaying {
        void onPlaying(boolean isPlaying);
    }
}
