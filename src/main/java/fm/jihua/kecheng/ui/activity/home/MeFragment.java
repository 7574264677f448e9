/*
 * Shows the user's own page. onViewCreated inflates and binds the layout, shows the old row set,
 * ties two badges to remind-mark categories and creates a data adapter that reports back through
 * deliver. Each time the page becomes visible, setUserVisibleHint installs the action bar and
 * refills the avatar, name and id from App's current user. Row taps arrive in click, which routes
 * by view id to profile, friends, friend requests, web pages, notes, semester or mall screens.
 * deliver handles adapter results; for code 124 it hides the loading indicator and shows the note
 * row only when the notes array is non-empty.
 */
package fm.jihua.kecheng.ui.activity.home;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.common.utils.AppLogger;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.function_mark.RemindMarkManager;
import fm.jihua.kecheng.rest.adapter.CommonDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.notes.NotesResult;
import fm.jihua.kecheng.rest.entities.profile.User;
import fm.jihua.kecheng.rest.service.RestService;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.activity.friend.FriendRequestActivity;
import fm.jihua.kecheng.ui.activity.mall.MallFragment;
import fm.jihua.kecheng.ui.activity.route.RouteHelper;
import fm.jihua.kecheng.ui.fragment.ActivitiesFragment;
import fm.jihua.kecheng.ui.fragment.BaseFragment;
import fm.jihua.kecheng.ui.view.KechengActionbar;
import fm.jihua.kecheng.ui.widget.CachedImageView;
import fm.jihua.kecheng.ui.widget.RemindMarkContainer;

import java.util.Arrays;
import java.util.List;

/**
 *
 * 我的 主页
 */
public class MeFragment  extends BaseFragment implements DataCallback {

    /**
     * These fields are package-private so the injector in the same package can assign them; inject
     * fills them and reset nulls them.
     */
    CachedImageView avatarImageView;
    TextView titleTextView;
    TextView subTitleTextView;
    RelativeLayout semesterLayout;
    /**
     * Built lazily by setupActionBar and then kept, so later visible events reuse the same bar and
     * its listeners.
     */
    KechengActionbar actionbar;

    /**
     * Badge on the semester row, tied to the CALENDAR_SEMESTER category in onViewCreated.
     */
    RemindMarkContainer mRemindMarkContainer;

    /**
     * Badge on the friend-request row, tied to the MORE_FRIENDS_REQUEST category.
     */
    RemindMarkContainer mFriendRequestMark;
    RelativeLayout mNoteLayout;

    /**
     * Created with this fragment as its DataCallback, so its results come back through deliver.
     */
    private CommonDataAdapter dataAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppLogger.logDebug("MeFragment onViewCreated");
        // Must run before any field is used below; otherwise subTitleTextView and the badge
        // containers are still null.
        ButterKnife.inject(this, view);
        // The layout holds the current "me" page's rows too; this page shows its own in their place.
        view.findViewById(R.id.me_rows).setVisibility(View.GONE);
        view.findViewById(R.id.old_me_rows).setVisibility(View.VISIBLE);
        // Sets the colour once here; refreshUserInfo only changes the subtitle's text.
        subTitleTextView.setTextColor(getResources().getColor(R.color.purple));
        mRemindMarkContainer.setRemindMark(RemindMarkManager.Category.CALENDAR_SEMESTER.name());
        mFriendRequestMark.setRemindMark(RemindMarkManager.Category.MORE_FRIENDS_REQUEST.name());

        dataAdapter = new CommonDataAdapter(getActivity(), this);
    }

    /**
     * Needs the fields bound in onViewCreated and a current user from App; it reads the user again
     * on every call, so edits elsewhere show the next time the page becomes visible.
     */
    void refreshUserInfo(){
        User user = App.getInstance().getCurrentUser();
        // The rounded-corner mode is set before the image is loaded.
        avatarImageView.setCorner(true);
        avatarImageView.setImageURI(Uri.parse(user.origin_avatar_url));
        titleTextView.setText(user.name);
        titleTextView.setTextColor(getResources().getColor(R.color.text_label));
        subTitleTextView.setText("格子号:" + String.valueOf(user.gezi_id));
    }

    void setupActionBar(){
        // The null check keeps the bar built once; the install call after the block still runs on
        // every visible event, so this bar takes the activity's action bar back from other pages.
        if(actionbar==null){
            actionbar = new KechengActionbar(getActivity());
            actionbar.setTitle("我");
            actionbar.setLeftImage(R.drawable.action_bar_message);
            actionbar.getLeftButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RouteHelper.openFragmentWithTitle(getActivity(), ActivitiesFragment.class, "消息中心");
                }
            });
            // The left button's red point follows the CHAT category, and the right one follows
            // MORE_SETTING.
            actionbar.setLeftRedPoint(RemindMarkManager.Category.CHAT.name());

            actionbar.setRightImage(R.drawable.action_bar_settings);
            actionbar.getRightButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RouteHelper.openSettings(getActivity());
                }
            });
            actionbar.setRightRedPoint(RemindMarkManager.Category.MORE_SETTING.name());
        }

        ((BaseActivity)getActivity()).getActionbarHelper().setActionbar(actionbar);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Work happens only when the page becomes visible; becoming hidden changes nothing here.
        if(isVisibleToUser){
            setupActionBar();
            refreshUserInfo();
        }
    }

    // Click handler bound by MeFragment$$ViewInjector
    void click(View view) {
        // Matches ids from the injector; an id with no case falls to default and the tap is
        // ignored.
        switch (view.getId()) {
            case R.id.click:
                RouteHelper.openProfile(getActivity());
                break;
            case 2131689829:
                RouteHelper.openFriends(getActivity());
                break;
            case 2131689831:
                RouteHelper.startActivity(getActivity(), FriendRequestActivity.class);
                break;
            case 2131689834:
                openDealsPage();
                break;
            case 2131689836:
                openPrimaryLink();
                break;
            case 2131689838:
                openSecondaryLink();
                break;
            case R.id.note_layout:
                RouteHelper.openNotes(getActivity());
                break;
            case R.id.semester_layout:
                RouteHelper.openSemester(getActivity());
                break;
            case 2131689846:
                RouteHelper.openFragment(getActivity(), MallFragment.class);
                break;
            default:
                break;
        }

    }

    /**
     * Reads the address from RestService at tap time and passes a null title to the web page.
     */
    private void openPrimaryLink() {
        String url = RestService.getInstance().getPrimaryLinkUrl();
        String title = null;
        RouteHelper.openWebPage(getActivity(), url, title);
    }

    private void openSecondaryLink() {

        String url = RestService.getInstance().getSecondaryLinkUrl();
        String title = null;
        RouteHelper.openWebPage(getActivity(), url, title);
    }

    /**
     * Same as the other link openers, but with a fixed address.
     */
    private void openDealsPage(){
        String url = "http://deals.example/favored_collection_deals";
        String title = null;
        RouteHelper.openWebPage(getActivity(), url, title);
    }

    @Override
    public void deliver(Message message) {
        // Only code 124 is handled; every other message is ignored.
        switch (message.what) {
            case 124:
                // Hides the loading indicator before the result is checked, so it also goes away
                // when the result is null or failed.
                UIUtil.hideLoading(getActivity());
                NotesResult result = (NotesResult) message.obj;
                // A null or failed result leaves the note row as it was. For example, a notes
                // array of length 0 hides the row and one of length 3 shows it.
                if (result != null && result.success) {
                   List<?> note =  Arrays.asList(result.notes);
                    if(note.size()==0){
                        mNoteLayout.setVisibility(View.GONE);
                    }else{
                       mNoteLayout.setVisibility(View.VISIBLE);
                    }
                }

                break;
            default:
                break;
        }
    }

}
