/*
 * Renders rows for a list of Radio episodes, showing title, length, size, saved listening
 * position, download status and an optional selection box or look-over icon. The four constructors
 * all end in the seven-argument one, whose arguments pick the mode. A non-null selection map turns
 * rows into a pick list, lookOverEnabled adds the look-over icon, and playOnly suppresses the
 * progress text. getItemView reads saved positions per URL from the default SharedPreferences, and
 * matches each radio's file_url against downloadTasks and against the playingUrl set through
 * setPlayingUrl. Taps on the look-over icon go to the registered OnLookOverClickListener with the
 * row position.
 */
package fm.jihua.kecheng.audio.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.audio.bean.DownloadTask;
import fm.jihua.kecheng.audio.bean.DownloadTaskState;
import fm.jihua.kecheng.audio.bean.Radio;
import fm.jihua.kecheng.cbpath.view.adapter.CBPathBaseAdapter;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class AgoRadioAdapter extends CBPathBaseAdapter<Radio> {
    /**
     * Maps row position to checked state. A null map means selection mode is off, which hides the
     * check boxes and shows download status instead.
     */
    private HashMap<Integer, Boolean> selectionMap;
    /**
     * Rows are matched to tasks by file_url. In look-over mode the list is also read by row
     * position, so it must then line up with data.
     */
    private List<DownloadTask> downloadTasks;
    private String playingUrl = "";
    /**
     * When true, rows that already have a download task keep their check box in selection mode.
     */
    private boolean hideDownloaded = false;
    private SharedPreferences preferences;
    private OnLookOverClickListener onLookOverClickListener;

    /**
     * In selection mode this keeps the progress text visible, and it leaves the title colour
     * unchanged when a position is saved.
     */
    private boolean lookOverEnabled = false;
    /**
     * Suppresses the listening-progress suffix and turns the paused-download label into a
     * tap-to-resume prompt.
     */
    private boolean playOnly = false;

    /**
     * Builds a list with no look-over icon, no hiding of downloaded rows, and not play-only.
     */
    public AgoRadioAdapter(List<Radio> data, Context context, HashMap<Integer, Boolean> isSelectedMap,
                           List<DownloadTask> downloadTasks) {
        this(data, context, isSelectedMap, downloadTasks, false);
    }

    public AgoRadioAdapter(List<Radio> data, Context context, HashMap<Integer, Boolean> isSelectedMap,
                           List<DownloadTask> downloadTasks, boolean lookOverEnabled) {
        this(data, context, isSelectedMap, downloadTasks, lookOverEnabled, false, false);
    }

    /**
     * Builds a play-only list with no selection map, so check boxes stay hidden and download
     * status is shown.
     */
    public AgoRadioAdapter(List<Radio> data, Context context, List<DownloadTask> downloadTasks,
                           boolean playOnly) {
        this(data, context, null, downloadTasks, false, false, playOnly);
    }

    public AgoRadioAdapter(List<Radio> data, Context context, HashMap<Integer, Boolean> isSelectedMap,
                           List<DownloadTask> downloadTasks, boolean lookOverEnabled, boolean hideDownloaded,
                           boolean playOnly) {
        super(data, context);

        this.selectionMap = isSelectedMap;
        this.downloadTasks = downloadTasks;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.lookOverEnabled = lookOverEnabled;
        this.hideDownloaded = hideDownloaded;
        this.playOnly = playOnly;
    }

    /**
     * Calls notifyDataSetChanged so the highlight moves to the new row at once.
     */
    public void setPlayingUrl(String playingUrl) {
        this.playingUrl = playingUrl;
        notifyDataSetChanged();
    }

    public void setOnLookOverClickListener(OnLookOverClickListener onLookOverClickListener) {
        this.onLookOverClickListener = onLookOverClickListener;
    }

    @Override
    public View getItemView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;

        // Reuses the holder tagged on a recycled view. Every branch below therefore sets
        // visibility and colour explicitly, so no state carries over from the row the view showed
        // before.
        if (view == null) {
            view = inflater.inflate(R.layout.item_audio, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.titleText.setText(data.get(position).title);
        // saved listening position: -1 = none, -3600 = listened to the end
        int previousProgress =
                preferences.getInt(data.get(position).file_url, -1);
        String text;
        // duration is in seconds, so 125 s prints "02:05" and 3725 s prints "01:02:05".
        long seconds = (long) data.get(position).duration;
        text = seconds >= 3600
                ? String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
                : String.format("%02d:%02d", seconds / 60, seconds % 60);
        // file_size is in bytes: 5767168 / 1048576 = 5.5, printed with "#.00" as "5.50M". Sizes
        // below 1 MB lose the leading zero, so 524288 gives ".50M".
        text +=
                " | " + new DecimalFormat("#.00").format(data.get(position).file_size / (1024f
                        * 1024)) + "M";

        // The default title colour is set first, so a recycled row that was playing or greyed is
        // reset.
        viewHolder.titleText.setTextColor(context.getResources().getColor(R.color.textcolor_4c));
        // The playing row gets the highlight and the indicator, and never gets a progress suffix.
        if (data.get(position).file_url.equals(playingUrl)) {
            viewHolder.titleText.setTextColor(context.getResources().getColor(R.color.light_blue));
            viewHolder.playingView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.playingView.setVisibility(View.GONE);
            if (!playOnly) {
                // Progress text appears only outside selection mode, or in look-over mode.
                if (selectionMap == null || lookOverEnabled) {
                    if (previousProgress != -1) {
                        if (previousProgress == -3600) {
                            text += "   " + "已听完";
                        } else {
                            // previousProgress is in milliseconds. It is formatted as a time of
                            // day in UTC so that no local offset is added: 125000 gives "02:05"
                            // and 3725000 gives "01:02:05".
                            SimpleDateFormat format2 = new SimpleDateFormat(previousProgress >= 3600000 ? "HH:mm:ss" : "mm:ss");
                            format2.setTimeZone(TimeZone.getTimeZone("UTC"));
                            text += "   " + "已听至" + " " + format2.format(previousProgress);
                        }
                        // Outside look-over mode, any row with a saved position is greyed out.
                        if (!lookOverEnabled) {
                            viewHolder.titleText.setTextColor(context.getResources().getColor(R.color.textcolor_b2));
                        }
                    }
                }
            }
        }

        viewHolder.infoText.setText(text);

        // Download status shows only outside selection mode. Both widgets start hidden, and only a
        // matching task reveals one. The loop does not stop at a match, so the last task with this
        // file_url decides what is shown.
        if (downloadTasks.size() != 0 && selectionMap == null) {
            viewHolder.downloadedIcon.setVisibility(View.GONE);
            viewHolder.downText.setVisibility(View.GONE);

            for (DownloadTask downloadTask : downloadTasks) {
                if (downloadTask.file_url.equals(data.get(position).file_url)) {
                    if (downloadTask.state == DownloadTaskState.DOWNLOAD_TASK_DONE) {
                        viewHolder.downloadedIcon.setVisibility(View.VISIBLE);
                        viewHolder.downText.setVisibility(View.GONE);
                    } else if (downloadTask.state == DownloadTaskState.DOWNLOAD_TASK_PAUSE) {
                        viewHolder.downloadedIcon.setVisibility(View.GONE);
                        viewHolder.downText.setVisibility(View.VISIBLE);
                        // Play-only lists invite a tap to resume instead of just stating that the
                        // download is paused.
                        if (!playOnly) {
                            viewHolder.downText.setText("已暂停下载");
                            viewHolder.downText.setTextColor(context.getResources().getColor(R.color.textcolor_b2));
                        } else {
                            viewHolder.downText.setText("点击继续下载");
                            viewHolder.downText.setTextColor(context.getResources().getColor(R.color.widget_annotation_text_color));
                        }
                    } else if (downloadTask.progress > 0) {
                        viewHolder.downloadedIcon.setVisibility(View.GONE);
                        viewHolder.downText.setVisibility(View.VISIBLE);
                        viewHolder.downText.setText(downloadTask.progress + "%");
                        viewHolder.downText.setTextColor(context.getResources().getColor(
                                R.color.widget_annotation_text_color));
                    } else {
                        viewHolder.downloadedIcon.setVisibility(View.GONE);
                        viewHolder.downText.setVisibility(View.VISIBLE);
                        viewHolder.downText.setText("等待下载...");
                        viewHolder.downText.setTextColor(context.getResources().getColor(R.color.textcolor_b2));
                    }
                }
            }
        } else {
            viewHolder.downText.setVisibility(View.GONE);
            viewHolder.downloadedIcon.setVisibility(View.GONE);
        }

        if (selectionMap == null) {
            viewHolder.checkBox.setVisibility(View.GONE);
        } else {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            // Selection mode hides the download status set above, whatever the tasks are.
            viewHolder.downText.setVisibility(View.GONE);
            viewHolder.downloadedIcon.setVisibility(View.GONE);

            // The map is keyed by the boxed position, and a missing entry counts as unchecked.
            Boolean selected = selectionMap.get(position);
            if (selected == null ? false : selected) {
                viewHolder.checkBox.setImageResource(R.drawable.content_radiobox_selected);
            } else {
                viewHolder.checkBox.setImageResource(R.drawable.content_radiobox);
            }

            // Episodes that already have a download task, in any state, cannot be picked again
            // unless hideDownloaded is set.
            if (!hideDownloaded) {
                for (DownloadTask downloadTask : downloadTasks) {
                    if (downloadTask.file_url.equals(data.get(position).file_url)) {
                        viewHolder.checkBox.setVisibility(View.GONE);
                    }
                }
            }
        }

        if (lookOverEnabled) {
            Resources resources = context.getResources();
            // Indexes downloadTasks by row position rather than by file_url. Non-radio entries get
            // the look-over icon plus right padding to make room for it. Radio entries get no
            // right padding.
            if (!downloadTasks.get(position).isRadio) {
                viewHolder.contentLayout.setPadding(0, resources.getDimensionPixelOffset(R.dimen
                                .audio_downloaded_top),
                        resources.getDimensionPixelOffset(R.dimen.audio_downloaded_right),
                        resources.getDimensionPixelOffset(R.dimen.audio_downloaded_top));
                viewHolder.lookOverIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.contentLayout.setPadding(0, resources.getDimensionPixelOffset(R.dimen
                                .audio_downloaded_top),
                        0,
                        resources.getDimensionPixelOffset(R.dimen.audio_downloaded_top));
                viewHolder.lookOverIcon.setVisibility(View.GONE);
            }
        }

        // The listener is replaced on every bind so the captured position always matches the
        // current row. It does nothing until a listener is registered.
        viewHolder.lookOverIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onLookOverClickListener != null) {
                    onLookOverClickListener.onLookOverClick(position);
                }
            }
        });

        return view;
    }

    /**
     * Receives the adapter position of the row whose look-over icon was tapped.
     */
    public interface OnLookOverClickListener {
        public void onLookOverClick(int position);
    }

    /**
     * Filled by ButterKnife.inject through AgoRadioAdapter$ViewHolder$$ViewInjector, which
     * requires every one of these views in the inflated item_audio row.
     */
    class ViewHolder {
        TextView titleText;
        TextView infoText;
        ImageView checkBox;
        TextView downText;
        ImageView downloadedIcon;
        ImageView lookOverIcon;
        View playingView;
        LinearLayout contentLayout;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
