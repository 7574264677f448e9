/*
 * Lets the user edit their nickname: onCreate inflates the layout, binds the views, fills the edit
 * box from the current user and makes the toolbar's right button save. Saving validates the text
 * and hands it back to the caller as a result extra rather than storing it here.
 */
package fm.jihua.kecheng.ui.profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import fm.jihua.kecheng.BaseActivity;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.User;
import fm.jihua.kecheng.ui.widget.NormalToolBar;
import fm.jihua.kecheng.utils.Bubble;
import fm.jihua.kecheng.utils.UserUtil;

public class EditAliasActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    NormalToolBar mToolbar;
    @BindView(R.id.alias_edit)
    EditText mAliasEdit;

    /**
     * Key under which saveNickname puts the accepted nickname in the result Intent; the caller
     * reads it back with the same key.
     */
    public static String EXTRA_NICKNAME = "edit_user_nickname";

    private User user;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_alias);
        // Binding must follow setContentView so the ids resolve, and must precede initData, which
        // uses mToolbar and mAliasEdit.
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        initToolbar();
        // A user must be present, since its nickname is read directly.
        user = UserUtil.getInstance().getUser();
        mAliasEdit.setText(user.nickname);
    }

    private void initToolbar() {
        setToolBarDefaultBack(mToolbar);
        mToolbar.setTitleText("修改昵称");
        mToolbar.setRightImage(R.drawable.icon_save);
        mToolbar.getRightParentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveNickname();
            }
        });
    }

    private void saveNickname() {
        String nickname = mAliasEdit.getText().toString();
        if(TextUtils.isEmpty(nickname)){
            Bubble.showShort("昵称不能为空");
            return;
        }
        // String.length counts UTF-16 units, so a 10-character name such as "abcdefghij" is
        // accepted, while 11 characters show the limit message and keep the screen open.
        if(nickname.length() > 10){
            Bubble.showShort("不能超过10个字");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(EXTRA_NICKNAME,nickname);
        currentActivity.setResult(RESULT_OK,intent);
        currentActivity.finish();

    }
}
