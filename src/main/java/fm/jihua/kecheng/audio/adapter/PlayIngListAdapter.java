/*
 * Lists AudioContent items as audio rows showing name, duration, file size and, for rows not
 * currently playing, how far the user last listened. The row whose file_url equals the url set by
 * setPlayingUrl is highlighted, shows the playing indicator and records its index in
 * playingPosition. Listening progress is read from the default SharedPreferences, keyed by
 * file_url.
 */
package fm.jihua.kecheng.audio.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.audio.bean.AudioContent;
import fm.jihua.kecheng.cbpath.view.adapter.CBPathBaseAdapter;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

/**
 * 播放列表适配器
 */
public class PlayIngListAdapter extends CBPathBaseAdapter<AudioContent> {
    private String playingUrl = "";
    private SharedPreferences preferences;
    /**
     * Index of the playing row, updated only when that row is rendered; -1 until then.
     */
    int playingPosition = -1;

    public PlayIngListAdapter(List<AudioContent> data, Context context) {
        super(data, context);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_audio, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.titleText.setText(list.get(position).name);
        SimpleDateFormat format = new SimpleDateFormat(list.get(position).duration >= 3600 ? "HH:mm:ss" : "mm:ss");
        // UTC keeps the local time-zone offset out, so the millisecond count prints as a plain
        // duration.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The stored value is a position in milliseconds. -1, the default, means no progress is
        // recorded, and -3600 means listened to the end.
        int lastListen = preferences.getInt(list.get(position).file_url, -1);
        // Converts bytes to megabytes with two decimals, so 5242880 gives "5.00M". Values below 1
        // lose the leading zero, so 524288 gives ".50M".
        float size = list.get(position).file_size / (1024 * 1024.00f);

        // duration is in seconds: 125 gives 02:05 and 3725 gives 01:02:05.
        String info = format.format(list.get(position).duration * 1000L) + " | " + new DecimalFormat("#.00").format(size) + "M";
        // The default color is set first so that a recycled row that was playing loses its
        // highlight.
        viewHolder.titleText.setTextColor(context.getResources().getColor(R.color.textcolor_4c));
        if (list.get(position).file_url.equals(playingUrl)) {
            viewHolder.titleText.setTextColor(context.getResources().getColor(R.color.light_blue));
            viewHolder.playingView.setVisibility(View.VISIBLE);
            playingPosition = position;
        } else {
            viewHolder.playingView.setVisibility(View.GONE);
            if (lastListen != -1) {
                if (lastListen == -3600) {
                    info += "   已听完";
                } else {
                    // The same layout rule on milliseconds: 65000 gives 01:05 and 3725000 gives
                    // 01:02:05.
                    SimpleDateFormat listenFormat = new SimpleDateFormat(lastListen >= 3600000 ? "HH:mm:ss" : "mm:ss");
                    listenFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    info += "   已听至 " + listenFormat.format(lastListen);
                }
            }
        }
        // This list shows no download state, so both views are hidden on every row.
        viewHolder.downloadedIcon.setVisibility(View.GONE);
        viewHolder.downloadProgressText.setVisibility(View.GONE);
        viewHolder.infoText.setText(info);
        return convertView;
    }

    class ViewHolder {
        TextView titleText;
        TextView infoText;
        ImageView downloadedIcon;
        TextView downloadProgressText;
        LinearLayout contentLayout;
        View playingView;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    /**
     * Takes effect only on rows rendered afterwards. file_url is the receiver of equals, so a null
     * url matches no row.
     */
    public void setPlayingUrl(String url) {
        this.playingUrl = url;
    }
}
