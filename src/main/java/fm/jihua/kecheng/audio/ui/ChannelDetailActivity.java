/*
 * Shows one audio channel's details and lets the user try it or subscribe to it.
 * startProgressTimer reads the channel id from the intent and asks CommonDataAdapter for the
 * channel and its lessons. The adapter answers through deliver, whose what code selects the
 * channel reply, the lessons reply or the charge reply. A charge reply either completes the
 * subscription at once or opens PaymentActivity, whose outcome returns in onActivityResult. The
 * activity also binds the player service and keeps the action bar's play indicator in step with
 * the media controller.
 */
package fm.jihua.kecheng.audio.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.app.AppCompatDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.pingplusplus.android.PaymentActivity;

import de.greenrobot.event.EventBus;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.audio.adapter.LastLessonsAdapter;
import fm.jihua.kecheng.audio.bean.Channel;
import fm.jihua.kecheng.audio.bean.ChannelLessons;
import fm.jihua.kecheng.audio.bean.Lesson;
import fm.jihua.kecheng.audio.event.DataSetChangeEvent;
import fm.jihua.kecheng.audio.ui.view.AudioActionBar;
import fm.jihua.kecheng.audio.utils.AudioUtils;
import fm.jihua.kecheng.cbpath.view.ui.cutom.ScrollListView;
import fm.jihua.kecheng.rest.adapter.CommonDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.utils.CommonUtils;
import fm.jihua.kecheng.utils.MonitorUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelDetailActivity extends PlayBaseActivity implements AdapterView.OnItemClickListener,DataCallback {


    /**
     * Tags the PaymentActivity launch so onActivityResult can tell its result apart from other
     * results.
     */
    int requestCode = 1;
    /**
     * Stays -1 when the intent has no channel_id, and in that case startProgressTimer sends no
     * request.
     */
    private int channelId;
    /**
     * Set only by a successful channel reply in deliver; the pay and attempt taps and both
     * subscription paths read its id and title.
     */
    private Channel channel;

    TextView titleTv;
    TextView subTitleTv;
    TextView numTv;
    WebView introWebView;
    TextView subInfoTv;

    ScrollListView lastListView;
    LinearLayout bottomLayout;
    TextView valueTv;
    ScrollView scrollView;
    TextView freeTx;
    RelativeLayout detailLayout;
    LinearLayout loadErrorLayout;
    Button reloadBtn;

    /**
     * One handler for the reload, attempt and pay views wired up by the view injector, told apart
     * by view id.
     */
    public void onClick(View view){
        switch (view.getId()){
            case R.id.reload_button:
                // Retrying sends the same two requests that startProgressTimer sends, so both
                // replies come back through deliver and each one hides the loading indicator.
                if(CommonUtils.isNetworkAvailable(this)){
                    loadErrorLayout.setVisibility(View.GONE);
                    detailLayout.setVisibility(View.VISIBLE);
                    commonDataAdapter.getChannelDetail(channelId);
                    commonDataAdapter.getChannelLessons(channelId,1);
                    UIUtil.showLoading(ChannelDetailActivity.this);
                }else{
                    Toast.makeText(ChannelDetailActivity.this,"请检查网络",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.attempt:
                MonitorUtils.getInstance().trackEvent("radio_click_audition_android", String.valueOf(channel.id));
                Intent intent1 = new Intent(this,LessonListActivity.class);
                intent1.putExtra("channel_id",channelId);
                startActivity(intent1);
                break;
            case R.id.pay:
                MonitorUtils.getInstance().trackEvent("radio_click_pay_android", String.valueOf(channel.id));
                // A fee of zero skips the payment dialog and asks for a charge directly, using the
                // pay channel chosen last (WeChat unless the dialog changed it); the reply comes
                // back as the charge case in deliver.
                if(channel.total_fee==0){
                    commonDataAdapter.createChannelCharge(channel.id,wxSelected?"wx":"alipay");
                }else{
                    showPayDialog();
                }
                break;
        }
    }

    /**
     * MIME type passed to WebView.loadData for the channel introduction HTML.
     */
    final String contentType = "text/html; charset=UTF-8";
    private CommonDataAdapter commonDataAdapter;
    /**
     * Backs the list adapter directly, so deliver adds rows here and then notifies the adapter.
     */
    private List<Lesson> lessons =new ArrayList<>();
    private LastLessonsAdapter lastLessonsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_detail);
        ButterKnife.inject(this);
        startProgressTimer();
        bindPlayerService();
    }

    /**
     * Must run after ButterKnife.inject, because it uses lastListView and the two status layouts.
     * With a network and a valid id, it shows the detail layout and sends the channel and lessons
     * requests. Without a network, it shows the error layout, whose reload button retries through
     * onClick.
     */
    public void startProgressTimer() {
        if(getIntent()!=null){
            channelId = getIntent().getIntExtra("channel_id",-1);
        }
        commonDataAdapter = new CommonDataAdapter(this,this);
        lastLessonsAdapter = new LastLessonsAdapter(lessons,this);
        lastListView.setAdapter(lastLessonsAdapter);
        lastListView.setOnItemClickListener(this);

        if(CommonUtils.isNetworkAvailable(this)){
            // With a network but no id, neither layout's visibility is changed here.
            if(channelId!=-1){
              loadErrorLayout.setVisibility(View.GONE);
                detailLayout.setVisibility(View.VISIBLE);
                commonDataAdapter.getChannelDetail(channelId);
                commonDataAdapter.getChannelLessons(channelId,1);
                UIUtil.showLoading(this);
            }
        }else{
            loadErrorLayout.setVisibility(View.VISIBLE);
            detailLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the header from channel and chooses the price text by fee. A total_fee above zero is
     * shown as a paid price and exactly zero as free; a negative fee leaves freeTx and valueTv
     * untouched. The bottom bar is hidden once the channel is paid.
     */
    private void bindChannelInfo() {
        titleTv.setText(channel.title);
        subTitleTv.setText(channel.subtitle);
        numTv.setText("订阅 "+channel.subscribers_count);
        introWebView.setVisibility(View.GONE);
        introWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        introWebView.loadData(channel.introduction,
                contentType, null);
        introWebView.setVisibility(View.VISIBLE);
        subInfoTv.setText(channel.attention);
        if(channel.total_fee>0){
            //收费
            freeTx.setText("免费试听");
            String temp = "订阅: ¥ "+channel.price_text;
            // A slash in price_text selects the styled branch; without one, the price is built
            // from total_fee alone.
            int pos = temp.indexOf("/");
            if(pos==-1){
                //没有斜杠
                if(channel.total_fee%100==0){
                    valueTv.setText("订阅：¥ "+channel.total_fee/100);
                }else{
                    valueTv.setText("订阅：¥ "+channel.total_fee/100.0);
                }
            }else{
                //有斜杠
                SpannableString spannableString = new SpannableString(temp);
                // Only the text from the slash to the end gets the audio_text_size size. For a
                // price_text of 30/month the span covers /month, and the part before the slash
                // keeps the view's own size.
                AbsoluteSizeSpan displaySpan = new AbsoluteSizeSpan(hostContext.getResources().getDimensionPixelOffset(R.dimen.audio_text_size));
                spannableString.setSpan(displaySpan, pos, temp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                valueTv.setText(spannableString);
            }
        }else if(channel.total_fee==0){
            //免费
            freeTx.setText("试听");
            valueTv.setText(" 免费订阅");
        }
        if(channel.paid){
            bottomLayout.setVisibility(View.GONE);
        }else{
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void deliver(Message msg) {
        // Reply codes from CommonDataAdapter: 186 carries a Channel, 187 a ChannelLessons, and 188
        // the charge reply as a raw String.
        switch (msg.what){
            case 186:
                Channel data = (Channel)msg.obj;
                if(data!=null&&data.success){
                    channel=data;
                    bindChannelInfo();

                }
                // Runs whether or not the reply succeeded; with two requests in flight, the first
                // reply to arrive hides the single loading indicator.
                UIUtil.hideLoading(this);
                break;
            case 187:
                ChannelLessons channelData = (ChannelLessons)msg.obj;
                if(channelData!=null&&channelData.success){
                    // Keeps at most the first three lessons: a reply with five lessons adds
                    // indexes 0 to 2, and a reply with two adds both.
                    if(channelData.lessons.size()<=3){
                        lessons.addAll(channelData.lessons);
                    }else{
                        for(int i=0;i<3;i++){
                            lessons.add(channelData.lessons.get(i));
                        }
                    }
                    lastLessonsAdapter.notifyDataSetChanged();
                }
                UIUtil.hideLoading(this);
                break;
            case 188:
                String responseString = (String)msg.obj;
                // An empty reply, or one that is not a successful JSON reply, counts as a failed
                // subscription.
                if (!TextUtils.isEmpty(responseString)) {
                    String data1 = null;
                    boolean subscribed = false;
                    try {
                        // A reply with no "charge" object throws here and leaves data1 null. That
                        // is taken as an immediate subscription with no payment step, if the
                        // reply says it succeeded.
                        JSONObject reply = new JSONObject(responseString);
                        subscribed = reply.optBoolean("success");
                        data1 = reply.getJSONObject("charge").toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A charge object means payment is still owed, so the reply goes to
                    // PaymentActivity whatever its success flag says; the outcome comes back in
                    // onActivityResult under requestCode.
                    if(data1!=null){
                        Intent intent = new Intent(ChannelDetailActivity.this, PaymentActivity.class);
                        intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", data1);
                        startActivityForResult(intent, requestCode);
                    }else if(!subscribed){
                        showToast("订阅失败", R.drawable.pop_fail);
                    }else{
                        showToast("订阅成功",R.drawable.pop_success);
                        EventBus.getDefault().post(new DataSetChangeEvent());
                        MonitorUtils.getInstance().trackValueEvent("subscribe_android",""+channel.id);
                        Intent lesson = new Intent(ChannelDetailActivity.this,LessonListActivity.class);
                        lesson.putExtra("channel_name",channel.title);
                        lesson.putExtra("channel_id",channel.id);
                        lesson.putExtra("channel_pic", channel.cover_image_url);
                        // This screen closes before the lesson list opens, so pressing back from
                        // the list skips the detail page.
                        finish();
                        startActivity(lesson);
                    }

                } else {
                    showToast("订阅失败", R.drawable.pop_fail);
                }
                UIUtil.hideLoading(this);
                break;
        }
    }

    /**
     * Taps on the latest-lesson rows are received but do nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for this activity's payment request is handled; any other result code
        // produces no toast.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            String result = data.getExtras().getString("pay_result");
            // Any pay_result other than success, including a missing one, counts as a failure.
            // Unlike the direct-subscription path in deliver, this screen stays open beneath the
            // lesson list.
            if ("success".equals(result)) {
                showToast("支付成功",R.drawable.pop_success);
                EventBus.getDefault().post(new DataSetChangeEvent());
                MonitorUtils.getInstance().trackValueEvent("subscribe_android",""+channel.id);
                Intent intent = new Intent(ChannelDetailActivity.this,LessonListActivity.class);
                intent.putExtra("channel_name",channel.title);
                intent.putExtra("channel_id",channel.id);
                intent.putExtra("channel_pic", channel.cover_image_url);
                startActivity(intent);
            }else{
                showToast("支付失败",R.drawable.pop_fail);
            }
        }
    }

    /**
     * The chosen pay channel lives in these fields, not in the dialog, so it carries over between
     * dialogs and into the zero-fee path in onClick; the dialog's listeners keep exactly one of
     * the two true.
     */
    boolean wxSelected = true;
    boolean alipaySelected = false;
    /**
     * Builds a dialog docked at the bottom of the screen that shows the title, the price and a
     * choice between WeChat and Alipay. Confirming asks for a charge with the chosen channel, and
     * the reply comes back as the charge case in deliver.
     */
    public void showPayDialog(){
        final AppCompatDialog dialog = new AppCompatDialog(this, R.style.CompatAudioDialog);
        View view = LayoutInflater.from(ChannelDetailActivity.this).inflate(R.layout.dialog_audio_pay,null);
        TextView titleView = (TextView)view.findViewById(R.id.title);
        TextView valueView = (TextView)view.findViewById(R.id.value);
        LinearLayout wxPay = (LinearLayout)view.findViewById(R.id.wx_pay);
        LinearLayout alipayPay = (LinearLayout)view.findViewById(R.id.alipay_pay);
        final ImageView wxCheck = (ImageView)view.findViewById(R.id.wx_check);
        final ImageView alipayCheck = (ImageView)view.findViewById(R.id.alipay_check);
        TextView confirmView = (TextView)view.findViewById(R.id.confirm);
        titleView.setText(channel.title);
        valueView.setText("¥ "+channel.total_fee/100f);
        String temp = "¥ "+channel.price_text;
        int pos = temp.indexOf("/");
        // Same price rule as bindChannelInfo but without the subscription label: whole amounts
        // print as integers and others as decimals, in bold.
        if(pos==-1){
            //没有斜杠
            if(channel.total_fee%100==0){
                valueView.setText("¥ "+channel.total_fee/100);
            }else{
                valueView.setText("¥ "+channel.total_fee/100.0);
            }
            valueView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }else{
            //有斜杠
            SpannableString spannableString = new SpannableString(temp);
            // The text before the slash is made bold; from the slash on, the text has normal
            // weight and the audio_text_size size.
            StyleSpan boldSpan = new StyleSpan(Typeface.NORMAL);
            StyleSpan normalSpan = new StyleSpan(Typeface.BOLD);
            AbsoluteSizeSpan displaySpan = new AbsoluteSizeSpan(hostContext.getResources().getDimensionPixelOffset(R.dimen.audio_text_size));
            spannableString.setSpan(boldSpan, pos, temp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(normalSpan, 0, pos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(displaySpan, pos, temp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            valueView.setText(spannableString);
        }
        wxPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the previously selected row's icon is cleared, then this row's icon is
                // marked, so the two radio icons stay in step with the fields.
                if(alipaySelected){
                    alipayCheck.setImageResource(R.drawable.content_radiobox);
                }
                wxSelected = true;
                alipaySelected = false;
                wxCheck.setImageResource(R.drawable.content_radiobox_selected);
            }
        });
        alipayPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(wxSelected){
                    wxCheck.setImageResource(R.drawable.content_radiobox);
                }
                alipaySelected = true;
                wxSelected = false;
                alipayCheck.setImageResource(R.drawable.content_radiobox_selected);
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDataAdapter.createChannelCharge(channel.id,wxSelected?"wx":"alipay");
                dialog.dismiss();
            }
        });
        // Widens the dialog to full screen width, pins it to the bottom edge with no decor
        // padding, and lets an outside tap cancel it; the size is set again after show().
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private AudioActionBar actionBar;
    private MediaControllerCompat.Callback mediaCallback;

    /**
     * Creates the custom action bar once and reuses it afterwards. It runs from both onResume and
     * onPlayerServiceConnected, and each call reinstalls the bar and syncs the right-hand play
     * indicator with mediaController.
     */
    void setupActionBar() {
        if (actionBar == null) {
            actionBar = new AudioActionBar(this);
            actionBar.getLeftIv().setImageResource(R.drawable.actionbar_icon_return);
            actionBar.getTitleTv().setText("专栏详情");
            actionBar.getLeftParent().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChannelDetailActivity.this.finish();
                }
            });
            actionBar.getRightParent().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The right-hand area of the action bar opens the full-screen player.
                    Intent i = new Intent(hostContext, FullScreenPlayerActivity.class);
                    startActivity(i);
                }
            });
        }
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(actionBar);
        AudioUtils.syncPlayState(mediaController, actionBar.getRightView());
    }

    @Override
    public void onPlayerServiceConnected() {
        // Only the paused and playing states change the action bar's indicator; every other state
        // leaves it as it was.
        mediaCallback = new MediaControllerCompat.Callback() {
            @Override
            public void onPlaybackStateChanged(PlaybackStateCompat state) {
                switch (state.getState()) {
                    case PlaybackStateCompat.STATE_PAUSED:
                        actionBar.getRightView().setIsShowing(false);
                        break;
                    case PlaybackStateCompat.STATE_PLAYING:
                        actionBar.getRightView().setIsShowing(true);
                        break;
                }
            }
        };
        mediaController.registerCallback(mediaCallback);
        setupActionBar();
    }
    @Override
    protected void onResume() {
        super.onResume();
        setupActionBar();
        // Scrolls the page to a fixed 20-pixel offset each time the screen resumes.
        scrollView.scrollTo(0, 20);
        scrollView.setVerticalScrollBarEnabled(false);
    }

    @Override
    protected void onDestroy() {
        // mediaCallback is still null if onPlayerServiceConnected never ran.
        if (mediaController != null && mediaCallback != null) {
            mediaController.unregisterCallback(mediaCallback);
        }
        super.onDestroy();
    }

    /**
     * Shows a long, vertically centred toast built from audio_toast_layout with the given icon and
     * text.
     */
    private void showToast(String text,int resId) {
        Toast toast = new Toast(hostContext);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(hostContext).inflate(R.layout.audio_toast_layout, null);
        ImageView imageView = (ImageView)layout.findViewById(R.id.toast_img);
        TextView textView = (TextView)layout.findViewById(R.id.toast_text);
        imageView.setImageResource(resId);
        textView.setText(text);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }
}
