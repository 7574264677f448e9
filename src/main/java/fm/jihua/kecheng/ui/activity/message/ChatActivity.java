package fm.jihua.kecheng.ui.activity.message;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import fm.jihua.chat.service.Message;
import fm.jihua.chat.service.MessageText;
import fm.jihua.chat.service.aidl.IChatManager;
import fm.jihua.chat.service.aidl.IXmppFacade;
import fm.jihua.chat.utils.DatabaseHelper;
import fm.jihua.common.utils.AppLogger;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.BeemService;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.data.utils.ChatUserUtil;
import fm.jihua.kecheng.rest.adapter.CommonDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.ChatImageResult;
import fm.jihua.kecheng.rest.entities.profile.User;
import fm.jihua.kecheng.rest.entities.profile.UserDetailsResult;
import fm.jihua.kecheng.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A 1:1 chat. The other side comes as the intent's data, "xmpp:name@chat.example". The history is
 * read from the chat database, so it is there again when the screen is opened anew; new messages
 * are stored by BeemService, which announces them with "intent_action_new_chat_message", and
 * sent ones go out through the bound service's chat manager. Sending a message sets RESULT_OK.
 */
public class ChatActivity extends BaseActivity implements MessageFactory, ServiceConnection {
    /** Messages read per page of history. */
    static final int PAGE_SIZE = 20;
    /** The account whose announcements and pushes users get; its chat is read-only. */
    public static final String SYSTEM_CHAT_NAME = "60";

    String jid;
    User your;
    BaseMessageFragment messageFragment;
    SendMessageFragment sendFragment;
    IXmppFacade facade;
    DatabaseHelper databaseHelper;
    /** The newest message shown; newer ones are read when the service announces them. */
    int lastMessageId;
    boolean resumed;

    private final BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadNewMessages();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        jid = parseJid(getIntent().getData());
        if (jid == null) {
            AppLogger.logWarn("chat opened without a jid");
            finish();
            return;
        }
        setContentView(R.layout.chat_activity);
        databaseHelper = App.getInstance().getDatabaseHelper();

        String chatName = User.getChatNameFromJid(jid);
        your = ChatUserUtil.getInstance().getUser(chatName);
        if (your == null) {
            your = new User();
            your.chat_name = chatName;
            // the other side's details (kept in ChatUserUtil) give the title and their messages a name
            new CommonDataAdapter(this, new DataCallback() {
                @Override
                public void deliver(android.os.Message msg) {
                    UserDetailsResult result = (UserDetailsResult) msg.obj;
                    if (msg.what == 4 && result != null && result.success && result.user != null && result.user.name != null) {
                        your = result.user;
                        setTitle(your.name);
                        messageFragment.updateUsers(App.getInstance().getCurrentUser(), your);
                    }
                }
            }).loadUserDetailsAndNotify(chatName);
        }
        setTitle(your.name != null ? your.name : chatName);

        if (savedInstanceState != null) {
            messageFragment = (BaseMessageFragment) getSupportFragmentManager().findFragmentById(R.id.chat_messages_container);
            sendFragment = (SendMessageFragment) getSupportFragmentManager().findFragmentById(R.id.chat_send_container);
        }
        if (messageFragment == null) {
            // The system account only sends: its pushes are listed newest first, with no input.
            if (isSystemChat()) {
                messageFragment = new SystemPushFragment();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.chat_messages_container, messageFragment)
                        .commitNow();
            } else {
                messageFragment = new NormalMessageFragment();
                sendFragment = new SendMessageFragment();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.chat_messages_container, messageFragment)
                        .replace(R.id.chat_send_container, sendFragment)
                        .commitNow();
            }
        }
        if (sendFragment != null) {
            sendFragment.sendListener = (NormalMessageFragment) messageFragment;
        }
        messageFragment.updateUsers(App.getInstance().getCurrentUser(), your);

        bindService(new Intent(this, BeemService.class), this, Context.BIND_AUTO_CREATE);
    }

    /** The fragments have their views from onStart on: the history is shown then. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (jid != null) {
            loadHistory();
        }
    }

    /** "xmpp:a@chat.example" (or "xmpp://a@chat.example") gives "a@chat.example". */
    static String parseJid(Uri data) {
        if (data == null) {
            return null;
        }
        String part = data.getSchemeSpecificPart();
        if (part == null) {
            return null;
        }
        while (part.startsWith("/")) {
            part = part.substring(1);
        }
        return part.length() == 0 ? null : Message.toBareJid(part);
    }

    public String getJid() {
        return jid;
    }

    boolean isSystemChat() {
        return SYSTEM_CHAT_NAME.equals(User.getChatNameFromJid(jid));
    }

    public BaseMessageFragment getMessageFragment() {
        return messageFragment;
    }

    /** The newest page of the conversation. */
    void loadHistory() {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        List<Message> page = databaseHelper.queryConversation(db, jid, 0, PAGE_SIZE);
        lastMessageId = page.isEmpty() ? 0 : page.get(0).getId();
        messageFragment.setMessages(toMessageTexts(page), true);
        databaseHelper.markConversationRead(db, jid);
    }

    /** Shows the messages stored since the newest one shown. */
    void loadNewMessages() {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        for (Message message : databaseHelper.queryConversationAfter(db, jid, lastMessageId)) {
            lastMessageId = Math.max(lastMessageId, message.getId());
            onMessageReceived(new MessageText(message));
        }
        databaseHelper.markConversationRead(db, jid);
    }

    static List<MessageText> toMessageTexts(List<Message> messages) {
        List<MessageText> texts = new ArrayList<MessageText>();
        for (Message message : messages) {
            texts.add(new MessageText(message));
        }
        return texts;
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(newMessageReceiver,
                new IntentFilter("intent_action_new_chat_message"));
        loadNewMessages();
        resumed = true;
        setOpenedChat(jid);
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(newMessageReceiver);
        resumed = false;
        setOpenedChat(null);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (jid != null) {
            unbindService(this);
        }
        super.onDestroy();
    }

    private void setOpenedChat(String openedJid) {
        if (facade == null) {
            return;
        }
        try {
            IChatManager chatManager = facade.getChatManager();
            chatManager.setOpenedChat(openedJid);
            if (openedJid != null) {
                chatManager.markRead(openedJid);
            }
        } catch (RemoteException e) {
            AppLogger.logException(e);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        facade = IXmppFacade.Stub.asInterface(service);
        if (facade == null) {
            return;
        }
        try {
            if (!facade.isAuthenticated()) {
                facade.connect();
            }
        } catch (RemoteException e) {
            AppLogger.logException(e);
        }
        if (resumed) {
            setOpenedChat(jid);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        facade = null;
    }

    // ---- MessageFactory

    /** w messages are shown; reads the h older ones before them. */
    @Override
    public void onSizeChanged(int w, int h) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        List<Message> older = databaseHelper.queryConversationPage(db, jid, w, h);
        if (!older.isEmpty()) {
            messageFragment.setMessages(toMessageTexts(older), false);
        }
    }

    @Override
    public void onMessageReceived(MessageText msgText) {
        messageFragment.upsertMessage(msgText);
        if (!isSystemChat()) {
            messageFragment.scrollToBottom();
        }
    }

    @Override
    public void onTextSent(String msg) {
        Message sent = null;
        if (facade != null) {
            try {
                sent = facade.getChatManager().sendMessage(jid, msg);
            } catch (RemoteException e) {
                AppLogger.logException(e);
            }
        }
        if (sent == null) {
            Toast.makeText(this, R.string.chat_not_connected, Toast.LENGTH_SHORT).show();
            return;
        }
        lastMessageId = Math.max(lastMessageId, sent.getId());
        onMessageReceived(new MessageText(sent));
        setResult(RESULT_OK);
    }

    /** The picked image is uploaded; its address goes out as a message, "[url]", which the rows show as the image. */
    @Override
    public void onImageReady(Uri imageUri) {
        new CommonDataAdapter(this, new DataCallback() {
            @Override
            public void deliver(android.os.Message msg) {
                ChatImageResult result = (ChatImageResult) msg.obj;
                if (result != null && result.success) {
                    onTextSent("[" + result.getUrl() + "]");
                } else {
                    Toast.makeText(ChatActivity.this, R.string.chat_image_not_sent, Toast.LENGTH_SHORT).show();
                }
            }
        }).uploadChatImage(imageUri.getPath());
    }
}
