package fm.jihua.kecheng.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.entities.BaseResult;
import fm.jihua.kecheng.entities.feedback.FeedbackImageResult;
import fm.jihua.kecheng.entities.feedback.Question;
import fm.jihua.kecheng.entities.feedback.Questions;
import fm.jihua.kecheng.entities.feedbackbot.FeedbackBotMessageModel;
import fm.jihua.kecheng.entities.feedbackbot.FeedbackBotMessageModelDao;
import fm.jihua.kecheng.entities.feedbackbot.FeedbackBotViewMessage;
import fm.jihua.kecheng.net.DataManager;
import fm.jihua.kecheng.net.SimpleCallback;
import fm.jihua.kecheng.net.SimpleResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The conversation of the feedback assistant. Messages are kept in the FEEDBACK_BOT_MESSAGE_MODEL
 * table and shown newest last, 20 at a time. The assistant answers the frequent questions
 * (GET api/v1/questions, also offered as shortcut buttons) with their stored answers; any other
 * text or picture is sent to the team as feedback (POST api/v1/feedbacks, feedbacks/upload_image).
 * A message that could not be sent is marked failed and can be sent again.
 */
public class FeedbackBotDataSource {
    private static final int PAGE_SIZE = 20;
    /** what of the message posted to the handler of fetchShortCutButtons once the load has finished. */
    public static final int SHORTCUTS_LOADED = 0x3356;

    private final Context context;
    private final String userId;
    private final FeedbackBotDataSourceCallback callback;
    private final FeedbackBotMessageModelDao dao;
    private final List<FeedbackBotViewMessage> messages = new ArrayList<>();
    private final List<Question> questions = new ArrayList<>();
    private final ArrayList<String> shortCutButtons = new ArrayList<>();

    public FeedbackBotDataSource(Context context, Activity activity, String userId, String botId,
            FeedbackBotDataSourceCallback callback) {
        this.context = context;
        this.userId = userId;
        this.callback = callback;
        this.dao = App.getInstance().getDaoSession().getFeedbackBotMessageModelDao();
    }

    public List<FeedbackBotViewMessage> getMessages() {
        return messages;
    }

    public ArrayList<String> getShortCutButtons() {
        return shortCutButtons;
    }

    /** Shows the newest page of the stored conversation. */
    public void loadRecentMessages() {
        List<FeedbackBotMessageModel> page = dao.queryBuilder()
                .orderDesc(FeedbackBotMessageModelDao.Properties.MDate)
                .limit(PAGE_SIZE).list();
        Collections.reverse(page);
        messages.clear();
        for (FeedbackBotMessageModel model : page) {
            messages.add(new FeedbackBotViewMessage(model));
        }
        callback.onMessagesChanged();
    }

    /** Adds the page before the oldest shown message at the top. */
    public void loadEarlierMessages() {
        if (messages.isEmpty()) {
            loadRecentMessages();
            return;
        }
        Date oldest = messages.get(0).getDate();
        List<FeedbackBotMessageModel> page = dao.queryBuilder()
                .where(FeedbackBotMessageModelDao.Properties.MDate.lt(oldest))
                .orderDesc(FeedbackBotMessageModelDao.Properties.MDate)
                .limit(PAGE_SIZE).list();
        for (FeedbackBotMessageModel model : page) {
            messages.add(0, new FeedbackBotViewMessage(model));
        }
        callback.onHistoryLoaded();
    }

    /** Loads the frequent questions; their titles become the shortcut buttons. */
    public void fetchShortCutButtons(final Handler handler) {
        DataManager.getInstance().getFeedbackQuestions(new SimpleCallback<Questions>() {
            @Override
            public void onCallback(SimpleResponse<Questions> response) {
                if (!response.hasData() || !response.getData().success) {
                    if (handler != null) {
                        handler.sendEmptyMessage(SHORTCUTS_LOADED);
                    }
                    return;
                }
                Questions data = response.getData();
                List<Question> list = data.hotQuestions != null ? data.hotQuestions : data.questions;
                questions.clear();
                shortCutButtons.clear();
                if (list != null) {
                    for (Question question : list) {
                        questions.add(question);
                        shortCutButtons.add(question.title);
                    }
                }
                if (handler != null) {
                    handler.sendEmptyMessage(SHORTCUTS_LOADED);
                }
            }
        }, true, false, null);
    }

    /** The assistant has no reply feed of its own; this loads the questions it can answer. */
    public void fetchAdminReplies() {
        callback.setLoading(true);
        fetchShortCutButtons(new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                callback.setLoading(false);
            }
        });
    }

    public void sendText(String text, String senderId, String receiverId) {
        FeedbackBotMessageModel model = newMessage(senderId, text, null, null);
        save(model);
        answer(model, receiverId, !questions.isEmpty());
    }

    /**
     * A known question is answered at once; anything else goes on as feedback. A question asked
     * before the questions have loaded (a shortcut passed in when the screen opens) waits for them.
     */
    private void answer(final FeedbackBotMessageModel model, final String receiverId, boolean loaded) {
        Question question = findQuestion(model.getText());
        if (question != null) {
            save(newMessage(receiverId, System.getProperty("kecheng.server", "https://app.example") + question.content, null, null));
        } else if (!loaded) {
            fetchShortCutButtons(new Handler() {
                @Override
                public void handleMessage(android.os.Message msg) {
                    answer(model, receiverId, true);
                }
            });
        } else {
            submit(model);
        }
    }

    /** Sends a picture: it is uploaded, then its link is sent as feedback. */
    public void sendImage(String path, String mediaType) {
        FeedbackBotMessageModel model = newMessage(userId, null, mediaType, path);
        model.setMMediaUploading(true);
        save(model);
        upload(model);
    }

    /** Sends the failed message with this id again. */
    public void resendMessage(long messageId) {
        FeedbackBotMessageModel model = dao.load(messageId);
        if (model == null) {
            return;
        }
        model.setMSendFailed(false);
        model.setMShowNoNetworkTag(false);
        dao.update(model);
        refresh(model);
        if (model.getMediaSource() != null && model.getMediaSource().length() > 0) {
            upload(model);
        } else {
            submit(model);
        }
    }

    public void resendFromDb(long messageId) {
        resendMessage(messageId);
    }

    private FeedbackBotMessageModel newMessage(String senderId, String text, String mediaType, String mediaSource) {
        return new FeedbackBotMessageModel(senderId, senderId, new Date(), text, null, mediaType, mediaSource, null,
                null, null, false, false, 0);
    }

    private Question findQuestion(String text) {
        for (Question question : questions) {
            if (question.title != null && question.title.equals(text) && question.content != null) {
                return question;
            }
        }
        return null;
    }

    private void save(FeedbackBotMessageModel model) {
        dao.insertOrReplace(model);
        messages.add(new FeedbackBotViewMessage(model));
        callback.onMessagesChanged();
    }

    private void refresh(FeedbackBotMessageModel model) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMessageModel() == model
                    || model.getId() != null && model.getId().equals(messages.get(i).getMessageModel().getId())) {
                messages.set(i, new FeedbackBotViewMessage(model));
            }
        }
        callback.onMessagesChanged();
    }

    private void markFailed(FeedbackBotMessageModel model) {
        model.setMSendFailed(true);
        model.setMShowNoNetworkTag(!CommonUtils.isNetworkAvailable(context));
        model.setMMediaUploading(false);
        dao.update(model);
        refresh(model);
    }

    private void submit(final FeedbackBotMessageModel model) {
        callback.setLoading(true);
        DataManager.getInstance().submitFeedback(new SimpleCallback<BaseResult>() {
            @Override
            public void onCallback(SimpleResponse<BaseResult> response) {
                callback.setLoading(false);
                if (!response.hasData() || !response.getData().success) {
                    markFailed(model);
                }
            }
        }, -1, "assistant", model.getText(), null, null, 0, 0);
    }

    private void upload(final FeedbackBotMessageModel model) {
        callback.setLoading(true);
        DataManager.getInstance().uploadFeedbackImage(new SimpleCallback<FeedbackImageResult>() {
            @Override
            public void onCallback(SimpleResponse<FeedbackImageResult> response) {
                callback.setLoading(false);
                if (!response.hasData() || !response.getData().success) {
                    markFailed(model);
                    return;
                }
                model.setMMediaUploading(false);
                model.setMUpYunFileName(response.getData().feedback_url);
                dao.update(model);
                refresh(model);
                DataManager.getInstance().submitFeedback(new SimpleCallback<BaseResult>() {
                    @Override
                    public void onCallback(SimpleResponse<BaseResult> result) {
                        if (!result.hasData() || !result.getData().success) {
                            markFailed(model);
                        }
                    }
                }, -1, "assistant", response.getData().feedback_url, null, null, 0, 0);
            }
        }, new File(model.getMediaSource()));
    }
}
