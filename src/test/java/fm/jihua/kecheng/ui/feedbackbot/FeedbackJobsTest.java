package fm.jihua.kecheng.ui.feedbackbot;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import backend.Backend;

import butterknife.internal.DebouncingOnClickListener;

import com.google.gson.JsonObject;
import com.lzy.imagepicker.ui.ImageGridActivity;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.entities.feedback.ClassifyOfQuestion;
import fm.jihua.kecheng.rest.entities.feedback.Feedback;
import fm.jihua.kecheng.rest.entities.feedback.Question;
import fm.jihua.kecheng.ui.activity.setting.AboutActivity;
import fm.jihua.kecheng.ui.activity.setting.feedback.FeedbackChatActivity;
import fm.jihua.kecheng.ui.activity.setting.feedback.QuestionAndFeedBackActivity;
import fm.jihua.kecheng.ui.activity.setting.feedback.QuestionsFragment;
import fm.jihua.kecheng.ui.wallet.WalletJobsTest;
import fm.jihua.kecheng.utils.FeedbackBotDataSource;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static fm.jihua.kecheng.ui.activity.secretpost.BbsJobsTest.waitFor;

/** The FAQ (both generations) and new feedback with a picture, the plain feedback form, the assistant's common cases and the bot conversation. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobsTest {

    private static String seeded;

    @Before
    public void signIn() throws Exception {
        // a click debounced in an earlier test is let go only by a runnable that the looper reset dropped
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        WalletJobsTest.signUp("137" + (10000000 + (int) (Math.random() * 89999999)));
        if (!Backend.start().equals(seeded)) { // the FAQ of this stand-in, once
            Backend.get().addQuestion("导入课表失败怎么办", "/web/faq/import", "导入", true);
            Backend.get().addQuestion("如何修改学期", "/web/faq/semester", "学期", false);
            seeded = Backend.start();
        }
    }

    static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static List<JsonObject> feedbacks() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : Backend.get().received()) {
            if ("feedback".equals(e.get("kind").getAsString())) out.add(e);
        }
        return out;
    }

    /**
     * Answers the image picker the screen has just opened as the user and the system would: the
     * picker screen hands on to the system's gallery, where a width x height picture is picked.
     */
    public static void pickImage(Activity screen, int width, int height) throws Exception {
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class, picker.intent).setup().get();
        ShadowActivity.IntentForResult gallery = shadowOf(grid).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        File png = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "gallery-" + width + "x" + height + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(grid).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertTrue(grid.isFinishing());
        shadowOf(screen).receiveResult(picker.intent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
    }

    @Test
    public void faqOpensAnswersAndCategories() throws Exception {
        MyFeedbackActivity faq = Robolectric.buildActivity(MyFeedbackActivity.class, new Intent()).setup().get();
        RecyclerView hot = (RecyclerView) faq.findViewById(R.id.hot_list);
        RecyclerView categories = (RecyclerView) faq.findViewById(R.id.category_list);
        waitFor(() -> hot.getAdapter().getItemCount() == 1 && categories.getAdapter().getItemCount() == 2);

        row(hot, 0).performClick();
        Intent answer = shadowOf(faq).getNextStartedActivity();
        assertEquals(QuestionDetailActivity.class.getName(), answer.getComponent().getClassName());
        assertEquals(Backend.start() + "/web/faq/import", answer.getStringExtra("URL"));
        Robolectric.buildActivity(QuestionDetailActivity.class, answer).setup();

        row(categories, 1).performClick();
        MyFeedbackActivity category = Robolectric.buildActivity(MyFeedbackActivity.class, shadowOf(faq).getNextStartedActivity()).setup().get();
        RecyclerView inCategory = (RecyclerView) category.findViewById(R.id.hot_list);
        waitFor(() -> inCategory.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, category.findViewById(R.id.category_list).getVisibility());
    }

    @Test
    public void earlierFaqListsTheHotQuestionsAndTheCategories() throws Exception {
        // the earlier about screen's feedback row (the earlier settings that open it are left out of the build)
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.on_feedback_click).performClick();
        QuestionAndFeedBackActivity faq = Robolectric.buildActivity(QuestionAndFeedBackActivity.class, shadowOf(about).getNextStartedActivity()).setup().get();
        View page = null;
        for (Fragment f : faq.getSupportFragmentManager().getFragments()) {
            page = f instanceof QuestionsFragment ? f.getView() : page;
        }
        ListView hot = (ListView) page.findViewById(R.id.list_view);
        GridView categories = (GridView) page.findViewById(R.id.grid_view);
        waitFor(() -> hot.getAdapter().getCount() == 1 && categories.getAdapter().getCount() == 2);
        assertEquals("导入课表失败怎么办", ((Question) hot.getAdapter().getItem(0)).title);
        ClassifyOfQuestion term = (ClassifyOfQuestion) categories.getAdapter().getItem(1);
        assertEquals("学期", term.name);
        assertEquals("如何修改学期", term.questions[0].title);
    }

    // An earlier feedback thread, opened as its list opens it: the emoji panel's checked tab shows its selected icon.
    @Test
    public void theEmojiPanelOfAFeedbackThreadMarksTheCheckedTab() throws Exception {
        Feedback thread = new Feedback(1, "闹钟不响", "0");
        thread.content = "闹钟不响";
        FeedbackChatActivity chat = Robolectric.buildActivity(FeedbackChatActivity.class, new Intent().putExtra("feedback", thread)).setup().get();
        chat.findViewById(R.id.emoji_toggle).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        LinearLayout tabs = (LinearLayout) chat.findViewById(R.id.facesContainer);
        tabs.getChildAt(1).performClick(); // the emoticon tab
        assertEquals(R.drawable.avatar_icon_emoji, shadowOf(((ImageView) tabs.getChildAt(0).findViewById(R.id.imageIcon)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.avatar_icon_yanwenzi_selected, shadowOf(((ImageView) tabs.getChildAt(1).findViewById(R.id.imageIcon)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void newFeedbackWithAPictureIsUploadedAndSent() throws Exception {
        MyFeedbackActivity faq = Robolectric.buildActivity(MyFeedbackActivity.class, new Intent()).setup().get();
        faq.findViewById(R.id.feedback).performClick();
        NewFeedbackActivity form = Robolectric.buildActivity(NewFeedbackActivity.class, shadowOf(faq).getNextStartedActivity()).setup().get();
        RecyclerView kinds = (RecyclerView) form.findViewById(R.id.list);
        waitFor(() -> kinds.getAdapter().getItemCount() == 4);
        row(kinds, 1).findViewById(R.id.text).performClick(); // "bug": no import questions asked

        form.findViewById(R.id.choose_image).performClick();
        pickImage(form, 40, 30);
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife take the next click

        ((EditText) form.findViewById(R.id.feedback_ex)).setText("换学期后课表空了");
        ((EditText) form.findViewById(R.id.contact_ex)).setText("13700000000");
        form.findViewById(R.id.confirm).performClick();
        waitFor(form::isFinishing);
        List<JsonObject> sent = feedbacks();
        JsonObject last = sent.get(sent.size() - 1);
        assertEquals("换学期后课表空了", last.get("content").getAsString());
        assertTrue(last.has("image_url"));
    }

    @Test
    public void feedbackWithoutContactIsNotSent() throws Exception {
        NewFeedbackActivity form = Robolectric.buildActivity(NewFeedbackActivity.class, new Intent()).setup().get();
        int before = feedbacks().size();
        ((EditText) form.findViewById(R.id.feedback_ex)).setText("内容");
        form.findViewById(R.id.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("联系方式不能为空！", ShadowToast.getTextOfLatestToast());
        assertEquals(before, feedbacks().size());
        assertFalse(form.isFinishing());
    }

    @Test
    public void theFeedbackFormSendsItsTextAndContact() throws Exception {
        FeedbackActivity form = Robolectric.buildActivity(FeedbackActivity.class, new Intent()).setup().get();
        ((EditText) form.findViewById(R.id.feedback_ex)).setText("闹钟不响");
        ((EditText) form.findViewById(R.id.contact_ex)).setText("13700000000");
        form.findViewById(R.id.confirm).performClick();
        waitFor(form::isFinishing);
        List<JsonObject> sent = feedbacks();
        assertEquals("闹钟不响", sent.get(sent.size() - 1).get("content").getAsString());
        assertEquals("13700000000", sent.get(sent.size() - 1).get("contact").getAsString());
    }

    @Test
    public void assistantAnswersACommonCaseAndPassesOtherQuestionsOn() throws Exception {
        FeedbackCommonCaseActivity cases = Robolectric.buildActivity(FeedbackCommonCaseActivity.class, new Intent()).setup().get();
        RecyclerView questions = (RecyclerView) cases.findViewById(R.id.questions);
        waitFor(() -> questions.getAdapter().getItemCount() == 3); // header, the hot question, footer
        row(questions, 1).findViewById(R.id.parent).performClick();
        Intent open = shadowOf(cases).getNextStartedActivity();
        assertEquals("导入课表失败怎么办", open.getStringExtra(FeedbackBotActivity.SHORT_TEXT_EXTRA));
        FeedbackBotActivity bot = Robolectric.buildActivity(FeedbackBotActivity.class, open).setup().get();
        FeedbackBotDataSource source = ReflectionHelpers.getField(bot, "dataSource");
        waitFor(() -> source.getMessages().size() >= 2);
        assertEquals(Backend.start() + "/web/faq/import", source.getMessages().get(source.getMessages().size() - 1).getText());

        int before = feedbacks().size();
        ((EditText) bot.findViewById(R.id.input_text)).setText("闹钟不响");
        bot.findViewById(R.id.send_message_button).performClick();
        waitFor(() -> feedbacks().size() == before + 1);
        assertEquals("闹钟不响", feedbacks().get(before).get("content").getAsString());
    }

    // The earlier assistant (nothing in the program starts it) offers the FAQ as buttons; a tapped one is answered with its page.
    @Test
    public void earlierAssistantOffersTheFaqAsButtonsAndAnswersATappedOne() throws Exception {
        fm.jihua.kecheng.ui.activity.feedbackbot.FeedbackBotActivity bot = Robolectric.buildActivity(
                fm.jihua.kecheng.ui.activity.feedbackbot.FeedbackBotActivity.class, new Intent()).setup().get();
        LinearLayout shortcuts = (LinearLayout) bot.findViewById(R.id.shortcut_buttons_list);
        waitFor(() -> shortcuts.getChildCount() == 1);
        assertEquals("导入课表失败怎么办", ((Button) shortcuts.getChildAt(0)).getText().toString());
        shortcuts.getChildAt(0).performClick();
        FeedbackBotDataSource source = ReflectionHelpers.getField(bot, "dataSource");
        waitFor(() -> source.getMessages().size() == 2);
        assertEquals(Backend.start() + "/web/faq/import", source.getMessages().get(1).getText());
    }

    // A gallery that answers with a file link rather than a media entry leaves the assistant open.
    @Test
    public void aPictureGivenAsAFileLinkLeavesTheAssistantOpen() throws Exception {
        FeedbackBotActivity bot = Robolectric.buildActivity(FeedbackBotActivity.class, new Intent()).setup().get();
        bot.findViewById(R.id.send_image_button).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(bot).getNextStartedActivityForResult();
        File png = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "bot.png");
        shadowOf(bot).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertFalse(bot.isFinishing());
    }

    @Test
    public void theTypingIndicatorGoesOnceTheAssistantHasAnswered() throws Exception {
        FeedbackBotActivity bot = Robolectric.buildActivity(FeedbackBotActivity.class, new Intent()).setup().get();
        bot.setLoading(true); // as the data source does while an answer takes longer than half a second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNotNull(bot.findViewById(R.id.typing_indicator));
        bot.setLoading(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(bot.findViewById(R.id.typing_indicator));
    }
}
