/*
 * Composes a board post in one of two modes chosen by tabs: a normal post with text plus either
 * one picture or one sticker, or a vote with two pictures and a caption for each. The mode field
 * decides which views show, the text limit, the post type and which submit path runs, and setMode
 * clears the inputs on each switch. Pictures arrive by request code (0 for the normal picture, 1
 * and 2 for the left and right vote pictures) and land in imageFile, sticker, leftVoteFile or
 * rightVoteFile. On submit, temp images are moved to an offline folder and compressed in the
 * background, then packed into an unsent SecretPost that is returned to the caller as the activity
 * result.
 */
package fm.jihua.kecheng.ui.activity.secretpost;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.f2prateek.dart.Dart;
import com.squareup.picasso.Picasso;

import fm.jihua.common.utils.AppLogger;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.emoji.EmojiKeyBoardManager;
import fm.jihua.kecheng.emoji.TextInputListener;
import fm.jihua.kecheng.imagecompresser.CompressTaskInfo;
import fm.jihua.kecheng.imagecompresser.ImageCompressCallback;
import fm.jihua.kecheng.imagecompresser.ImageCompresser;
import fm.jihua.kecheng.rest.entities.Pictures;
import fm.jihua.kecheng.rest.entities.bbs.BBSBoard;
import fm.jihua.kecheng.rest.entities.bbs.BBSTag;
import fm.jihua.kecheng.rest.entities.bbs.BBSVoteOptions;
import fm.jihua.kecheng.rest.entities.bbs.SecretPost;
import fm.jihua.kecheng.rest.entities.sticker.Sticker;
import fm.jihua.kecheng.ui.activity.common.BaseAddContentActivity.TextCountWatcher;
import fm.jihua.kecheng.ui.helper.DialogHelper;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.ui.helper.ListDialogBuilder;
import fm.jihua.kecheng.ui.widget.linearlistview.LinearListView;
import fm.jihua.kecheng.utils.CommonUtils;
import fm.jihua.kecheng.utils.DirManager;
import fm.jihua.kecheng.utils.FirstStatusManager;
import fm.jihua.kecheng.utils.ImageHlp;
import fm.jihua.kecheng.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布帖子界面。集成了发表普通帖子和重度晚期的功能。两个tab切换。
 */
public class AddPostActivity extends BaseBBSAddContentActivity implements TextInputListener {

    /**
     * Added to the timestamp when naming offline copies, so two copies made in the same
     * millisecond get different names; it is static, so all instances share it.
     */
    private static int fileCounter = 0;

    /**
     * The view fields are assigned by the generated view injector during onCreate and nulled again
     * by its reset.
     */
    FrameLayout keyboardContainer;
    LinearLayout bottomBar;
    TextView leftTab;
    TextView rightTab;
    EditText chatInput;
    ImageView imageView;
    ImageView gifTag;
    TextView remainCount;
    // 重度晚期视图
    View voteView;
    EditText leftVoteInput;
    EditText rightVoteInput;
    ImageView leftVoteImage;
    ImageView picVoteDivider;
    ImageView rightVoteImage;
    CheckBox anonymousCheckBox;
    ImageButton emojiButton;
    /**
     * Filled from the required intent extra in readIntentData; most methods read it, so it must be
     * set before anything else in onCreate.
     */
    BBSBoard board;
    BBSTagAdapter tagAdapter;
    /**
     * Tags for a school board, read from the intent; after readIntentData exactly one is selected,
     * and each tag tap keeps it that way.
     */
    List<BBSTag> tags;
    BBSTag initialTag;
    /**
     * Created lazily on the first tutorial tap of the secret tag and reused afterwards.
     */
    BBSTutorialHelper tutorialHelper = null;
    /**
     * Chooses the text limit, the post type and the submit path; only setMode changes it after
     * construction.
     */
    private int mode = 0; // 0: 普通; 1: 重度晚期
    /**
     * 普通模式（发表普通状态）时插入的图片。
     */
    private File imageFile;
    /**
     * 普通模式（发表普通状态）时插入的贴纸。
     */
    private Sticker sticker;
    /**
     * 重度时，插入的左侧的图片。
     */
    private File leftVoteFile;
    /**
     * 重度时，插入的右侧的图片。
     */
    private File rightVoteFile;
    /**
     * Created in onCreate before the first tab handling, because setMode calls it to show the
     * keyboard.
     */
    private EmojiKeyBoardManager emojiKeyBoardManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903070);

        ButterKnife.inject(this);

        // Must run before any use of board or tags: board comes from the injected extra, and
        // addTagListView needs the tags together with their initial selection.
        readIntentData();
        // 如果是校内树洞，则默认开启匿名模式
        if (board.isSchoolBoard()) {
            anonymousCheckBox.setChecked(true);
        }
        configureCheckBox(anonymousCheckBox);
        picVoteDivider.setBackgroundColor(getResources().getColor(2131624121));
        leftVoteImage.setImageResource(2130838295);
        rightVoteImage.setImageResource(2130838295);
        // The vote area starts hidden; the tab handling below settles which mode is visible.
        voteView.setVisibility(View.GONE);
        chatInput.addTextChangedListener(new TextCountWatcher(this, chatInput, remainCount));
        addTagListView();

        // The listener swaps the emoji button between two icons as the panel opens and closes.
        emojiKeyBoardManager = new EmojiKeyBoardManager(this, keyboardContainer, getEmojiPanelHost(),
                new EmojiKeyBoardManager.EmojiKeyBoardEventListener() {
                    @Override
                    public void onPanelVisibilityChanged(boolean visible) {
                        if (visible) {
                            emojiButton.setImageResource(2130838076);
                        } else {
                            emojiButton.setImageResource(2130838075);
                        }
                    }
                });
        // Runs the left-tab handler; setMode, which that handler can call, uses
        // emojiKeyBoardManager, so the manager is created first.
        onTabClick(leftTab);

        // The keyboard request is posted to run 100 ms later instead of at once, so it happens
        // after onCreate has returned.
        chatInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(chatInput, InputMethodManager.SHOW_FORCED);
            }
        }, 100);
        getImagePickOptions().setPreviewEnabled(false);
    }

    /**
     * 显示图片选择菜单
     */
    private void showImagePicker(final boolean isLeft) {
        // Camera and album use request code 1 for the left vote picture and 2 for the right one,
        // matching onImageTaken. The web choice instead starts a picker screen with request code 1
        // and passes the side as is_left, which onActivityResult reads back.
        DialogHelper.showTitledChoiceDialog(this, "选择图片", new String[]{"手机拍照", "本地图库选取", "网络图片"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                    case 0:
                        hideKeyboard();
                        takePhoto(isLeft ? 1 : 2);
                        break;
                    case 1:
                        hideKeyboard();
                        pickFromAlbum(isLeft ? 1 : 2);
                        break;
                    case 2:
                        hideKeyboard();
                        Intent alternativePics = new Intent(AddPostActivity.this, AlternativePicturesActivity.class);
                        alternativePics.putExtra("is_left", isLeft);
                        startActivityForResult(alternativePics, 1);
                        break;
                }
            }
        });
    }

    /**
     * True when any of the three text inputs has text or either vote file still exists on disk.
     * chatInput is shared with normal mode, so text typed there counts in both content checks.
     */
    private boolean hasVoteContent() {
        return !TextUtils.isEmpty(chatInput.getText().toString()) ||
                !TextUtils.isEmpty(leftVoteInput.getText().toString()) ||
                !TextUtils.isEmpty(rightVoteInput.getText().toString()) ||
                ((leftVoteFile != null && leftVoteFile.exists()) ||
                        rightVoteFile != null && rightVoteFile.exists()) ||
                (leftVoteFile != null && leftVoteFile.exists() ||
                        rightVoteFile != null && rightVoteFile.exists());
    }

    /**
     * True when chatInput has text, the picture file still exists, or a sticker is set;
     * setImageFile, setSticker and resetImagePreview never leave both a picture and a sticker set.
     */
    private boolean hasNormalContent() {
        return !TextUtils.isEmpty(chatInput.getText().toString()) || imageFile != null && imageFile.exists() || sticker != null;
    }

    /**
     * Switches the mode and discards the old mode's content: all three text inputs are cleared,
     * the keyboard is shown on chatInput, and the tab that becomes selected is disabled so it
     * cannot be tapped again. Normal mode shows the picture slot with cropping off; vote mode
     * hides that slot, turns on a 600 by 600 crop for picked images and clears both vote pictures.
     */
    private void setMode(int targetMode) {
        mode = targetMode;
        chatInput.setText("");
        leftVoteInput.setText("");
        rightVoteInput.setText("");
        chatInput.requestFocus();
        emojiKeyBoardManager.showKeyboard();
        if (targetMode == 0) {
            chatInput.setHint("");
            voteView.setVisibility(View.GONE);
            leftTab.setSelected(true);
            leftTab.setEnabled(false);
            rightTab.setSelected(false);
            rightTab.setEnabled(true);
            getImagePickOptions().setCropEnabled(false);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(2130837685);
            // Also clears any sticker, because setImageFile resets the preview first.
            setImageFile(null);
        } else {
            chatInput.setHint("重度晚期选择纠结症？让大家帮你做出选择");
            voteView.setVisibility(View.VISIBLE);
            leftTab.setSelected(false);
            leftTab.setEnabled(true);
            rightTab.setSelected(true);
            rightTab.setEnabled(false);
            getImagePickOptions().setCropEnabled(true);
            getImagePickOptions().setCropAspect(600, 600);
            getImagePickOptions().setCropSize(600, 600);
            imageView.setVisibility(View.GONE);
            setVoteImage(null, true);
            setVoteImage(null, false);
        }
    }

    /**
     * 如果是校内树洞，则在标签上增加“标签”选择功能。
     */
    private void addTagListView() {
        // Only school boards with at least one tag get the tag selector, which is added as the
        // first child of the bottom bar.
        if (board.isSchoolBoard() && tags != null && tags.size() > 0) {
            final LinearLayout bottomBar = (LinearLayout) findViewById(R.id.layout_bottom_bar);
            View tagView = LayoutInflater.from(this).inflate(2130903366, bottomBar, false);
            final LinearListView tagListView = (LinearListView) tagView.findViewById(R.id.ll_bbs_tag);
            tagAdapter = new BBSTagAdapter(tags, true);
            tagListView.setAdapter(tagAdapter);
            tagListView.setOnItemClickListener(new LinearListView.OnItemClickListener() {
                @Override
                public void onItemClick(LinearListView parent, View view, int position, long id) {

                    BBSTag tappingTag = tags.get(position);

                    // The first time the user selects the tag named 树洞, a full-screen tutorial
                    // highlight is shown; FirstStatusManager reports whether that first time has
                    // passed, and the helper is reused on later taps.
                    if (tappingTag.name.equals("树洞") && !tappingTag.selected
                            && FirstStatusManager.getInstance().isFirst("first_secret_tag_or_comment_tutorial")) {
                        if (tutorialHelper == null) {
                            tutorialHelper = new BBSTutorialHelper(AddPostActivity.this);
                            tutorialHelper.highlight(new RectF(0, 0, CommonUtils.getScreenWidth(AddPostActivity.this), CommonUtils.getScreenHeight(AddPostActivity.this)));
                        }

                        // After a 200 ms delay the tutorial points at the anonymous checkbox; the
                        // global layout listener added afterwards calls reset on every layout pass
                        // of the root view and is not removed here.
                        anonymousCheckBox.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tutorialHelper.showSecretTagTutorial(anonymousCheckBox);

                                findViewById(R.id.root_layout).getViewTreeObserver()
                                        .addOnGlobalLayoutListener(
                                                new ViewTreeObserver.OnGlobalLayoutListener() {
                                                    @Override
                                                    public void onGlobalLayout() {
                                                        tutorialHelper.reset();
                                                    }
                                                }
                                        );
                            }
                        }, 200);

                    }

                    // Selection is exclusive: every tag is cleared, then only the tapped one is
                    // set, the list is redrawn and the checkbox is configured again with the new
                    // tag in place.
                    for (BBSTag tag : tags) {
                        tag.selected = false;
                    }
                    tappingTag.selected = true;
                    tagAdapter.notifyDataSetChanged();
                    configureCheckBox(anonymousCheckBox);
                }
            });
            // Keeps the inflated height but stretches the tag row to the full width of the bar.
            tagView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, tagView.getLayoutParams().height));
            bottomBar.addView(tagView, 0);
        }
    }

    @Override
    public void finish() {
        // Here the keyboard is hidden after the base finish; finishWithPost hides it first and
        // bypasses this override.
        super.finish();
        hideKeyboard();
    }

    /**
     * Hides the soft keyboard using the focused view's window token, or chatInput's token when
     * nothing has focus, and also closes the emoji panel.
     */
    final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } else {
            imm.hideSoftInputFromWindow(chatInput.getWindowToken(), 0);
        }
        emojiKeyBoardManager.hidePanel();
    }

    /**
     * 发布普通帖子，图片放在一张图中上传。
     */
    private void submitNormalPost(String text, boolean anonymous, final File file, Sticker sticker) {
        // Builds an unsent post marked offline, with an empty id and the creation time in seconds;
        // anonymous posts get no avatar and a fixed name from resources instead of the user's name
        // and avatar.
        final SecretPost post = new SecretPost();
        post.anonymous = anonymous;
        post.content = text;
        post.user = App.getInstance().getCurrentUser();
        if (!anonymous) {
            post.avatar = App.getInstance().getCurrentUser().tiny_avatar_url;
            post.name = App.getInstance().getCurrentUser().name;
        } else {
            post.avatar = null;
            post.name = getString(2131231079);
        }
        post.created_at = System.currentTimeMillis() / 1000;
        post.id = "";
        post.isOffline = true;
        post.isFailed = false;
        if (board.isSchoolBoard()) {
            // Only school boards carry a tag: the selected one, or null when none is selected.
            post.tag = getSelectedTag();
        }
        post.board = board;
        post.setSticker(sticker);
        // A non-GIF picture is compressed in the background and the post is finished from the
        // callback, using the original path when the result is null, empty or failed. A GIF, or no
        // picture, finishes at once, with the file attached unchanged when it exists.
        if (file != null && file.exists() && !file.getName().endsWith(".gif")) {
            final CompressTaskInfo compressTaskInfo = new CompressTaskInfo(file.getPath(), DirManager.getExternalImageTempDir(this).getPath());
            final ImageCompresser imageCompresser = new ImageCompresser();
            imageCompresser.setResultCallback(new ImageCompressCallback.ResultCallback() {
                @Override
                public void onResult(List<CompressTaskInfo> results) {
                    String picturePath;
                    if (results == null || results.size() <= 0 || !results.get(0).isSuccess()) {
                        picturePath = file.getPath();
                    } else {
                        picturePath = results.get(0).getResultPath();
                    }
                    post.pictures = new Pictures[1];
                    Pictures picture = new Pictures();
                    picture.setFilePath(picturePath);
                    post.pictures[0] = picture;
                    finishWithPost(post);
                }
            });
            imageCompresser.compress(compressTaskInfo);
        } else {
            if (file != null && file.exists()) {
                post.pictures = new Pictures[1];
                Pictures picture = new Pictures();
                picture.setFilePath(file.getPath());
                post.pictures[0] = picture;
            }
            finishWithPost(post);
        }
    }

    /**
     * Returns the first tag marked selected, or null when the list is null, empty or has no
     * selection.
     */
    private BBSTag getSelectedTag() {
        if (tags != null && tags.size() > 0) {
            for (BBSTag tag : tags) {
                if (tag.selected) {
                    return tag;
                }
            }
        }
        return null;
    }

    /**
     * 成功后操作
     */
    private void finishWithPost(SecretPost post) {
        // Hands the post back to the caller under SECRET_POST with RESULT_OK; the keyboard is
        // hidden first, and super.finish is called so this class's finish override does not run.
        Intent data = new Intent();
        data.putExtra("SECRET_POST", post);
        setResult(RESULT_OK, data);
        hideKeyboard();
        super.finish();
    }

    /**
     * 判定是否开启了匿名模式。
     */
    @Override
    protected boolean isAnonymousMode() {
        // On a school board a selected tag decides; otherwise the board decides. In both cases a
        // feature value of 1 gives true.
        BBSTag selectedTag = getSelectedTag();
        if (board.isSchoolBoard() && selectedTag != null) {
            return selectedTag.feature == 1;
        } else {
            return board.feature == 1;
        }
    }

    @Override
    protected int getMaxTextLength() {
        // Vote posts allow 140 units and normal posts 2000; submitPost and submitVote check the
        // same numbers.
        return mode == 1 ? 140 : 2000;
    }

    @Override
    protected int getPostType() {
        return mode == 1 ? 10 : 101;
    }

    /**
     * 读取传来的board数据和tags数据。
     */
    void readIntentData() {
        // Fills board from the required extra and throws if it is missing. For school boards the
        // tag list is reset so that only the initial tag is selected, which is the first tag when
        // nothing matches.
        Dart.inject(this);

        if (board.isSchoolBoard()) {
            // A missing tag list leaves tags null, and then addTagListView adds no selector.
            tags = (ArrayList<BBSTag>) getIntent().getSerializableExtra("bbs_tags");
            initialTag = (BBSTag) getIntent().getSerializableExtra("selected_bbs_tag");
            if (tags != null && tags.size() > 0) {
                for (BBSTag tag : tags) {
                    tag.selected = false;
                }
                int initialIndex = findInitialTagIndex();
                tags.get(initialIndex).selected = true;
            }
        }
    }

    /**
     * 查找默认的tag应该在第几个。
     */
    private int findInitialTagIndex() {
        // Matches tags by name and returns 0 when there is no initial tag or no match; for tags
        // named A, B and C and an initial tag named B, it returns 1. It is called only when tags
        // is non-empty, so index 0 is valid.
        int index = 0;
        if (initialTag != null) {
            for (BBSTag tag : tags) {
                if (tag.name.equals(initialTag.name)) {
                    index = tags.indexOf(tag);
                }
            }
        }
        return index;
    }

    protected void showImageOptions() {
        ListDialogBuilder dialogBuilder = new ListDialogBuilder(this);
        // The remove entry appears only when a picture file is set; the camera and album entries
        // use request code 0, which onImageTaken routes to setImageFile.
        if (imageFile != null && imageFile.exists()) {
            dialogBuilder.addItem("删除图片", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    resetImagePreview();
                }
            });
        }
        dialogBuilder.addItem("拍照", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                takePhoto(0);
            }
        });
        dialogBuilder.addItem("从相册中选择", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hideKeyboard();
                pickFromAlbum(0);
            }
        });
        dialogBuilder.show();

    }

    /**
     * A sticker replaces any picture: imageFile is cleared, the sticker's file is loaded into the
     * preview when it has a path, and the GIF badge follows the sticker's type. Passing null
     * resets the preview.
     */
    private void setSticker(Sticker sticker) {
        imageFile = null;
        this.sticker = sticker;
        if (this.sticker != null) {
            final String loadFilePath = this.sticker.getLoadFilePath();
            if (!TextUtils.isEmpty(loadFilePath)) {
                Picasso.with(this).load(new File(loadFilePath)).into(imageView);
            }
            if (this.sticker.isGif()) {
                gifTag.setVisibility(View.VISIBLE);
            } else {
                gifTag.setVisibility(View.GONE);
            }
        } else {
            resetImagePreview();
        }
    }

    /**
     * Resets the preview first, which also clears the sticker, then shows a bitmap decoded with a
     * 300 by 300 target. A null or missing file resets the preview again and leaves imageFile
     * null, so imageFile is kept only when the file exists. The GIF badge shows when the name ends
     * in gif.
     */
    private void setImageFile(File file) {
        resetImagePreview();
        imageFile = file;
        sticker = null;
        if (imageFile != null && imageFile.exists()) {
            final Bitmap bitmap = ImageHlp.decodeScaledBitmap(imageFile.getAbsolutePath(), 300, 300);
            imageView.setImageBitmap(bitmap);
            if (imageFile.getName().endsWith("gif")) {
                gifTag.setVisibility(View.VISIBLE);
            } else {
                gifTag.setVisibility(View.GONE);
            }
        } else {
            resetImagePreview();
        }
    }

    /**
     * Clears both the picture and the sticker and returns the slot to its fixed size, center-crop
     * scaling and default image, with the GIF badge hidden.
     */
    final void resetImagePreview() {
        sticker = null;
        imageFile = null;
        final ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = getResources().getDimensionPixelSize(2131296333);
        layoutParams.height = getResources().getDimensionPixelSize(2131296332);
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        gifTag.setVisibility(View.GONE);
        imageView.setImageResource(2130837685);
    }

    /**
     * Stores the file for the chosen side even when it is null or missing, and shows the default
     * image when no bitmap results. For an existing file it also posts a request to focus that
     * side's caption input and force the keyboard open.
     */
    protected final void setVoteImage(final File file, final boolean isLeft) {
        Bitmap bitmap = null;
        if (file != null && file.exists()) {
            bitmap = ImageHlp.decodeScaledBitmap(file.getAbsolutePath(), 300, 300);
            if (isLeft) {
                leftVoteInput.post(new Runnable() {
                    @Override
                    public void run() {
                        leftVoteInput.requestFocus();
                        final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(leftVoteInput, InputMethodManager.SHOW_FORCED);
                    }
                });
            } else {
                rightVoteInput.post(new Runnable() {
                    @Override
                    public void run() {
                        rightVoteInput.requestFocus();
                        final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(rightVoteInput, InputMethodManager.SHOW_FORCED);
                    }
                });
            }
        }
        if (isLeft) {
            leftVoteFile = file;
            if (bitmap == null) {
                leftVoteImage.setImageResource(2130838295);
            } else {
                leftVoteImage.setImageBitmap(bitmap);
            }
        } else {
            rightVoteFile = file;
            if (bitmap == null) {
                rightVoteImage.setImageResource(2130838295);
            } else {
                rightVoteImage.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are handled. Code 1 comes from the web picture picker: the URL goes to
        // AvatarImageGetter, and the path it reports on success becomes the vote picture for the
        // side sent back in is_left, while a failure is ignored. Code 2 carries a sticker under
        // the paster extra.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    String imageUrl = data.getStringExtra("image_url");
                    final boolean isLeft = data.getBooleanExtra("is_left", false);
                    if (!TextUtils.isEmpty(imageUrl)) {
                        new AvatarImageGetter(this, new AvatarImageGetter.AvatarImageGetterListener() {
                            @Override
                            public void onSuccess(String result) {
                                setVoteImage(new File(result), isLeft);
                            }

                            @Override
                            public void onFailure() {

                            }
                        }).loadAvatar(imageUrl, App.getInstance().getImageLoader());
                    }
                    break;
                case 2:
                    setSticker((Sticker) data.getSerializableExtra("paster"));
                    break;
            }
        }
    }

    @Override
    protected boolean handleBackPressed() {
        // An open emoji panel is closed first, and that consumes the press. Otherwise, if either
        // mode has content, the user must confirm before the screen finishes; returning false lets
        // the base class handle the press.
        if (emojiKeyBoardManager.dismissPanel()) {
            return true;
        }
        if (hasNormalContent() || hasVoteContent()) {
            DialogHelper.showConfirmDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns null for a null or missing file and returns files outside the temp area unchanged.
     * Temp files are renamed into kecheng/images/offline_post on external storage under a new name
     * made from the current time in milliseconds plus fileCounter, keeping the extension.
     */
    private static File copyToOfflineDir(Context context, File file) {
        if (!(file != null && file.exists())) {
            return null;
        }

        final boolean insideDir = DirManager.isTempFile(context, file);
        if (insideDir) {
            final String folderFullPath = Environment.getExternalStorageDirectory() + "/kecheng/images/offline_post/";
            File directory = new File(folderFullPath);
            if (!directory.exists()) {
                directory.mkdirs();
            }
            String filename = file.getName();
            int lastDot = filename.lastIndexOf(".");
            // A dot at index 0 gives no extension, so .nomedia keeps none while photo.jpg keeps
            // .jpg; with a millisecond value of 5000 and the counter at 1, photo.jpg becomes
            // 5001.jpg.
            String fileExtension = lastDot > 0 && lastDot < filename.length() ? filename.substring(lastDot) : "";
            fileCounter += 1;
            File offlineFile = new File(folderFullPath + (System.currentTimeMillis() + fileCounter) + fileExtension);
            file.renameTo(offlineFile);
            return offlineFile;
        } else {
            return file;
        }
    }

    private void submitPost() {
        String content = chatInput.getText().toString();
        // Requires normal content and otherwise shows a hint. The picture is moved first and
        // imageFile is updated to the new path. Length is counted in double-byte units rounded up,
        // so a double-byte length of 5 counts as 3.
        if (hasNormalContent()) {
            File file = copyToOfflineDir(this, imageFile);
            imageFile = file;
            boolean anonymous = anonymousCheckBox.isChecked();
            int length = StringUtil.getDoubleByteLength(content);
            // With no text, a fixed caption is used and a picture takes priority over a sticker;
            // with neither, an error dialog is shown.
            if ((length / 2 + length % 2) == 0) { // 没有文字
                if (file != null && file.exists()) { // 有图片
                    submitNormalPost("发布帖子", anonymous, file, null);
                } else if (sticker != null) {
                    submitNormalPost("发布帖子", anonymous, null, sticker);
                } else {
                    new AlertDialog.Builder(this)
                            .setTitle(2131231138)
                            .setMessage(2131231658)
                            .setPositiveButton(2131230911, null)
                            .show();
                }
            } else { // 有文字
                // More than 2000 units is refused with a dialog instead of being submitted.
                if (mode == 0 && (length / 2 + length % 2) > 2000) {
                    new AlertDialog.Builder(this)
                            .setTitle(2131231138)
                            .setMessage(2131231659)
                            .setPositiveButton(2131230911, null)
                            .show();
                } else {
                    submitNormalPost(content, anonymous, file, sticker);
                }
            }
        } else {
            Hint.showResLong(this, 2131231234);
        }
    }

    /**
     * Checks in order that the caption is within 140 units and that both vote pictures exist on
     * disk. An empty caption and empty option labels get default texts, then both pictures are
     * moved to the offline folder; neither result is null, because both files were checked above.
     */
    private void submitVote() {
        String content = chatInput.getText().toString();
        int length = StringUtil.getDoubleByteLength(content);
        int wordCount = length / 2 + length % 2;
        if (mode == 1 && wordCount > 140) {
            new AlertDialog.Builder(this)
                    .setTitle(2131231138)
                    .setMessage(2131231640)
                    .setPositiveButton(2131230911, null)
                    .show();
        } else if (!(leftVoteFile != null && rightVoteFile != null && leftVoteFile.exists() && rightVoteFile.exists())) {
            Hint.showLong(this, "请选择图片");
        } else {
            if (TextUtils.isEmpty(content)) {
                content = "发起投票";
            }
            String leftVoteContent = leftVoteInput.getText().toString();
            if (TextUtils.isEmpty(leftVoteContent)) {
                leftVoteContent = getString(2131231112);
            }
            String rightVoteContent = rightVoteInput.getText().toString();
            if (TextUtils.isEmpty(rightVoteContent)) {
                rightVoteContent = getString(2131231112);
            }
            AppLogger.logDebug(leftVoteFile + "----" + rightVoteFile);
            File left = copyToOfflineDir(this, leftVoteFile);
            File right = copyToOfflineDir(this, rightVoteFile);
            AppLogger.logDebug(left + "----" + right);
            submitVotePost(content, leftVoteContent, left.getPath(), rightVoteContent, right.getPath(), anonymousCheckBox.isChecked());
        }
    }

    /**
     * Fills the same offline post fields as submitNormalPost, then compresses both pictures
     * together at 600 by 600 into the temp dir. The compressed paths are used only when both
     * results exist and succeeded; otherwise both originals are kept. Option 0 is left and option
     * 1 is right, matching the order of paths.
     */
    private void submitVotePost(String content, final String leftVoteContent, final String leftVoteFile, final String rightVoteContent, final String rightVoteFile, boolean anonymous) {
        final SecretPost post = new SecretPost();
        post.anonymous = anonymous;
        post.content = content;
        post.user = App.getInstance().getCurrentUser();
        if (!anonymous) {
            post.avatar = App.getInstance().getCurrentUser().tiny_avatar_url;
            post.name = App.getInstance().getCurrentUser().name;
        } else {
            post.avatar = null;
            post.name = getString(2131231079);
        }
        post.created_at = System.currentTimeMillis() / 1000;
        post.id = "";
        post.isOffline = true;
        post.isFailed = false;
        if (board.isSchoolBoard()) {
            post.tag = getSelectedTag();
        }
        post.board = board;
        ImageCompresser imageCompresser = new ImageCompresser();
        imageCompresser.setResultCallback(new ImageCompressCallback.ResultCallback() {
            @Override
            public void onResult(List<CompressTaskInfo> results) {
                String leftPicturePath = leftVoteFile;
                String rightPicturePath = rightVoteFile;
                if (results != null && results.size() > 1 && results.get(0).isSuccess() && results.get(1).isSuccess()) {
                    leftPicturePath = results.get(0).getResultPath();
                    rightPicturePath = results.get(1).getResultPath();
                }
                post.vote_options = new BBSVoteOptions[2];
                post.vote_options[0] = new BBSVoteOptions();
                post.vote_options[0].content = leftVoteContent;
                post.vote_options[0].picture_url = leftPicturePath;

                post.vote_options[1] = new BBSVoteOptions();
                post.vote_options[1].content = rightVoteContent;
                post.vote_options[1].picture_url = rightPicturePath;
                finishWithPost(post);
            }
        });
        List<String> paths = new ArrayList<String>();
        paths.add(leftVoteFile);
        paths.add(rightVoteFile);
        imageCompresser.compressAll(paths, 600, 600, true, DirManager.getExternalImageTempDir(this).getPath());
    }

    /**
     * Both TextInputListener callbacks are passed straight to emojiKeyBoardManager.
     */
    @Override
    public void insertText(CharSequence text) {
        emojiKeyBoardManager.insertText(text);
    }

    @Override
    public void sendBackspace() {
        emojiKeyBoardManager.sendBackspace();
    }

    public void onEmojiClick() {
        emojiKeyBoardManager.toggle();
    }

    /**
     * A switch that would discard the other mode's content asks for confirmation first. Any view
     * other than an unselected left tab falls to the second branch; because setMode disables the
     * selected tab, taps on it do not arrive here.
     */
    public void onTabClick(View tab) {
        if (tab == leftTab && !leftTab.isSelected()) {
            if (hasVoteContent()) {
                DialogHelper.showConfirmDialog(this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setMode(0);
                    }
                });
            } else {
                setMode(0);
            }
        } else if (!rightTab.isSelected()) {
            if (hasNormalContent()) {
                DialogHelper.showConfirmDialog(this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setMode(1);
                    }
                });
            } else {
                setMode(1);
            }
        }
    }

    /**
     * Any view other than the left image is treated as the right picture.
     */
    public void onPicVotePicClick(View vote) {
        if (vote == leftVoteImage) {
            showImagePicker(true);
        } else {
            showImagePicker(false);
        }
    }

    @Override
    protected void onSubmitClick() {
        if (mode == 0) {
            submitPost();
        } else {
            submitVote();
        }
    }

    @Override
    protected String getSubmitButtonText() {
        return "发布";
    }

    @Override
    protected void onImageTaken(File takenFile, int requestCode) {
        AppLogger.logDebug("add post take image : " + requestCode + "----" + takenFile);
        switch (requestCode) {
            case 0:
                setImageFile(takenFile);
                break;
            case 1:
                setVoteImage(takenFile, true);
                break;
            case 2:
                setVoteImage(takenFile, false);
                break;
        }
    }
}
