/*
 * Renders each Channel of the list as one item_introduce_channel row: cover, title, latest lesson
 * title, subscriber count, update time, a price or subscription label, a new-channel mark and a
 * divider. getItemView reuses a recycled row through the ViewHolder stored in its tag, whose views
 * ButterKnife injects. Properties that only some branches change are reset or set on each call,
 * because a recycled row still carries the previous channel's state. setNewChannelIds decides
 * which rows show the mark on their next render.
 */
package fm.jihua.kecheng.audio.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.audio.bean.Channel;
import fm.jihua.kecheng.audio.utils.AudioUtils;
import fm.jihua.kecheng.cbpath.utils.PicassUtils;
import fm.jihua.kecheng.cbpath.view.adapter.CBPathBaseAdapter;

import java.util.List;

/**
 * 频道列表适配器
 */
public class IntroduceChannelsAdapter extends CBPathBaseAdapter<Channel> {
    /**
     * Ids compared with Channel.id to decide which rows show the new mark; null shows no marks.
     */
    private List<Integer> newChannelIds;

    public void setNewChannelIds(List<Integer> newChannelIds) {
        this.newChannelIds = newChannelIds;
    }

    /**
     * When true, the last row hides its divider.
     */
    private boolean hideLastDivider;


    public IntroduceChannelsAdapter(List<Channel> data, Context context) {
        this(data, context, false);
    }

    public IntroduceChannelsAdapter(List<Channel> data, Context context, boolean hideLastDivider) {
        super(data, context);
        this.hideLastDivider = hideLastDivider;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_introduce_channel, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Channel channel = list.get(position);
        PicassUtils.loadImage(context, channel.cover_image_url, viewHolder.coverImage);
        viewHolder.titleText.setText(channel.title);
        viewHolder.subTitleText.setText(channel.last_lesson_title);

        // 设置订阅数量
        if (channel.subscribers_count != 0) {
            viewHolder.numText.setVisibility(View.VISIBLE);
            viewHolder.numText.setText("订阅 " + channel.subscribers_count + "  ");
        } else {
            viewHolder.numText.setVisibility(View.GONE);
        }
        // The true flag is passed to AudioUtils.formatUpdateTime here, while LastLessonsAdapter
        // passes false for its lessons.
        viewHolder.dateText.setText(AudioUtils.formatUpdateTime(channel.published_at, true));

        // Reset to normal first, because only the plain-price branch below sets bold and a
        // recycled row may still be bold.
        viewHolder.pieceText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        if (channel.paid) {
            viewHolder.pieceText.setText("已订阅");
            viewHolder.pieceText.setTextColor(context.getResources().getColor(R.color.widget_annotation_text_color));
        } else {
            if (channel.total_fee == 0) {
                viewHolder.pieceText.setText("免费");
                viewHolder.pieceText.setTextColor(context.getResources().getColor(R.color.color_delete));
            } else {
                String tmpText = "¥ " + channel.price_text;

                // With no "/" in price_text, the label is built from total_fee in hundredths
                // instead, so 2000 gives "¥ 20" and 1990 gives "¥ 19.9".
                int index = tmpText.indexOf("/");
                if (index == -1) {
                    if (channel.total_fee % 100 == 0) {
                        viewHolder.pieceText.setText("¥ " + channel.total_fee / 100);
                    } else {
                        viewHolder.pieceText.setText("¥ " + channel.total_fee / 100.0);
                    }
                    viewHolder.pieceText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else {
                    // Text before the slash is bold, and the slash onward is normal at
                    // audio_text_size. For price_text "9.9/月" the text "¥ 9.9/月" has index 5, so
                    // "¥ 9.9" is bold and "/月" is smaller.
                    SpannableString ss = new SpannableString(tmpText);
                    StyleSpan ss1 = new StyleSpan(Typeface.NORMAL);// 细体字符串
                    StyleSpan ss2 = new StyleSpan(Typeface.BOLD);// 粗体字符串
                    AbsoluteSizeSpan ss3 = new AbsoluteSizeSpan(context.getResources().getDimensionPixelOffset(R.dimen.audio_text_size));
                    ss.setSpan(ss1, index, tmpText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(ss2, 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(ss3, index, tmpText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    viewHolder.pieceText.setText(ss);
                }
                viewHolder.pieceText.setTextColor(context.getResources().getColor(R.color.color_delete));
            }
        }

        // new mark
        viewHolder.newMark.setVisibility(View.GONE);
        // The mark was hidden just above so that a recycled row loses it. A linear scan then shows
        // it on the first matching id.
        if (newChannelIds != null) {
            for (int id : newChannelIds) {
                if (id == channel.id) {
                    viewHolder.newMark.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }

        // On the last row the divider is changed only when hideLastDivider is set; every other row
        // shows it.
        if (position == list.size() - 1) {
            if (hideLastDivider) {
                viewHolder.dividerView.setVisibility(View.GONE);
            }
        } else {
            viewHolder.dividerView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }


    /**
     * Holds the row's views so that recycled rows skip repeated lookups; ButterKnife.inject fills
     * the fields from the row view.
     */
    public class ViewHolder {
        ImageView coverImage;
        TextView numText;
        TextView titleText;
        TextView subTitleText;
        TextView dateText;
        TextView pieceText;
        ImageView newMark;
        View dividerView;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
