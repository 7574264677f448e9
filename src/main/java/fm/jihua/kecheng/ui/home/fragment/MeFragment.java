/*
 * Shows the current user's profile card and entries that open settings, feedback, semester,
 * profile, wallet, agreement and membership screens. onResume refreshes the card from UserUtil
 * each time the fragment returns to the front, choosing fallbacks for a missing user, nickname, id
 * or avatar. Every bound click lands in onClick, which dispatches on the view id. Becoming visible
 * to the user is tracked as a page view.
 */
package fm.jihua.kecheng.ui.home.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.TrackEvent;
import fm.jihua.kecheng.entities.User;
import fm.jihua.kecheng.ui.feedbackbot.MyFeedbackActivity;
import fm.jihua.kecheng.ui.profile.ProfileSettingActivity;
import fm.jihua.kecheng.ui.semester.SemesterActivity;
import fm.jihua.kecheng.ui.setting.MemberActivity;
import fm.jihua.kecheng.ui.setting.SettingActivity;
import fm.jihua.kecheng.utils.ImageHlp;
import fm.jihua.kecheng.utils.MonitorUtils;
import fm.jihua.kecheng.utils.PicassoUtil;
import fm.jihua.kecheng.utils.RouteHelper;
import fm.jihua.kecheng.utils.UserUtil;

public class MeFragment extends Fragment {


    @BindView(R.id.avatar)
    ImageView mAvatarIv;//头像
    @BindView(R.id.user_name)
    TextView mUserNameTx;//用户名
    @BindView(R.id.vip_icon)
    ImageView mVipIcon;//用户是否是VIP会员
    @BindView(R.id.setting_iv)
    ImageView mSettingIv;//设置
    @BindView(R.id.gezi_id)
    TextView mGeZiIdTx;// 格子号
    @BindView(R.id.member)
    RelativeLayout mMemberLayout;//会员
    @BindView(R.id.member_divider)
    View memberDividerView;//会员divider

    /**
     * Factory that attaches an empty Bundle; nothing in this class reads it.
     */
    public static MeFragment newInstance() {
        MeFragment meFragment = new MeFragment();
        Bundle bundle = new Bundle();
        meFragment.setArguments(bundle);
        return meFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_me, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before onResume, because updateUserInfo writes to the bound views.
        ButterKnife.bind(this,view);
    }




    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so changes to the stored user show up when the fragment comes back
        // to the front.
        updateUserInfo();

    }

    private void updateUserInfo() {
        // A null user takes the fallback branch: a generic name, the default avatar, no id line
        // and no VIP icon.
        User user = UserUtil.getInstance().getUser();
        if (user != null) {
            // The suffix stays empty unless the number is exactly 11 characters long; then
            // substring(7, 11) takes its last four characters, at positions 7 to 10.
            String mobile = "";
            if (user.mobile_number != null && user.mobile_number.length() == 11) {
                mobile = user.mobile_number.substring(7, 11);
            }
            String userName = user.nickname;
            // isEmpty treats null and "" alike, so either one falls back to the placeholder name,
            // "#" and the four-character suffix, or a bare "#" when there is no suffix.
            if (TextUtils.isEmpty(userName)) {
                mUserNameTx.setText("某同学#" + mobile);
            } else {
                mUserNameTx.setText(userName);
            }
            // The id line is hidden rather than shown blank when the id is null or empty.
            if (TextUtils.isEmpty(user.gezi_id)) {
                mGeZiIdTx.setVisibility(View.GONE);
            } else {
                mGeZiIdTx.setVisibility(View.VISIBLE);
                mGeZiIdTx.setText("格子号：" + user.gezi_id);
            }

            // Wraps the white settings icon through ImageHlp.createPressedStateDrawable before
            // setting it on the settings view.
            Drawable wet = getContext().getResources().getDrawable(R.drawable.icon_setting_white);
            Drawable drw = ImageHlp.createPressedStateDrawable(getActivity(), wet);
            mSettingIv.setImageDrawable(drw);

            if(TextUtils.isEmpty(user.avatar_url)){
                mAvatarIv.setImageResource(R.drawable.personalcenter_favicon);
            }else {
                // A non-empty avatar URL is handed to PicassoUtil with pic_holder as the
                // placeholder resource.
                PicassoUtil.loadCircleImageWithPlaceholder(getActivity(), user.avatar_url, mAvatarIv, R.drawable.pic_holder);
            }

            mVipIcon.setVisibility(user.is_member ? View.VISIBLE : View.GONE);

            String member_url = user.member_url;
            // Any member_url containing "web/vip" hides the membership row and its divider; a null
            // URL or any other value shows both.
            if(member_url != null && member_url.contains("web/vip")){
                mMemberLayout.setVisibility(View.GONE);
                memberDividerView.setVisibility(View.GONE);
            }else {
                mMemberLayout.setVisibility(View.VISIBLE);
                memberDividerView.setVisibility(View.VISIBLE);
            }

        } else {
            // The fallback branch leaves the settings icon, membership row and divider as the
            // layout or the last update left them.
            mUserNameTx.setText("某同学");
            mGeZiIdTx.setVisibility(View.GONE);
            mAvatarIv.setImageResource(R.drawable.personalcenter_favicon);
            mVipIcon.setVisibility(View.GONE);

        }
    }

    @OnClick({R.id.setting_iv, R.id.assistant, R.id.semester, R.id.profile_layout, R.id.wallet, R.id.user_agreement,R.id.info_agreement,R.id.member})
    public void onClick(View view) {
        // Each case builds its own intent; cases routed through RouteHelper leave it null.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.setting_iv:
                intent = new Intent(getContext(), SettingActivity.class);
                // Most cases start the activity through getActivity(), while the member case calls
                // the fragment's own startActivity.
                getActivity().startActivity(intent);
                break;
            case R.id.assistant:
                intent = new Intent(getContext(), MyFeedbackActivity.class);
                getActivity().startActivity(intent);

                // Tracked after the activity is started; the timestamp is the current time in
                // whole seconds.
                MonitorUtils.getInstance().track(new TrackEvent("feedbackClick",System.currentTimeMillis()/1000,""));
                break;
            case R.id.semester:
                intent = new Intent(getContext(), SemesterActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.profile_layout:
                intent = new Intent(getContext(), ProfileSettingActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.wallet:
                // This event uses the two-argument TrackEvent constructor, so no timestamp is
                // passed here.
                MonitorUtils.getInstance().track(new TrackEvent("myPurseClick", ""));
                RouteHelper.openWallet(getActivity());
                break;
            case R.id.user_agreement:
                RouteHelper.openUserAgreement(getActivity());
                break;
            case R.id.info_agreement:
                RouteHelper.openPrivacyPolicy(getActivity());
                break;
            case R.id.member:
                intent = new Intent(getContext(), MemberActivity.class);
                // The server base comes from the kecheng.server system property, falling back to a
                // built-in default host, and "/web/vip" is appended to form the URL extra.
                intent.putExtra("URL",System.getProperty("kecheng.server", "https://app.example") + "/web/vip");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The page view fires whenever the hint turns true, even before the view exists, since it
        // touches no views.
        if (isVisibleToUser) {
            MonitorUtils.getInstance().track(new TrackEvent("mepagepv",System.currentTimeMillis()/1000,""));
        }
    }
}
