/*
 * A white action bar for the audio playback screen that inflates its own layout and exposes its
 * child views. The constructor inflates actionbar_audio into itself, then ButterKnife fills the
 * package-private fields through AudioActionBar$$ViewInjector. The getters return those fields as
 * injected.
 */
package fm.jihua.kecheng.audio.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import fm.jihua.kecheng.R;

/**
 * 音频播放页Actionbar
 */
public class AudioActionBar extends RelativeLayout{
    ImageView leftIv;
    TextView titleTv;
    ColumnView rightView;
    ImageView rightTwoIv;

    FrameLayout leftParent;
    FrameLayout rightParent;
    FrameLayout rightTwoParent;


    public AudioActionBar(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as root must come before inject, because the lookup searches this
        // view's children.
        LayoutInflater.from(context).inflate(
                R.layout.actionbar_audio,this);
        ButterKnife.inject(this);
        setBackgroundColor(Color.WHITE);
    }

    public ColumnView getRightView() {
        return rightView;
    }

    public ImageView getLeftIv() {
        return leftIv;
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    public FrameLayout getLeftParent() {
        return leftParent;
    }

    public FrameLayout getRightParent() {
        return rightParent;
    }

    /**
     * 设置右变第二个icon
     * @param rightTwoIvRes
     */
    public void setRightTwoView(int rightTwoIvRes) {
        // The second right slot is only made visible here; nothing in this class hides it again.
        rightTwoParent.setVisibility(VISIBLE);
        rightTwoIv.setImageResource(rightTwoIvRes);
    }

    public FrameLayout getRightTwoParent() {
        return rightTwoParent;
    }
}
