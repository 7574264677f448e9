/*
 * Provides a toolbar whose content is a fixed layout with a title plus first and second left and
 * right slots, each reachable through getters or setters. The constructors chain to the
 * three-argument one, which inflates the layout into the toolbar and binds the annotated fields
 * through ButterKnife. Every accessor depends on that binding having run. Callers customise the
 * bar by changing the returned views directly.
 */
package fm.jihua.kecheng.ui.widget;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import fm.jihua.kecheng.R;

public class NormalToolBar extends Toolbar {

    /**
     * Fields are package-private because NormalToolBar_ViewBinding assigns them directly. Each id
     * must exist in the inflated layout, since the binding requires every one.
     */
    @BindView(R.id.iv_left)
    ImageView mIvLeft;

    @BindView(R.id.tv_left)
    TextView mTvLeft;

    @BindView(R.id.left_layout)
    FrameLayout mLeftLayout;

    @BindView(R.id.tv_title)
    TextView mTvTitle;

    @BindView(R.id.iv_right)
    ImageView mIvRight;

    @BindView(R.id.tv_right)
    TextView mTvRight;

    @BindView(R.id.right_layout)
    FrameLayout mRightLayout;


    @BindView(R.id.right_two_layout)
    FrameLayout mRightTowLayout;

    @BindView(R.id.iv_two_right)
    ImageView mIvtowRight;

    @BindView(R.id.tv_two_right)
    TextView mTvRightTwoRight;

    @BindView(R.id.divider)
    View mDividerView;

    @BindView(R.id.layout)
    RelativeLayout mParentLayout;

    @BindView(R.id.left_two_layout)
    FrameLayout mLeftTwoLayout;

    @BindView(R.id.tv_two_left)
    TextView mLeftTwoTx;

    /**
     * Passing null attributes and a zero style reaches the same inflation and binding as XML
     * construction.
     */
    public NormalToolBar(Context context) {
        this(context, null);
    }

    public NormalToolBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NormalToolBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // The layout is attached to this toolbar, so the bind that follows can find each annotated
        // id among its children. Binding before inflation would not find them.
        LayoutInflater.from(context).inflate(R.layout.normal_toolbar, this);
        ButterKnife.bind(this);
        //去除默认的iv布局之间的间距
        setContentInsetsRelative(0, 0);
    }

    /**
     * Getters return the bound views themselves, so a caller's change to visibility, listeners or
     * text shows on the bar. After the binding is cleared they return null.
     */
    public ImageView getLeftImageView() {
        return mIvLeft;
    }

    //拿到左边部分的文字widgt
    public TextView getLeftTextView() {
        return mTvLeft;
    }

    //拿到左边部分的Framelayout布局
    public FrameLayout getLeftParentView() {
        return mLeftLayout;
    }


    public TextView getTitleTextView() {
        return mTvTitle;
    }

    public ImageView getRightImageView() {
        return mIvRight;
    }

    public TextView getRightTextView() {
        return mTvRight;
    }

    //拿到右边部分的Framelayout布局
    public FrameLayout getRightParentView() {
        return mRightLayout;
    }

    //拿到右边第二部分的Framelayout布局
    public FrameLayout getRightTowParent() {
        return mRightTowLayout;
    }

    //拿到右边第二部分的ImageView
    public ImageView getRightImageViewTwo() {
        return mIvtowRight;
    }

    //拿到右边第二部分的TextView
    public TextView getRightTextViewTwo() {
        return mTvRightTwoRight;
    }

    public View getDividerView() {
        return mDividerView;
    }

    /**
     * Setters cover only the title and the first left and right views. The second left and right
     * slots are changed through their getters.
     */
    public void setTitleText(String title) {
        mTvTitle.setText(title);
    }

    /**
     * @param resId refer to drawable
     */
    public void setLeftImage(@DrawableRes int resId) {
        mIvLeft.setImageResource(resId);
    }

    /**
     * @param resId refer to drawable
     */
    public void setRightImage(@DrawableRes int resId) {
        mIvRight.setImageResource(resId);
    }

    public void setLeftText(String leftText) {
        mTvLeft.setText(leftText);
    }

    public void setRightText(String rightText) {
        mTvRight.setText(rightText);
    }

    public RelativeLayout getParentLayout() {
        return mParentLayout;
    }

    /**
     * 获取左侧第二个父布局
     */
    public FrameLayout getLeftTwoLayout() {
        return mLeftTwoLayout;
    }

    /**
     * 获取左侧第二个TextView
     */
    public TextView getLeftTwoTx() {
        return mLeftTwoTx;
    }
}
