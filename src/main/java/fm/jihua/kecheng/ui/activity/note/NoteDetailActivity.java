/*
 * Shows a single note that arrives as a serialized intent extra. The screen holds a header (author
 * with avatar, or course name), the text, the images, a like button, a sync or private icon, and a
 * menu with copy plus delete for the user's own notes or report for other people's. onCreate looks
 * up views, binds the note, wires listeners, then connects the sync helper and registers on
 * EventBus; onDestroy undoes the last two. Matching NoteEvents replace the note field and refresh
 * the views. Report results come back through deliver under message code 76.
 */
package fm.jihua.kecheng.ui.activity.note;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.common.utils.AppLogger;
import fm.jihua.common.utils.Compatibility;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.adapter.CommonDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.BaseResult;
import fm.jihua.kecheng.rest.entities.eventbus.NoteEvent;
import fm.jihua.kecheng.rest.entities.notes.Note;
import fm.jihua.kecheng.rest.entities.notes.NoteImage;
import fm.jihua.kecheng.rest.entities.profile.MySelf;
import fm.jihua.kecheng.rest.service.RestService;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.activity.route.RouteHelper;
import fm.jihua.kecheng.ui.helper.DialogHelper;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.ui.helper.ImagePreviewHelper;
import fm.jihua.kecheng.ui.helper.KechengTimeHelper;
import fm.jihua.kecheng.ui.helper.ListDialogBuilder;
import fm.jihua.kecheng.ui.helper.SwipeBackHelper;
import fm.jihua.kecheng.ui.widget.CachedImageView;
import fm.jihua.kecheng.utils.CommonUtils;
import fm.jihua.kecheng.utils.DirManager;
import fm.jihua.kecheng.utils.ImageHlp;

import java.io.File;
import java.util.ArrayList;

public class NoteDetailActivity extends BaseActivity implements DataCallback {

    /**
     * The note being shown. onEvent can replace it, so the click handlers read this field when
     * tapped instead of keeping the note from creation time.
     */
    Note note;
    CommonDataAdapter dataAdapter;
    NoteSyncHelper syncHelper;
    ProgressBar progressBar;
    private GridView imageGrid;
    private NoteImageGridViewAdapter imageGridAdapter;
    /**
     * Final list that bindNote clears and refills from note.images on every rebind;
     * updateImageGrid hands it to the grid adapter and chooses the single-image or grid view from
     * its size.
     */
    private final ArrayList<NoteImage> images = new ArrayList<>();
    CachedImageView singleImage;
    private TextView userNameView;
    private TextView createdTimeView;
    private TextView contentView;
    private TextView courseNameView;
    private CachedImageView avatarView;
    private RelativeLayout menuLayout;
    private NoteLikeButton likeButton;
    private ImageView syncIcon;
    /**
     * Taken from the "show_course_name" extra. When true, updateUserInfo shows the course label in
     * place of the avatar and author name.
     */
    private boolean showCourseName = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs the activity_note_detail layout through SwipeBackHelper; the findViewById calls
        // in initActionBar depend on this running first.
        SwipeBackHelper.createSwipeBack(this, R.layout.activity_note_detail);
        // There is no null check, so the intent must carry a Note under "BUNDLE_KEY_NOTE".
        note = (Note) getIntent().getSerializableExtra("BUNDLE_KEY_NOTE");
        // 对于自己的笔记，再查一下注册SQLite中其版本，复制其图片
        boolean isMySelf = MySelf.isMySelf(note.getUserId());
        // Only the user's own notes get this lookup, and only when they have a server id (> 0) but
        // no local database id (<= 0). The lookup finds the local DAO copy by current user and
        // server id, and passes it to NotesHelper.copyImageFilePaths.
        if (isMySelf && note.getServerId() > 0 && note.getDatabaseId() <= 0) {
            App app = App.getInstance();
            Note localNote = app.getNoteDao().findByServerId(app.getCurrentUserId(), note.getServerId());
            NotesHelper.copyImageFilePaths(note, localNote);
        }

        showCourseName = getIntent().getBooleanExtra("show_course_name", false);
        images.clear();
        // Created before bindNote because updateImageGrid attaches this adapter to the grid.
        // bindListeners also needs it to set the picture listener.
        imageGridAdapter = new NoteImageGridViewAdapter(this, false, isMySelf);
        // Order matters: views must be found before bindNote and bindListeners touch them.
        initActionBar();
        bindNote();
        bindListeners();
        // The activity itself is the DataCallback, so results of dataAdapter.execute arrive in
        // deliver.
        dataAdapter = new CommonDataAdapter(this, this);
        syncHelper = new NoteSyncHelper(this);
        syncHelper.connect();
        // Registered only after the views are bound, so an incoming event can safely call bindNote
        // or updateSyncIcon.
        EventBus.getDefault().register(this); // register event bus
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this); // unbind event bus
        syncHelper.unbind();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initActionBar() {
        avatarView = (CachedImageView) findViewById(R.id.customTile);
        imageGrid = (GridView) findViewById(R.id.toolItemsGridView);
        singleImage = (CachedImageView) findViewById(R.id.singleImageView);
        userNameView = (TextView) findViewById(R.id.toolGroupLabel);
        createdTimeView = (TextView) findViewById(R.id.toolGroupText);
        contentView = (TextView) findViewById(R.id.noteContentText);
        courseNameView = (TextView) findViewById(R.id.courseNameText);
        likeButton = (NoteLikeButton) findViewById(R.id.likeButton);
        menuLayout = (RelativeLayout) findViewById(R.id.menuLayout);
        syncIcon = (ImageView) findViewById(R.id.syncIcon);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    /**
     * Refills images and rebinds every view from the current note. It runs once in onCreate, and
     * onEvent calls it again for event types other than add, update and remove.
     */
    private void bindNote() {
        images.clear();
        if (note.images != null) {
            for (NoteImage image : note.images) {
                images.add(image);
            }
        }
        // created_at is in seconds and is scaled to milliseconds in long arithmetic; for example
        // 1,500,000,000 becomes 1,500,000,000,000 with no int overflow.
        createdTimeView.setText(KechengTimeHelper.formatTime(note.created_at * 1000L, false));
        contentView.setText(note.getContent());
        // Empty content removes the text view from the layout (GONE) instead of showing a blank
        // line.
        if (CommonUtils.isEmpty(note.getContent())) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(note.getContent());
        }
        updateSyncIcon();
        imageGrid.setFocusable(false);
        updateImageGrid();
        updateUserInfo();
        likeButton.setFavorableItem(note);
        likeButton.setOnClickHost(((View) likeButton.getParent()));
    }

    /**
     * The icon starts INVISIBLE, which keeps its layout space. A pending upload takes precedence
     * over visibility value 3, so a note matching both shows the syncing drawable.
     */
    private void updateSyncIcon() {
        syncIcon.setVisibility(View.INVISIBLE);
        if (note.isNeedUpload()) {
            syncIcon.setVisibility(View.VISIBLE);
            syncIcon.setImageResource(R.drawable.syncing);
        } else if (note.visibility == 3) {
            syncIcon.setVisibility(View.VISIBLE);
            syncIcon.setImageResource(R.drawable.private_note_highlighter);
        }
    }

    private void updateUserInfo() {
        if (showCourseName) {
            courseNameView.setVisibility(View.VISIBLE);
            // A null course_name becomes an empty string, so the label is then just the note_text
            // string.
            String t = (note.course_name != null ? note.course_name : "");
            t += getResources().getString(R.string.note_text);
            courseNameView.setText(t);
            avatarView.setVisibility(View.GONE);
            userNameView.setVisibility(View.GONE);
        } else {
            userNameView.setVisibility(View.VISIBLE);
            userNameView.setText(note.getUserName());
            avatarView.setVisibility(View.VISIBLE);

            // The verified mark needs both a user object and is_verified; a missing user clears
            // the mark.
            if (note.getUser() != null && note.getUser().is_verified) {
                avatarView.setShowMark(true);
            } else {
                avatarView.setShowMark(false);
            }
            // A null or empty avatar URL leaves the avatar view's current image as it is.
            if (note.getUserAvtar() != null && !note.getUserAvtar().equals("")) {
                avatarView.setImageURI(Uri.parse(note.getUserAvtar()));
            }
            courseNameView.setVisibility(View.GONE);
        }
    }

    /**
     * Reattaches the adapter and picks a layout from the image count: 0 hides both views, 1 shows
     * the single large image, and 2 or more (e.g. 3) shows the grid.
     */
    private void updateImageGrid() {
        imageGrid.setAdapter(imageGridAdapter);
        imageGridAdapter.setItems(images);
        if (images != null && images.size() > 0) {
            if (images.size() == 1) {
                showSingleImage();
            } else {
                singleImage.setVisibility(View.GONE);
                imageGrid.setVisibility(View.VISIBLE);
            }
        } else {
            singleImage.setVisibility(View.GONE);
            imageGrid.setVisibility(View.GONE);
        }
    }

    /**
     * For the user's own notes, a local file from NotesHelper.findImageFile is preferred when it
     * exists. Otherwise, or for other users' notes, the first image's origin URL is loaded.
     */
    private void showSingleImage() {
        imageGrid.setVisibility(View.GONE);
        singleImage.setVisibility(View.VISIBLE);
        Uri uri = null;
        if (MySelf.isMySelf(note.getUserId())) {   // 如果是自己的图，优先尝试从私有目录加载
            File lf = NotesHelper.findImageFile(this, images.get(0));   // 私有路径 or 缓存目录的图
            if (lf != null && lf.exists()) {
                uri = Uri.fromFile(lf);
            }
        }
        if (uri == null) {
            uri = Uri.parse(images.get(0).getOriginUrl());
        }
        if (uri != null) {
            final Uri finalUri = uri;
            // The progress bar stays visible until Picasso reports success or error.
            progressBar.setVisibility(View.VISIBLE);
            Picasso.with(this)
                    .load(uri)
                    .placeholder(R.drawable.loading_image)
                    .into(singleImage, new Callback() {
                        @Override
                        public void onSuccess() {
                            progressBar.setVisibility(View.GONE);
                            // 对于自己的图，记得缓存在私有目录
                            if (MySelf.isMySelf(note.getUserId()) && "http".equals(finalUri.getScheme())) {
                                Drawable drawable = singleImage.getDrawable();
                                if (drawable != null && drawable instanceof BitmapDrawable) {
                                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                                    if (bitmap != null) {
                                        // The cache file name comes from the URL string. An
                                        // existing file is not rewritten; a new one is saved as
                                        // JPEG at quality 80.
                                        File imageFile = DirManager.getNoteImageFile(App.getInstance(), finalUri.toString());
                                        if (!imageFile.exists()) {
                                            ImageHlp.saveBitmapQuality(bitmap, imageFile.getPath(), Bitmap.CompressFormat.JPEG, 80);
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError() {
                            progressBar.setVisibility(View.GONE);
                            Hint.showRes(NoteDetailActivity.this, R.string.loading_image_failed);
                        }
                    });

        }
    }

    private void bindListeners() {
        // 笔记详情页弹出浏览页面，允许查看大图
        singleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early when CommonUtils.isDoubleClick reports a repeated tap.
                if (CommonUtils.isDoubleClick())
                    return;
                // The single image opens the gallery at index 0; grid taps further down pass the
                // tapped position instead.
                ImagePreviewHelper.startNoteImageViewer(NoteDetailActivity.this, note, null, 0, -1, false,
                        NoteImageGalleryActivity.class);
            }
        });
        imageGridAdapter.setPictureListener(new NoteImageGridViewAdapter.PictureListener() {
            @Override
            public void onPictureClick(NoteImage image, int position) {
                ImagePreviewHelper.startNoteImageViewer(NoteDetailActivity.this, note, null, position, -1, false,
                        NoteImageGalleryActivity.class);
            }

            @Override
            public void onAddClick() {
            }
        });
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a user object on the note, an avatar tap does nothing.
                if (note.getUser() != null) {
                    RouteHelper.openProfile(NoteDetailActivity.this, note.getUser());
                }
            }
        });
        menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ownership and content are checked at tap time, so a note replaced by an event
                // gets the right menu.
                final boolean mySelf = MySelf.isMySelf(note.getUserId());
                final boolean isEmptyContent = CommonUtils.isEmpty(note.content);
                ListDialogBuilder builder = new ListDialogBuilder(NoteDetailActivity.this);
                // The copy item appears only for non-empty content. Its handler checks
                // note.content again, because the note may have been replaced while the dialog was
                // open.
                if (!isEmptyContent) {
                    builder.addItem("复制", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!CommonUtils.isEmpty(note.content)) {
                                Compatibility.copyToClipboard(NoteDetailActivity.this, note.content);
                                Hint.showRes(NoteDetailActivity.this, R.string.copy_text_complete);
                            }
                        }
                    });
                }
                // One item slot serves both cases: delete for the user's own note, report for
                // anyone else's.
                builder.addItem(mySelf ? "删除" : "举报", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (mySelf) {
                                    deleteNote();
                                } else {
                                    showReportDialog();
                                }
                            }
                        }
                );
                builder.show();
            }
        });
    }

    /**
     * 确认后删除笔记并关闭页面
     */
    final void deleteNote() {
        // Captured as final because the dialog's click handler below uses it.
        final App app = App.getInstance();
        // 未同步完成的笔记需要等待云端同步后才能删除
        if (note.getSyncStatus() != 0 &&
                MySelf.isMySelf(note.getUserId()) && !syncHelper.updateSyncState(note.getDatabaseId())) {
            // A non-zero sync status on the user's own note blocks deletion unless
            // syncHelper.updateSyncState for its database id returns true; the user is then asked
            // to wait for cloud sync.
            Hint.showRes(NoteDetailActivity.this, R.string.please_wait_for_cloud_sync);
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.delete_relative_notes_title)
                .setMessage(R.string.delete_relative_notes_message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Status values other than 0 and 2 (for example 1) remove the row from the
                        // DAO. Status 0 or 2 keeps the row, sets it to 3 and writes it back.
                        if (note.getSyncStatus() != 2 && note.getSyncStatus() != 0) {
                            app.getNoteDao().removeNote(app.getCurrentUserId(), note);
                        } else {
                            note.setSyncStatus(3);
                            app.getNoteDao().updateNote(app.getCurrentUserId(), note);
                        }
                        // Runs in both branches above, after the DAO change.
                        NotesHelper.deleteNote(NoteDetailActivity.this, note);
                        if (syncHelper != null) {
                            // startOfflineService is started after the DAO change and
                            // NotesHelper.deleteNote.
                            syncHelper.startOfflineService();
                        }
                        // RESULT_OK and finish are posted 200 ms later on the main thread instead
                        // of running straight away.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setResult(RESULT_OK);
                                finish();
                            }
                        }, 200L);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }


    /**
     * 选择举报原因并提交举报
     */
    final void showReportDialog() {
        // The chosen index is sent as which + 1, so the first reason goes to the server as 1.
        // Request code 76 is what deliver switches on.
        String[] choices = getResources().getStringArray(R.array.reportReason);
        DialogHelper.showTitledChoiceDialog(this, getString(R.string.report), choices, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dataAdapter.execute(RestService.getInstance().reportItem(note.getId(), which + 1, "notes").client(BaseResult.class), 76);
                dialog.dismiss();
                // The progress dialog shown here is dismissed in deliver under code 76.
                UIUtil.showProgress(NoteDetailActivity.this);
            }
        });
    }

    @Override
    public void deliver(Message data) {
        // Any exception while handling the result is logged and not rethrown.
        try {
            switch (data.what) {
                case 76:
                    UIUtil.dismissProgress(NoteDetailActivity.this);
                    BaseResult result = (BaseResult) data.obj;
                    if (result != null && result.success) {
                        Hint.showRes(NoteDetailActivity.this, R.string.comment_reported);
                    } else {
                        // A failed or null result shows the server's notice when there is one, and
                        // otherwise the generic comment_failed string.
                        Hint.show(NoteDetailActivity.this, result != null && !CommonUtils.isEmpty(result.notice)
                                ? result.notice : getString(R.string.comment_failed));
                    }
                    break;
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }


    /********************************
     * EventBus processing
     ********************************/
    public void onEvent(NoteEvent event) {
        // Events without a note, or for another note, are ignored. Every other event replaces the
        // note, including remove. Add and update only refresh the sync icon, and remove rebinds nothing.
        if(event.getNote() != null && isSameNote(event.getNote())) {
            this.note = event.getNote();
            if (event.getType() == NoteEvent.Type.addSuccess || event.getType() == NoteEvent.Type.updateSuccess) {
                updateSyncIcon();
            } else if (event.getType() == NoteEvent.Type.remove) {
                // 笔记已删除，无需刷新
            }else {
                bindNote();
            }
        }
    }

    /**
     * Matches on database id when the current note has a positive one; otherwise it falls through
     * to the server id. For example, database id 0 and server id 42 match another note with server
     * id 42. When both ids are <= 0, nothing matches.
     */
    private boolean isSameNote(Note other) {
        if (note.getDatabaseId() > 0 && note.getDatabaseId() == other.getDatabaseId()) {
            return true;
        }
        return note.getServerId() > 0 && note.getServerId() == other.getServerId();
    }
}
