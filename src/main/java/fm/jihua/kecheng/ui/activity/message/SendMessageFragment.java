/*
 * Runs the message input panel: a text field, a send button, an emoji grid and a picture button,
 * all reporting to a MessageSendListener. Views are injected in onViewCreated before listeners are
 * wired, and the sticker receiver is registered between onStart and onStop. Text is
 * bracket-escaped before sending unless the field is tagged as an image, and pictures are
 * compressed before their path is passed on. Each switch between keyboard and emoji grid is
 * reported through onInputPanelToggled.
 */
package fm.jihua.kecheng.ui.activity.message;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import fm.jihua.common.utils.AppLogger;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.imagecompresser.CompressTaskInfo;
import fm.jihua.kecheng.imagecompresser.ImageCompressCallback;
import fm.jihua.kecheng.imagecompresser.ImageCompresser;
import fm.jihua.kecheng.ui.fragment.BaseFragment;
import fm.jihua.kecheng.ui.helper.DialogHelper;
import fm.jihua.kecheng.ui.helper.ImageProvider;
import fm.jihua.kecheng.ui.widget.EmojiGridContainer;
import fm.jihua.kecheng.utils.DirManager;

import java.io.File;
import java.util.List;

public class SendMessageFragment extends BaseFragment implements TextView.OnEditorActionListener {
    EditText mInputField;
    Button mSendButton;
    ImageButton mEmojiButton;
    EmojiGridContainer mEmojiGridContainer;
    ImageButton mBtnSentPicture;

    /**
     * Created on the first picture tap and null until then, which is why onActivityResult checks
     * it.
     */
    ImageProvider imageProvider;
    /**
     * Every listener calls this without a null check, so the host has to set it before the panel
     * is used.
     */
    MessageSendListener sendListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_send_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injection has to come before setupListeners, which reads every bound view.
        ButterKnife.inject(this, view);
        setupListeners();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (imageProvider!=null){
            // Forwards camera and gallery results so the provider can pass the picked file to its
            // callback.
            imageProvider.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mEmojiGridContainer.onHostResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop keeps the two calls paired; Android throws
        // IllegalArgumentException when unregistering a receiver that is not registered.
        registerStickerReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterStickerReceiver();
    }

    /**
     * NormalMessageFragment implements this by passing text and images to its factory and
     * scrolling to the bottom on toggles.
     */
    public interface MessageSendListener{
        void onTextSend(String msg);
        void onImageSend(String imagePath);
        void onInputPanelToggled();
    }

    /**
     * Closes both the emoji grid and the soft keyboard and restores the emoji icon; the picture
     * dialog calls it before opening the camera or the gallery.
     */
    public void hideEmojiPanel() {
        mEmojiGridContainer.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mInputField.getWindowToken(), 0);
        mEmojiButton.setBackgroundResource(R.drawable.chat_send_panel_emoji_button_selector);
    }

    private void setupListeners(){
        mBtnSentPicture.setVisibility(View.VISIBLE);

        mInputField.setOnEditorActionListener(this);
        // Tapping the field switches back to typing: the grid hides, the icon returns to emoji,
        // and the listener hears of the change.
        mInputField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmojiGridContainer.setVisibility(View.GONE);
                mEmojiButton.setBackgroundResource(R.drawable.chat_send_panel_emoji_button_selector);
                sendListener.onInputPanelToggled();
            }
        });
        // Gaining focus by any route also hides the grid, so the grid and the keyboard are not
        // shown together.
        mInputField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    mEmojiGridContainer.setVisibility(View.GONE);
                }
            }
        });
        mInputField.requestFocus(); // default ui
        // Enables send only while the field holds at least one character; clearing the field after
        // a send disables it again.
        mInputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length()>0) {
                    mSendButton.setEnabled(true);
                } else {
                    mSendButton.setEnabled(false);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // default ui
        mSendButton.setEnabled(false);
        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendInputText();
            }
        });
        // The icon shows the mode a tap switches to: the keyboard icon while the grid is open, the
        // emoji icon while typing.
        mEmojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mEmojiGridContainer.getVisibility()==View.GONE) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mInputField.getWindowToken(), 0);
                    mEmojiButton.setBackgroundResource(R.drawable.chat_send_panel_keyboard_button_selector);
                    // show the emoji grid shortly after hiding the keyboard
                    (mEmojiGridContainer).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mEmojiGridContainer.setVisibility(View.VISIBLE);
                        }
                    }, 100);
                } else{
                    // Closing the grid refocuses the field and shows the keyboard, so typing
                    // continues at once.
                    mEmojiGridContainer.setVisibility(View.GONE);
                    mInputField.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mInputField, 0);
                    mEmojiButton.setBackgroundResource(R.drawable.chat_send_panel_emoji_button_selector);
                }
                // Called in both branches; NormalMessageFragment reacts by scrolling to the newest
                // row.
                sendListener.onInputPanelToggled();
            }
        });
    }

    final void sendImage(String path) {
        sendListener.onImageSend(path);
    }

    /**
     * Empty text sends nothing and leaves the activity result unchanged.
     */
    final void sendInputText() {
        String msg = mInputField.getText().toString();
        if (!TextUtils.isEmpty(msg)) {
            // Auto escape if not sending image
            if (mInputField.getTag() != null && "image".equals(mInputField.getTag())) {
                // The image tag works once: clearing it here means the next typed message is
                // escaped again.
                mInputField.setTag(null);
            } else {
                // Escape brackets of the text sent by user
                msg = MessageTextUtils.escapeBrackets(msg);
            }
            // For user text, "a[b]" goes out as "a[[b]]", so it cannot match the whole-message
            // bracket pattern.
            sendMessage(msg);
            mInputField.setText(null);
            // Marks the host activity's result as OK once a message has been sent.
            getActivity().setResult(Activity.RESULT_OK);
        }
    }

    private void sendMessage(String msg) {
        AppLogger.info("try to send message: " + msg);
        sendListener.onTextSend(msg);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Only the send action from this field is consumed; any other action returns false, so
        // default handling applies.
        if (v == mInputField && actionId == EditorInfo.IME_ACTION_SEND){
            sendInputText();
            handled = true;
        }
        return handled;
    }

    @Override
    public boolean onBackPressed() {
        // Back first closes an open emoji grid and is consumed; the default handling runs only
        // when the grid is closed.
        if(mEmojiGridContainer.getVisibility()== View.VISIBLE){
            mEmojiGridContainer.setVisibility(View.GONE);
            mEmojiButton.setBackgroundResource(R.drawable.chat_send_panel_emoji_button_selector);
            return true;
        } else{
            return super.onBackPressed();
        }
    }

    /**
     * Refreshes the grid's stickers when a sticker_changed broadcast arrives while the fragment is
     * started.
     */
    private BroadcastReceiver stickerReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if ("sticker_changed".equals(intent.getAction())) {
                mEmojiGridContainer.onStickersChanged();
            }
        }
    };

    private void registerStickerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("sticker_changed");
        getActivity().registerReceiver(stickerReceiver, intentFilter);
    }

    private void unregisterStickerReceiver() {
        getActivity().unregisterReceiver(stickerReceiver);
    }

    void onSentPictureClick() {
        // The provider and its callback are built once and reused on later taps, with cropping
        // after capture and GIF keeping turned off.
        if (imageProvider==null) {
            imageProvider = new ImageProvider(this);
            imageProvider.setCropAfterCapture(false);
            imageProvider.setKeepGif(false);
            imageProvider.setCallback(new ImageProvider.ImageProviderCallback() {
                @Override
                public void onImageReady(File f) {
                    // A null or missing file is dropped; otherwise the image is compressed into
                    // the internal temp folder before it is sent.
                    if (f != null && f.exists()) {
                        ImageCompresser compresser = new ImageCompresser();
                        compresser.setResultCallback(new ImageCompressCallback.ResultCallback() {
                            @Override
                            public void onResult(List<CompressTaskInfo> resultList) {
                                // One task is submitted, so only the first result is read; a
                                // failed compression sends nothing.
                                if (resultList.size() > 0) {
                                    CompressTaskInfo result = resultList.get(0);
                                    if (result.isSuccess()) {
                                        sendImage(result.getResultPath());
                                    }
                                }
                            }
                        });
                        CompressTaskInfo info = new CompressTaskInfo(f.getAbsolutePath(), DirManager.getInternalImageTempDir(getActivity()).getPath());
                        info.setSize(1000, 1000);
                        info.setKeepOriginal(true);
                        compresser.compress(info);
                    }
                }

                @Override
                public void onError(ImageProvider.ErrorType t) {

                }
            });
        }

        // Item 0 opens the camera and item 1 the gallery, each after closing the emoji grid and
        // keyboard; any other index does nothing.
        DialogHelper.showListDialog(getActivity(), "选择图片", new String[]{"手机拍照", "本地图库选取"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        hideEmojiPanel();
                        imageProvider.takePhoto();
                        break;
                    case 1:
                        hideEmojiPanel();
                        imageProvider.chooseImage();
                        break;
                }
            }
        });
    }
}
