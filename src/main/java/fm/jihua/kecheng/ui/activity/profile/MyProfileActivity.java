/*
 * Shows the signed-in user's own profile: header details, friend and course counts, role badges
 * and up to six avatars. onCreate binds the views, and loadProfile fills the screen from the
 * app-wide MySelf. getUserDetails then fetches fresh details, and MyDataCallback uses the reply to
 * update mySelf, redraw the header and counts, reload the avatars and save the user. Every refresh
 * reads the shared fields mySelf and avatars, so they must be set before refreshProfile or
 * refreshAvatars runs. The edit menu item opens an edit screen, and onActivityResult then swaps in
 * the app's updated MySelf while keeping the counts from the old one.
 */
package fm.jihua.kecheng.ui.activity.profile;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.common.utils.Compatibility;
import fm.jihua.common.utils.ObjectUtils;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.data.utils.MySelfUtil;
import fm.jihua.kecheng.rest.adapter.CommonDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.bbs.BBSBoard;
import fm.jihua.kecheng.rest.entities.profile.Avatar;
import fm.jihua.kecheng.rest.entities.profile.MySelf;
import fm.jihua.kecheng.rest.entities.profile.UserDetailsResult;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.activity.authentication.IdentificationIntroActivity;
import fm.jihua.kecheng.ui.activity.route.RouteHelper;
import fm.jihua.kecheng.ui.activity.semester.ImageViewInfo;
import fm.jihua.kecheng.ui.helper.SwipeBackHelper;
import fm.jihua.kecheng.ui.widget.CachedImageView;
import fm.jihua.kecheng.utils.ArcTransformation;
import fm.jihua.kecheng.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyProfileActivity extends BaseActivity {
    /**
     * Replaced in onCreate by the injected six-view list; position 0 is the header avatar.
     */
    List<CachedImageView> avatarViews = new ArrayList<CachedImageView>();
    /**
     * Shared with boardsAdapter, so bindCounts refills this same list in place instead of
     * replacing it.
     */
    List<BBSBoard> boards = new ArrayList<BBSBoard>();
    CommonDataAdapter dataAdapter;
    ProfileBBSBoardsAdapter boardsAdapter;

    MySelf mySelf;
    boolean avatarChanged;
    TextView studentMedalTextView;
    TextView nameTextView;
    CachedImageView avatarImageView;
    TextView campusAmbassadorTextView;
    TextView boardOwnerTextView;
    View privacyInfoParent;
    View friendsParent;
    View coursesParent;
    TextView friendsTextView;
    TextView coursesTextView;

    private class MyDataCallback implements DataCallback {
        @Override
        public void deliver(Message msg) {
            Log.i("KECHENGBIAO","DataCallback Message:"+msg.what);
            UIUtil.dismissProgress(MyProfileActivity.this);
            switch (msg.what) {
                case 4:
                    UserDetailsResult result = (UserDetailsResult) msg.obj;
                    if (result == null)
                        break;
                    // A null user leaves the shown profile as it is, but the avatar handling and
                    // the save below still run.
                    if (result.user != null) {
                        mySelf.setUser(result.user);
                        refreshProfile();
                        updateVerifiedBadge();
                    }
                    // Deep-equal avatars need no image reload. The user is still saved because
                    // result.user may have changed mySelf above.
                    if (ObjectUtils.equalsDeep(avatars, result.avatars)) {
                        MySelfUtil.getInstance().saveSelf(mySelf);
                        break;
                    }

                    // A null avatars array keeps the current avatars. An empty array replaces them
                    // but skips refreshAvatars, so the views keep whatever they were showing.
                    if (result.avatars != null) {
                        avatars = result.avatars;
                        mySelf.setAvatar(result.avatars);
                        if(avatars.length>0){
                            refreshAvatars();
                        }
                    }

                    MySelfUtil.getInstance().saveSelf(mySelf);
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwipeBackHelper.createSwipeBack(this, R.layout.activity_profile);

        // Views are bound before loadProfile because refreshProfile, refreshAvatars and
        // updateVerifiedBadge all write into the injected fields.
        ButterKnife.inject(this);

        // The callback turns the getUserDetails reply below into a second, server-fresh refresh on
        // top of the cached profile that loadProfile draws.
        dataAdapter = new CommonDataAdapter(this, new MyDataCallback());

        boardsAdapter = new ProfileBBSBoardsAdapter(boards,true);
        loadProfile();
        // Relies on mySelf, which loadProfile has just set from App.
        dataAdapter.getUserDetails(mySelf.id);
    }

    public void initActionBar(){
        setTitle(mySelf.name);
    }

    /**
     * Redraws the header first, then the counts. Both read only mySelf, so it must be current
     * before this is called.
     */
    final void refreshProfile() {
        bindHeader();
        bindCounts();
    }

    private void bindCounts() {

        // Listeners are re-attached on every refresh and read the mySelf field at click time, so
        // they open whichever profile is current when tapped.
        friendsParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RouteHelper.showFriends(MyProfileActivity.this, mySelf);
            }
        });

        coursesParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RouteHelper.showCourses(MyProfileActivity.this, mySelf, null, -1);
            }
        });

        boards.clear();
        if (mySelf.boards != null) {
            boards.addAll(Arrays.asList(mySelf.boards));
        }

        // Rows with a zero count are not clickable, so an empty friends or courses list is never
        // opened.
        friendsParent.setClickable(mySelf.friends_count > 0);
        coursesParent.setClickable(mySelf.courses_count > 0);

        // Example: 12 friends with 3 in common gives "12好友（3位共同好友）", and with 0 in common just
        // "12好友". A zero count removes the arrow and leaves the existing text unchanged.
        if (mySelf.friends_count > 0) {
            String text = mySelf.friends_count + "好友";
            if (mySelf.common_friends_count > 0) {
                text += "（" + mySelf.common_friends_count + "位共同好友）";
            }
            friendsTextView.setText(text);
            friendsTextView.setTypeface(Typeface.DEFAULT_BOLD);
            friendsTextView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_arrow,0);
        } else {
            friendsTextView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        }
        // Same scheme as friends: 5 courses with 2 shared reads "5门课（2门共同课程）".
        if (mySelf.courses_count > 0) {
            String text = mySelf.courses_count + "门课";
            if (mySelf.common_courses_count > 0) {
                text += "（" + mySelf.common_courses_count + "门共同课程）";
            }
            coursesTextView.setText(text);
            coursesTextView.setTypeface(Typeface.DEFAULT_BOLD);
            coursesTextView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_arrow,0);
        } else {
            coursesTextView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        }
    }

    private void bindHeader() {

        initActionBar();
        // sex 0 picks the male icon and 1 the female icon; any other value leaves the name's icon
        // as it was.
        if(mySelf.sex==0){
            nameTextView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.profile_male,0);
        }else if(mySelf.sex==1){
            nameTextView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.profile_female,0);
        }

        // Without an uploaded avatar, a sex-based default image is drawn. Other sex values have no
        // default, so the origin URL is loaded instead. The cast assumes both default resources
        // are bitmaps.
        if(!mySelf.has_avatar){
            Resources resources = getResources();
            Drawable drawable = null;
            if(mySelf.sex==0){
                drawable = resources.getDrawable(R.drawable.default_male);
            }else if(mySelf.sex==1){
                drawable = resources.getDrawable(R.drawable.default_female);
            }

            if(drawable == null){
                avatarImageView.setImageURI(Uri.parse(mySelf.origin_avatar_url));
            }else{
                BitmapDrawable bd = (BitmapDrawable) drawable;
                avatarImageView.setImageBitmap(bd.getBitmap());
            }
        }
        // Longer names get smaller text. A 5-character name uses 23, a 10-character name 20, and
        // 16 or more characters 18, all in sp as setTextSize(float) takes.
        int nameLength = mySelf.name.length();
        float textSize;
        if(nameLength < 8){
            textSize = 23;
        }else if(nameLength < 16){
            textSize = 20;
        }else{
            textSize = 18;
        }
        nameTextView.setTextSize(textSize);
        nameTextView.setText(mySelf.name);

        TextView tv_gezi_id = (TextView)findViewById(R.id.tv_gezi_id);
        tv_gezi_id.setText("格子号:"+mySelf.gezi_id);

        TextView tvSchoolAndDepartment = (TextView) findViewById(R.id.tv_school_and_department);
        tvSchoolAndDepartment.setText(mySelf.school + "  " + mySelf.department);
        avatarImageView.setCorner(true);

        // A missing degree, major or class falls back to a fixed label, so these lines never show
        // empty or null values.
        String attr = TextUtils.isEmpty(mySelf.pursuing_degree)?"大学生":mySelf.pursuing_degree;
        TextView tvGrade = (TextView) findViewById(R.id.tv_grade);
        tvGrade.setText(mySelf.grade + "年入学  " + attr);

        String major = TextUtils.isEmpty(mySelf.major)?"未知专业":mySelf.major;
        String className = TextUtils.isEmpty(mySelf.class_name)?"未知班级":mySelf.class_name;
        TextView tvMajor = (TextView) findViewById(R.id.tv_major);
        tvMajor.setText(major+ "  " + className);

        //目标行业
        if(mySelf.career_goal!=null && !"".equals(mySelf.career_goal)){
            TextView careerGoalText = (TextView) findViewById(R.id.tv_target_industry);
            careerGoalText.setText("目标行业：" + mySelf.career_goal);
        }else{
            ((TextView) findViewById(R.id.tv_target_industry)).setText("");
        }

        //目前状态
        if(mySelf.life_situations!=null && mySelf.life_situations.length > 0){
            // Joins the entries with ", " except after the last, using the counter i:
            // {"a","b","c"} becomes "a, b, c".
            String[] statusArray = mySelf.life_situations;
            int i = 1;
            String states = "";
            for (String status : statusArray) {
                states += status + (i==mySelf.life_situations.length?"":", ");
                i++;
            }
            TextView currentStatusText = (TextView) findViewById(R.id.tv_current_status);
            currentStatusText.setText("目前状态：" + states);
        }else{
            ((TextView) findViewById(R.id.tv_current_status)).setText("");
        }

        //个人签名
        if(mySelf.signature!=null && !"".equals(mySelf.signature)){
            ((TextView)findViewById(R.id.tv_personal_signature)).setText(mySelf.signature);
        }else{
            TextView tvPersonalSignature = (TextView)findViewById(R.id.tv_personal_signature);
            tvPersonalSignature.setText(R.string.no_signature);
        }

        //宿舍
        if(!TextUtils.isEmpty(mySelf.dormitory)){
            TextView tvDormitory = ((TextView)findViewById(R.id.tv_dormitory));
            tvDormitory.setText("宿舍：" + mySelf.dormitory);
        }else{
            ((TextView) findViewById(R.id.tv_dormitory)).setText("");
        }

        // Builds one line from the sign and relationship. With the birthday visible, birthday B,
        // sign S and relationship R give "B, S, R". Without a sign, the line starts with a fixed
        // phrase instead, so it is never empty.
        String statusStr = "";
        if (!TextUtils.isEmpty(mySelf.astrology_sign)) {
            statusStr += (mySelf.birthday_visibility == 1 ? (mySelf.birthday + ", ") : "") + mySelf.astrology_sign;
        } else {
            statusStr += ("年龄是个谜");
        }
        if (!TextUtils.isEmpty(mySelf.relationship_status)) {
            if (!"".equals(statusStr)) {
                statusStr += ", " + mySelf.relationship_status;
            } else {
                statusStr += mySelf.relationship_status;
            }
        }
        if(!"".equals(statusStr)){
            TextView tvAstrologyStatus = (TextView) findViewById(R.id.tv_astrology_status);
            tvAstrologyStatus.setText(statusStr);
        }


        //版主
        GradientDrawable boardOwnerGd = new GradientDrawable();
        boardOwnerGd.setColor(getResources().getColor(R.color.BBS_LIGHT_RED));
        boardOwnerGd.setCornerRadius(7);
        Compatibility.setBackground(boardOwnerTextView, boardOwnerGd);
        //校园大使
        GradientDrawable campusAmbassadorGd = new GradientDrawable();
        campusAmbassadorGd.setColor(getResources().getColor(R.color.CAMPUS_AMBASSADOR));
        campusAmbassadorGd.setCornerRadius(7);
        Compatibility.setBackground(campusAmbassadorTextView, campusAmbassadorGd);

        // The ambassador badge becomes INVISIBLE and keeps its space, while the moderator badge
        // becomes GONE and collapses.
        campusAmbassadorTextView.setVisibility(mySelf.is_officer ? View.VISIBLE : View.INVISIBLE);
        boardOwnerTextView.setVisibility(mySelf.is_moderator ? View.VISIBLE : View.GONE);

        campusAmbassadorTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteHelper.showIntroduction(MyProfileActivity.this, getString(R.string.CAMPUS_AMBASSADOR_LABEL), getString(R.string.CAMPUS_AMBASSADOR_DESC));
            }
        });

        boardOwnerTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RouteHelper.showIntroduction(MyProfileActivity.this, getString(R.string.BOARD_OWNER_LABEL), getString(R.string.BOARD_OWNER_DESC));
            }
        });

    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen, so the badge colour follows the current
        // mySelf.is_verified.
        super.onResume();
        updateVerifiedBadge();
        adjustLayoutWidths();
    }

    boolean layoutAdjusted;
    /**
     * Sizing waits for a posted runnable because ll_icons has no width until it is laid out; the
     * three rows are then given that width. The flag is set only inside the runnable, after a pass
     * has completed.
     */
    private void adjustLayoutWidths() {
        if (layoutAdjusted == false) {
            final View view = findViewById(R.id.ll_icons);
            view.post(new Runnable() {
                @Override
                public void run() {
                    int width = view.getWidth();
                    View profileCourses, profileFriends, profileCoursesCount;
                    profileCourses = findViewById(R.id.ll_courses);
                    profileFriends = findViewById(R.id.ll_friends);
                    profileCoursesCount = findViewById(R.id.ll_courses_count);

                    setViewWidth(profileCourses, width);
                    setViewWidth(profileFriends, width);
                    setViewWidth(profileCoursesCount, width);
                    layoutAdjusted = true;
                }
            });
        }
    }

    private void setViewWidth(View view, int width) {
        // Reuses the view's existing layout params, so the view must already have params from its
        // parent.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = width;
        view.setLayoutParams(lp);
    }

    void updateVerifiedBadge() {
        // Builds a fresh rounded background on each call, coloured by is_verified. The click opens
        // the verification intro unless isFastDoubleClick reports a repeat.
        GradientDrawable studentMedalGD = new GradientDrawable();
        if (mySelf.is_verified) {
            studentMedalGD.setColor(getResources().getColor(R.color.STUDENT_MEDAL_VERIFIED));
        } else {
            studentMedalGD.setColor(getResources().getColor(R.color.STUDENT_MEDAL_UNVERIFIED));
        }
        studentMedalGD.setCornerRadius(7);
        Compatibility.setBackground(studentMedalTextView, studentMedalGD);
        studentMedalTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(CommonUtils.isFastDoubleClick()){
                    return;
                }
                Intent intent = new Intent(MyProfileActivity.this,IdentificationIntroActivity.class);
                startActivity(intent);
            }
        });
    }

    Avatar[] avatars;

    /**
     * Walks every view, not every avatar. With 3 avatars and 6 views, views 0 to 2 load images,
     * while views 3 to 5 have pending loads cancelled and are cleared. View 0 uses the origin URL
     * with ArcTransformation and a sex-based placeholder; the others use the large URL and a
     * silver circle. An empty URL cancels any pending load before the placeholder is set, so a
     * late download cannot overwrite it. avatars must be non-null.
     */
    final void refreshAvatars() {
        for (int i=0;i<avatarViews.size();i++){
            if (i < avatars.length) {
                int defImg;
                if(i == 0){
                    if(mySelf.sex==1){
                        defImg = R.drawable.avatar_girl;
                    }else if(mySelf.sex==0){
                        defImg = R.drawable.avatar_boy;
                    }else{
                        defImg = R.drawable.circle_silver;
                    }
                }else{
                    defImg = R.drawable.circle_silver;
                }


                String url;
                if (i == 0) {
                    url = avatars[0].origin_avatar_url;
                } else {
                    url = avatars[i].large_avatar_url;
                }
                if(!TextUtils.isEmpty(url)){
                    if (i == 0) {
                        // tag(this) groups all of this screen's image requests under the activity.
                        Picasso.with(this).load(url).placeholder(defImg).tag(this).transform(new ArcTransformation()).into(avatarViews.get(i));
                    } else {
                        Picasso.with(this).load(url).placeholder(defImg).tag(this).into(avatarViews.get(i));
                    }
                }else{
                    Picasso.with(this).cancelRequest(avatarViews.get(i));
                    avatarViews.get(i).setImageResource(defImg);
                }
            } else {
                Picasso.with(this).cancelRequest(avatarViews.get(i));
                avatarViews.get(i).setImageBitmap(null);
            }
        }
        if(avatars.length<1){

        }
    }

    private void setAvatars(Avatar[] avatars) {
        // Identical avatars by deep equality are not requested again.
        if (ObjectUtils.equalsDeep(this.avatars, avatars)) {
            return;
        }
        this.avatars = avatars;
        refreshAvatars();
    }


    /**
     * Builds one ImageViewInfo per avatar from the view at the same index, so it assumes there are
     * no more avatars than views. Entry 0 gets only an original URI, and the rest also get a large
     * thumbnail. The gallery opens at index.
     */
    private void showAvatarGallery(int index) {
        ArrayList<ImageViewInfo> viewInfos = new ArrayList<ImageViewInfo>();
        for (int avatarCount = 0; avatarCount < avatars.length; avatarCount++) {
            CachedImageView avatarView = avatarViews.get(avatarCount);
            ImageViewInfo viewInfo = new ImageViewInfo(avatarView);
            if (avatarCount != 0) {
                viewInfo.thumbnailUri = Uri.parse(avatars[avatarCount].large_avatar_url);
            }
            viewInfo.originalUri = Uri.parse(avatars[avatarCount].origin_avatar_url);
            viewInfos.add(viewInfo);
        }

        ArrayList<Avatar> avatarsList = new ArrayList<Avatar>();
        avatarsList.addAll(Arrays.asList(avatars));

        RouteHelper.showImageGallery(MyProfileActivity.this, viewInfos, avatarsList, index);
    }

    public void onClick(View view){
        // indexOf maps the tapped view to its avatar slot; taps on slots with no avatar are
        // ignored.
        if (avatars != null && avatarViews.indexOf(view) < avatars.length) {
            showAvatarGallery(avatarViews.indexOf(view));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 3024 from onOptionsItemSelected is handled. Other codes and cancelled
        // edits change nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 3024:
                    if (data.getBooleanExtra("AVATAR_CHANGED", false)) {
                        avatarChanged = true;
                    }
                    // The app's MySelf holds the edited fields. The counts, relationship and
                    // boards shown here are copied onto it first so that they survive the swap.
                    MySelf self = App.getInstance().getMySelf();
                    self.friend_relationship = mySelf.friend_relationship;
                    self.common_courses_count = mySelf.common_courses_count;
                    self.common_friends_count = mySelf.common_friends_count;
                    self.friends_count = mySelf.friends_count;
                    self.courses_count = mySelf.courses_count;
                    self.boards = mySelf.boards;

                    mySelf = self;

                    // avatars is assigned directly rather than through setAvatars, so the images
                    // reload even when unchanged.
                    avatars = mySelf.avatars;
                    refreshProfile();
                    refreshAvatars();
                    break;
            }
        }
    }

    public void loadProfile() {
        App app = App.getInstance();
        MySelf self = app.getMySelf();
        // The header and counts are redrawn only when no profile is loaded yet or the current one
        // differs by completeEquals. mySelf ends up as the app's copy in either case.
        if (mySelf == null || mySelf.completeEquals(self) == false) {
            mySelf = self;
            refreshProfile();
        }
        findViewById(R.id.sv_profile).setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.padding_normal_bottom));
        mySelf = self;
        // setAvatars compares against the current avatars, so a repeat call with the same images
        // does nothing.
        setAvatars(app.getMySelf().avatars);
        updateVerifiedBadge();
        showPrivacyInfo();

    }

    private void showPrivacyInfo() {
        // Shows the privacy block and hides ll_privacy_info_strut.
        privacyInfoParent.setVisibility(View.VISIBLE);
        findViewById(R.id.ll_privacy_info_strut).setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_profile, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_edit:
                // Request code 3024 ties this launch to the branch in onActivityResult.
                startActivityForResult(new Intent(this, MyProfile.class), 3024);
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
