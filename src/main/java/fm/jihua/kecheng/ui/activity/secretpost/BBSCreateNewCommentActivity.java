/*
 * Lets the user write a reply to a comment on a post, both carried in by intent extras, with an
 * emoji panel, a character counter and an anonymous checkbox. onCreate sets the layout, injects
 * extras and views, and only then builds the helpers that use them. submitContent sends the reply
 * through the data adapter and shows a progress dialog. The result comes back through deliver,
 * which dismisses the dialog and then either finishes or shows an error.
 */
package fm.jihua.kecheng.ui.activity.secretpost;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.f2prateek.dart.Dart;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.common.utils.AppLogger;
import fm.jihua.kecheng.emoji.EmojiKeyBoardManager;
import fm.jihua.kecheng.emoji.TextInputListener;
import fm.jihua.kecheng.rest.adapter.BBSDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.CreatePostCommentResult;
import fm.jihua.kecheng.rest.entities.PostComment;
import fm.jihua.kecheng.rest.entities.bbs.SecretPost;
import fm.jihua.kecheng.rest.entities.profile.MySelf;
import fm.jihua.kecheng.ui.activity.common.BaseAddContentActivity.TextCountWatcher;
import fm.jihua.kecheng.ui.helper.DialogHelper;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.utils.CommonUtils;

public class BBSCreateNewCommentActivity extends BaseBBSAddContentActivity implements TextInputListener, DataCallback {
    EditText editText;
    CheckBox checkBox;
    ImageButton emojiButton;
    FrameLayout emojiContainer;
    TextView remainCountView;
    ImageView imageView;
    SecretPost secretPost;
    PostComment postComment;
    private EmojiKeyBoardManager emojiKeyBoardManager;
    private BBSDataAdapter dataAdapter;
    /**
     * Only message code 16, which carries the create-comment result, is handled. A null result or
     * success false counts as failure, and the server's error text is preferred over the generic
     * failure message.
     */
    @Override public void deliver(Message msg) {
        switch (msg.what) {
            case 16:
                UIUtil.dismissProgress(this);
                CreatePostCommentResult result = (CreatePostCommentResult) msg.obj;
                if (result != null && result.success) {
                    Hint.show(this, "回复成功");
                    finish();
                } else {
                    if (result != null && !TextUtils.isEmpty(result.error)) {
                        Hint.show(this, result.error);
                    } else {
                        Hint.show(this, "回复失败");
                    }
                }
                break;
        }
    }

    /**
     * Anonymity is forced when a feature flag equals 1. On school boards the post's tag holds the
     * flag, and a missing tag means it is not forced; other boards use the board's own flag.
     */
    @Override protected boolean isAnonymousMode() {
        return secretPost.board.isSchoolBoard() ?
                secretPost.tag != null && secretPost.tag.feature == 1 :
                secretPost.board.feature == 1;
    }

    @Override protected int getMaxLength() {
        return 140;
    }

    @Override protected int getWarningCount() {
        return 10;
    }

    /**
     * Forced anonymity shows a checked, locked box; otherwise the user may change it, starting
     * from isAnonymousChecked.
     */
    protected void initCheckBox() {
        checkBox.setVisibility(View.VISIBLE);
        if (isAnonymousMode()) {
            checkBox.setChecked(true);
            checkBox.setEnabled(false);
        } else {
            checkBox.setEnabled(true);
            checkBox.setChecked(isAnonymousChecked());
        }
    }

    /**
     * If the current user wrote the post, this uses the replied comment's flag when that comment
     * is also theirs, and otherwise the post's own flag. For anyone else's post it uses the
     * replied comment's flag. Any exception while following these fields is logged and leaves
     * false.
     */
    private boolean isAnonymousChecked() {
        boolean result = false;
        try {
            result = secretPost.user != null && MySelf.isMySelf(secretPost.user.id) ?
                    postComment != null && postComment.reply != null && postComment.reply.user != null && !CommonUtils.isEmpty(postComment.reply.user.id)
                            && MySelf.isMySelf(postComment.reply.user.id) ?
                            postComment.reply.anonymous :
                            secretPost.anonymous :
                    postComment.reply.anonymous;
        } catch (Exception e) {
            AppLogger.logException(e);
        }

        return result;
    }

    @Override public void insertText(CharSequence text) {
        emojiKeyBoardManager.insertText(text);
    }

    @Override public void sendBackspace() {
        emojiKeyBoardManager.sendBackspace();
    }

    @Override protected void submitContent() {
        // The checkbox state is sent as the anonymity flag, and the progress shown next is
        // dismissed in deliver.
        dataAdapter.createPostComment(secretPost.id, editText.getText().toString(), checkBox.isChecked(), postComment.id, "bbs/posts");
        UIUtil.showProgress(this);

    }

    /**
     * Returns true when the exit is handled here: either the emoji panel was dismissed, or typed
     * text exists and a confirm dialog whose button finishes the screen is shown. It returns false
     * only when there is no panel to close and the text is empty.
     */
    @Override protected boolean shouldConfirmExit() {
        if (!emojiKeyBoardManager.dismissPanel()) {
            if (!TextUtils.isEmpty(editText.getText().toString())) {
                DialogHelper.showConfirmDialog(this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BBSCreateNewCommentActivity.this.finish();
                    }
                });
            } else {
                return false;
            }
        }

        return true;
    }

    @Override
    protected String getTitleText() {
        return "回复评论";
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903069);
        // Extras are injected before the helpers are built because initCheckBox reads secretPost
        // and postComment.
        Dart.inject(this);
        ButterKnife.inject(this);

        imageView.setVisibility(View.GONE);

        dataAdapter = new BBSDataAdapter(this, this);

        emojiKeyBoardManager = new EmojiKeyBoardManager(this, emojiContainer, getSupportFragmentManager(), new EmojiKeyBoardManager.EmojiKeyBoardEventListener() {
            @Override
            public void onPanelVisibilityChanged(boolean isVisible) {
                if (isVisible) {
                    emojiButton.setImageResource(2130838076);
                } else {
                    emojiButton.setImageResource(2130838075);
                }
            }
        });

        initCheckBox();

        editText.addTextChangedListener(new TextCountWatcher(this, editText, remainCountView));
        // The soft keyboard is requested 100 ms later, after onCreate has returned, rather than
        // immediately.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
            }
        }, 100);
    }

    public void onEmojiClick() {
        emojiKeyBoardManager.toggle();
    }
}
