/*
 * Shows a user's profile as labelled rows and lets each row be edited. Tapping a row either opens
 * a single-choice dialog (gender, relationship) that updates the User at once, or starts an editor
 * activity through the host Activity with a request code. The host must pass the results back to
 * handleActivityResult, which copies the returned value into the User. Every change is reported to
 * the EditProfileManager, and the rows are redrawn from the User by refreshViews. setUser and
 * setEditProfileManager must be called before any row is tapped.
 */
package fm.jihua.kecheng.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.entities.profile.User;
import fm.jihua.kecheng.ui.activity.profile.ChooseBirthdayActivity;
import fm.jihua.kecheng.ui.activity.profile.ChooseClassActivity;
import fm.jihua.kecheng.ui.activity.profile.ChooseListActivity;
import fm.jihua.kecheng.ui.activity.profile.ChooseSpecialtyActivity;
import fm.jihua.kecheng.ui.activity.profile.ChooseStatusActivity;
import fm.jihua.kecheng.ui.activity.profile.EditProfileManager;
import fm.jihua.kecheng.ui.activity.profile.EditTextActivity;
import fm.jihua.kecheng.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyProfileInfoView extends LinearLayout {

    public MyProfileInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        initView();
    }

    public MyProfileInfoView(Context context) {
        super(context);
        initView();
    }

    public MyProfileInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * The context must be an Activity; the cast throws otherwise, and editor results are delivered
     * to that Activity. Width matching is posted because child widths are still 0 before the first
     * layout pass.
     */
    void initView() {
        inflate(getContext(), R.layout.profile_info_layout, this);
        activity = ((Activity) getContext());
        bindViews();
        bindListeners();
        post(new Runnable() {
            @Override
            public void run() {
                matchWidths();
            }
        });
    }

    /**
     * Gives each label the measured width of value_lay, so the labels line up with that column
     * once layout has run.
     */
    final void matchWidths() {
        int width = findViewById(R.id.value_lay).getWidth();
        setViewWidth(findViewById(R.id.sex_label), width);
        setViewWidth(findViewById(R.id.signature_label), width);
        setViewWidth(findViewById(R.id.major_label), width);
        setViewWidth(findViewById(R.id.class_label), width);
        setViewWidth(findViewById(R.id.extra_section_title), width);
        setViewWidth(findViewById(R.id.birthday_hint), width);
        setViewWidth(findViewById(R.id.career_label), width);
    }

    /**
     * Assumes the view already has layout params; the new width takes effect because the params
     * are set back on the view.
     */
    private void setViewWidth(View view, int width) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = width;
        view.setLayoutParams(lp);
    }

    void bindViews() {
        gradeText = (TextView) findViewById(R.id.grade);
        birthdayHintText = (TextView) findViewById(R.id.birthday_hint);

        birthdayText = (TextView) findViewById(R.id.birthday);
        signatureText = (TextView) findViewById(R.id.signature);
        degreeText = (TextView) findViewById(R.id.degree);
        careerText = (TextView) findViewById(R.id.career);
        lifeSituationsText = (TextView) findViewById(R.id.lifesituations);
        relationshipText = (TextView) findViewById(R.id.relationship);
        dormitoryText = (TextView) findViewById(R.id.dormitory);
        nameText = (TextView) findViewById(R.id.nick_name);

        sexText = (TextView) findViewById(R.id.sex);
        majorText = (TextView) findViewById(R.id.major);
        classText = (TextView) findViewById(R.id.class_name);
    }

    void bindListeners() {
        findViewById(R.id.grade_lay).setOnClickListener(clickListener);
        findViewById(R.id.birthday_lay).setOnClickListener(clickListener);
        findViewById(R.id.signature_lay).setOnClickListener(clickListener);
        findViewById(R.id.degree_lay).setOnClickListener(clickListener);
        findViewById(R.id.career_lay).setOnClickListener(clickListener);
        findViewById(R.id.status_lay).setOnClickListener(clickListener);
        findViewById(R.id.relationship_lay).setOnClickListener(clickListener);
        findViewById(R.id.dormitory_lay).setOnClickListener(clickListener);

        findViewById(R.id.sex_lay).setOnClickListener(clickListener);
        findViewById(R.id.nick_name_lay).setOnClickListener(clickListener);
        findViewById(R.id.major_lay).setOnClickListener(clickListener);
        findViewById(R.id.class_lay).setOnClickListener(clickListener);
    }

    // basic data
    TextView nameText, sexText;
    TextView gradeText, majorText, classText;

    // extra
    TextView birthdayHintText, birthdayText, signatureText;
    TextView degreeText, careerText, dormitoryText;
    TextView relationshipText, lifeSituationsText;

    boolean birthdayVisible;
    String relationshipStatus;
    User user;

    /**
     * Each row id maps to a request code that handleActivityResult uses to pick the User field to
     * update: 203 name, 206 grade, 207 life situations, 208 degree, 209 career, 210 birthday, 211
     * signature, 213 dormitory, 214 major, 215 class. Gender and relationship use dialogs instead.
     * Rows that read user fields need setUser to have run first.
     */
    OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            Intent intent = null;
            switch (view.getId()) {
                case R.id.nick_name_lay:
                    intent = new Intent(activity, EditTextActivity.class);
                    intent.putExtra("edit_type_key", 101);
                    intent.putExtra("edit_content", user.name);
                    startEditActivity(intent, 203);
                    break;
                case R.id.grade_lay:
                    intent = new Intent(activity, ChooseListActivity.class);
                    intent.putExtra("chooselist_type_key", 101);
                    intent.putExtra("chooselist_title_key", getContext().getString(R.string.grade));
                    startEditActivity(intent, 206);
                    break;
                case R.id.major_lay:
                    intent = new Intent(activity, ChooseSpecialtyActivity.class);
                    startEditActivity(intent, 214);
                    break;
                case R.id.class_lay:
                    intent = new Intent(activity, ChooseClassActivity.class);
                    startEditActivity(intent, 215);
                    break;

                case R.id.birthday_lay:
                    intent = new Intent(activity, ChooseBirthdayActivity.class);
                    // The whole User goes to the birthday editor, which returns a User whose
                    // birthday, sign and visibility are copied back under request code 210.
                    intent.putExtra("USER", user);
                    startEditActivity(intent, 210);
                    break;
                case R.id.signature_lay:
                    intent = new Intent(activity, EditTextActivity.class);
                    intent.putExtra("edit_type_key", 102);
                    intent.putExtra("edit_content", user.signature);
                    startEditActivity(intent, 211);
                    break;
                case R.id.degree_lay:
                    intent = new Intent(activity, ChooseListActivity.class);
                    intent.putExtra("chooselist_type_key", 103);
                    intent.putExtra("chooselist_title_key", getContext().getString(R.string.degree));
                    startEditActivity(intent, 208);
                    break;
                case R.id.career_lay:
                    intent = new Intent(activity, ChooseListActivity.class);
                    intent.putExtra("chooselist_type_key", 102);
                    intent.putExtra("chooselist_title_key", getContext().getString(R.string.career));
                    startEditActivity(intent, 209);
                    break;
                case R.id.status_lay:
                    intent = new Intent(activity, ChooseStatusActivity.class);
                    // The array is copied into an ArrayList so it can travel as a serializable
                    // extra; a null array becomes an empty list.
                    intent.putExtra("STATUS", user.life_situations != null
                            ? new ArrayList<String>(Arrays.asList(user.life_situations))
                            : new ArrayList<String>());
                    startEditActivity(intent, 207);
                    break;
                case R.id.relationship_lay:
                    showRelationshipDialog();
                    break;

                case R.id.dormitory_lay:
                    intent = new Intent(activity, EditTextActivity.class);
                    intent.putExtra("edit_type_key", 103);
                    intent.putExtra("edit_content", user.dormitory);
                    startEditActivity(intent, 213);
                    break;
                case R.id.sex_lay:
                    showSexDialog();
                    break;
            }
        }
    };

    /**
     * Redraws every row from the User fields and from the cached birthdayVisible and
     * relationshipStatus values.
     */
    void refreshViews() {
        nameText.setText(user.name);

        // Sex 0 shows girl, 1 shows boy, and any other value shows unknown.
        if (user.sex == 0) {
            sexText.setText(R.string.gender_girl);
        } else if (user.sex == 1) {
            sexText.setText(R.string.gender_boy);
        } else {
            sexText.setText(R.string.gender_unknown);
        }

        gradeText.setText(String.valueOf(user.grade));

        // The hint reads as birthday when the birthday is visible or empty, and as the sign label
        // otherwise. The value shows birthday and sign together only when visible, otherwise the
        // sign alone.
        birthdayHintText.setText(birthdayVisible || CommonUtils.isEmpty(user.birthday) ?
                R.string.my_birthday : R.string.my_cons);
        birthdayText.setText(
                birthdayVisible ? user.birthday + " " + user.astrology_sign : user.astrology_sign);

        signatureText.setText(user.signature);
        dormitoryText.setText(user.dormitory);
        degreeText.setText(user.pursuing_degree);
        careerText.setText(user.career_goal);

        // Joins the entries with a comma and a space, with none after the last one. For entries a,
        // b, c the counter i is 1, 2, then 3, and only the third equals the length, giving "a, b,
        // c". When the array is null the row keeps its previous text.
        if (user.life_situations != null) {
            String lifeSituationText = "";
            int i = 1;
            for (String s : user.life_situations) {
                lifeSituationText += ((i++ != user.life_situations.length) ? (s + ", ") : s);
            }
            lifeSituationsText.setText(lifeSituationText);
        }
        relationshipText.setText(relationshipStatus);
        majorText.setText(user.major);
        classText.setText(user.class_name);
    }

    /**
     * Visibility 1 means the birthday is shown. A null or empty relationship status is displayed
     * as the hide-relationship text, while the User's own field is left unchanged.
     */
    public void setUser(User user) {
        this.user = user;
        birthdayVisible = user.birthday_visibility == 1;
        relationshipStatus = user.relationship_status;
        if (relationshipStatus == null || "".equals(relationshipStatus)) {
            relationshipStatus = getContext().getString(R.string.hide_my_relationship);
        }
        refreshViews();
    }

    /**
     * Results other than RESULT_OK are ignored. On success the extra for that request code is
     * copied into the User and the manager is notified. Any exception, such as null data or a
     * missing list, is printed and skips the refresh. Unknown codes change nothing but still
     * refresh the rows.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        try {
            switch (requestCode) {
                case 203:
                    user.name = data.getStringExtra("edit_content");
                    profileManager.onProfileChanged();
                    break;
                case 206:
                    user.grade = data.getIntExtra("YEAR", 0);
                    profileManager.onProfileChanged();
                    break;
                case 207:
                    List<String> statusList = (List<String>) data.getSerializableExtra("STATUS");
                    user.life_situations = statusList.toArray(new String[statusList.size()]);
                    profileManager.onProfileChanged();
                    break;
                case 208:
                    user.pursuing_degree = data.getStringExtra("EDUCATION");
                    profileManager.onProfileChanged();
                    break;
                case 209:
                    user.career_goal = data.getStringExtra("FIELD");
                    profileManager.onProfileChanged();
                    break;
                case 210:
                    User tmpUser = (User) data.getSerializableExtra("USER");
                    user.birthday = tmpUser.birthday;
                    user.astrology_sign = tmpUser.astrology_sign;
                    user.birthday_visibility = tmpUser.birthday_visibility;
                    // birthdayVisible is cached apart from the User, so it is recomputed here for
                    // refreshViews to read.
                    birthdayVisible = user.birthday_visibility == 1;
                    profileManager.onProfileChanged();
                    break;
                case 211:
                    user.signature = data.getStringExtra("edit_content");
                    profileManager.onProfileChanged();
                    break;
                case 213:
                    user.dormitory = data.getStringExtra("edit_content");
                    profileManager.onProfileChanged();
                    break;
                case 214:
                    user.major = data.getStringExtra("SPECIALTY");
                    profileManager.onProfileChanged();
                    break;
                case 215:
                    user.class_name = data.getStringExtra("CLASS");
                    profileManager.onProfileChanged();
                    break;
                default:
                    break;
            }
            refreshViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be set before any edit, because every edit path calls it without a null check.
     */
    EditProfileManager profileManager;

    public void setEditProfileManager(EditProfileManager profileManager) {
        this.profileManager = profileManager;
    }

    /**
     * The current sex value is used directly as the preselected index, and the chosen index is
     * stored back as user.sex. The order of gender_array must therefore match refreshViews'
     * mapping of 0 to girl and 1 to boy. Choosing an item fires onSexChanged as well as
     * onProfileChanged.
     */
    void showSexDialog() {
        final String[] sexes = getResources().getStringArray(R.array.gender_array);
        int which = user.sex;
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.gender)
                .setSingleChoiceItems(sexes, which, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sexText.setText(sexes[which]);
                        user.sex = which;
                        profileManager.onProfileChanged();
                        profileManager.onSexChanged();
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * The preselected item is found by matching the row's displayed text against
     * relationship_array. The chosen string is written to both the cached status and the User.
     */
    void showRelationshipDialog() {
        final String[] relationShipItems = getResources().getStringArray(R.array.relationship_array);
        int which = CommonUtils.indexOf((Object[]) relationShipItems, relationshipText.getText().toString());
        new AlertDialog.Builder(activity)
                .setTitle(R.string.relationship)
                .setSingleChoiceItems(relationShipItems, which, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        relationshipText.setText(relationShipItems[which]);
                        relationshipStatus = relationShipItems[which];
                        user.relationship_status = relationshipStatus;
                        profileManager.onProfileChanged();
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Results arrive in the host Activity's onActivityResult, not in this view, so the host has to
     * forward them to handleActivityResult.
     */
    void startEditActivity(Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same object as the Context cast in initView; it starts the editors and builds the
     * relationship dialog.
     */
    Activity activity;
}
