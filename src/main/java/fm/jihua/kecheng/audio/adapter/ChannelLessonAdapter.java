/*
 * Renders rows for a channel's lessons with title, subtitle, publish date, length, size, saved
 * listening position, play state and download status. The owner passes in the current URL and
 * player state through setPlayingState, and registers callbacks for play, control, detail and
 * download taps. getItemView reads saved positions per URL from the default SharedPreferences,
 * greys out lessons listed in finishedLessonIds, and matches each lesson's file_url against
 * downloadTasks. Play and control taps report the row position, detail taps report the lesson id,
 * and download taps reach the listener only for lessons that have no task yet.
 */
package fm.jihua.kecheng.audio.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.audio.bean.DownloadTask;
import fm.jihua.kecheng.audio.bean.DownloadTaskState;
import fm.jihua.kecheng.audio.bean.Lesson;
import fm.jihua.kecheng.audio.utils.AudioUtils;
import fm.jihua.kecheng.cbpath.view.adapter.CBPathBaseAdapter;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

public class ChannelLessonAdapter extends CBPathBaseAdapter<Lesson> {
    private List<DownloadTask> downloadTasks;
    private String playingUrl = "";
    /**
     * Player state code for playingUrl; only the value 3 counts as playing here.
     */
    private int playState;
    private SharedPreferences preferences;
    private OnPlayClickListener playListener;
    private OnControlClickListener controlListener;
    private OnDownClickListener downListener;
    private OnDetailClickListener detailListener;
    /**
     * When true, every row shows the audition icon.
     */
    private boolean showAudition = false;
    /**
     * Lessons with these ids are drawn with a grey title and subtitle.
     */
    private List<Integer> finishedLessonIds;

    public ChannelLessonAdapter(List<Lesson> data, Context context, boolean showAudition,
                                List<DownloadTask> downloadTasks, List<Integer> finishedLessonIds) {
        super(data, context);

        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.downloadTasks = downloadTasks;
        this.showAudition = showAudition;
        this.finishedLessonIds = finishedLessonIds;
    }

    public void setOnPlayClickListener(OnPlayClickListener playClickListener) {
        this.playListener = playClickListener;
    }

    public void setOnDownClickListener(OnDownClickListener downClickListener) {
        this.downListener = downClickListener;
    }

    public void setOnControlClickListener(OnControlClickListener controlClickListener) {
        this.controlListener = controlClickListener;
    }

    public void setOnDetailClickListener(OnDetailClickListener detailClickListener) {
        this.detailListener = detailClickListener;
    }

    /**
     * Does not refresh the list itself; rows change only on the next notifyDataSetChanged or
     * rebind.
     */
    public void setPlayingState(String url, int state) {
        this.playingUrl = url;
        this.playState = state;
    }

    @Override
    public View getItemView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;

        if (view == null) {
            view = inflater.inflate(R.layout.item_channel_lesson, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final Lesson lesson = data.get(position);
        viewHolder.titleText.setText(lesson.title);
        viewHolder.subTitleText.setText(lesson.subtitle);
        // Both colours are reset before the finished check, so a recycled row that was greyed
        // returns to normal.
        viewHolder.titleText.setTextColor(context.getResources().getColor(R.color.textcolor_4c));
        viewHolder.subTitleText.setTextColor(context.getResources().getColor(R.color.textcolor_4c));
        for (Integer lessonId : finishedLessonIds) {
            if (lessonId.intValue() == lesson.id) {
                viewHolder.titleText.setTextColor(context.getResources().getColor(R.color.textcolor_b2));
                viewHolder.subTitleText.setTextColor(context.getResources().getColor(R.color.textcolor_b2));
            }
        }
        viewHolder.dataText.setText(AudioUtils.formatUpdateTime(lesson.published_at, false));
        // UTC keeps the duration from gaining the device's time-zone offset when it is formatted
        // as a time of day.
        SimpleDateFormat format = new SimpleDateFormat(lesson.duration >= 3600 ? "HH:mm:ss" : "mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Converts seconds to milliseconds for mm:ss, so 125 s prints "02:05" and 3725 s prints
        // "01:02:05".
        String time = format.format(lesson.duration * 1000);
        // Converts bytes to megabytes with two decimals, so 3145728 bytes prints " | 3.00M".
        String size =
                " | " + new DecimalFormat("#.00").format(data.get(position).file_size / (1024f
                        * 1024)) + "M";
        viewHolder.infoText.setText(time + size);

        // saved listening position: -1 = none, -3600 = listened to the end
        int previousProgress = preferences.getInt(lesson.file_url, -1);
        // previousProgress is in milliseconds, so values of 3600000 or more switch to the hour
        // format. 95000 prints "已听至 01:35".
        if (previousProgress == -3600) {
            viewHolder.progressText.setVisibility(View.VISIBLE);
            viewHolder.progressText.setText("已听完");
        } else if (previousProgress == -1) {
            viewHolder.progressText.setVisibility(View.GONE);
        } else {
            viewHolder.progressText.setVisibility(View.VISIBLE);
            SimpleDateFormat dateAndTimeFormat = new SimpleDateFormat(previousProgress >= 3600000 ? "HH:mm:ss" : "mm:ss");
            dateAndTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            viewHolder.progressText.setText("已听至 " + dateAndTimeFormat.format(previousProgress));
        }

        // Only the current URL with state 3 shows the pause icon and the playing indicator and
        // hides the progress text. Any other state restores the progress visibility set above.
        if (lesson.file_url.equals(playingUrl)) {
            // state 3: currently playing
            if (playState == 3) {
                viewHolder.playIcon.setImageResource(R.drawable.btn_pause);
                viewHolder.playingView.setVisibility(View.VISIBLE);
                viewHolder.progressText.setVisibility(View.GONE);
            } else {
                viewHolder.progressText.setVisibility(previousProgress == -1 ? View.GONE : View.VISIBLE);
                viewHolder.playingView.setVisibility(View.GONE);
                viewHolder.playIcon.setImageResource(R.drawable.btn_play);
            }
        } else {
            viewHolder.playingView.setVisibility(View.GONE);
            viewHolder.playIcon.setImageResource(R.drawable.btn_play);
        }

        // These three listeners are called without a null check, so they must be registered before
        // rows can be tapped. Play and control pass the position captured for this bind.
        viewHolder.playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playListener.onPlayClick(position);
            }
        });
        viewHolder.controlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                controlListener.onControlClick(position);
            }
        });
        viewHolder.detailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes lesson.id, not the row position.
                detailListener.onDetailClick(lesson.id);
            }
        });
        if (showAudition) {
            viewHolder.auditionIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.auditionIcon.setVisibility(View.GONE);
        }
        // Set when any task shares this file_url. The loop does not stop at a match, so the last
        // matching task decides the icon.
        boolean downloaded = false;
        for (DownloadTask task : downloadTasks) {
            if (data.get(position).file_url.equals(task.file_url)) {
                downloaded = true;
                // Done, paused and queued states show an icon. An active task with progress above
                // zero shows the percentage instead, such as "37%".
                if (task.state == DownloadTaskState.DOWNLOAD_TASK_DONE) {
                    viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                    viewHolder.downloadIcon.setImageResource(R.drawable.lesson_download_downloaded);
                    viewHolder.downloadProgressText.setVisibility(View.GONE);
                } else if (task.state == DownloadTaskState.DOWNLOAD_TASK_PAUSE) {
                    viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                    viewHolder.downloadIcon.setImageResource(R.drawable.lesson_download_pause);
                    viewHolder.downloadProgressText.setVisibility(View.GONE);
                } else if (task.progress > 0) {
                    viewHolder.downloadIcon.setVisibility(View.GONE);
                    viewHolder.downloadProgressText.setVisibility(View.VISIBLE);
                    viewHolder.downloadProgressText.setText(task.progress + "%");
                } else {
                    viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                    viewHolder.downloadIcon.setImageResource(R.drawable.lesson_download_waiting);
                    viewHolder.downloadProgressText.setVisibility(View.GONE);
                }
                // An empty listener replaces any download listener left from a recycled row, so
                // tapping a lesson that already has a task starts nothing.
                viewHolder.downloadIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        }
        // Lessons with no task get the download icon and a listener that forwards the position if
        // a listener is registered.
        if (!downloaded) {
            viewHolder.downloadProgressText.setVisibility(View.GONE);
            viewHolder.downloadIcon.setVisibility(View.VISIBLE);
            viewHolder.downloadIcon.setImageResource(R.drawable.content_icon_download);
            viewHolder.downloadIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (downListener != null) {
                        downListener.onDownClick(position);
                    }
                }
            });
        }

        return view;
    }

    /**
     * Receives the position of the row whose play icon was tapped.
     */
    public interface OnPlayClickListener {
        public void onPlayClick(int position);
    }

    public interface OnDownClickListener {
        public void onDownClick(int position);
    }

    public interface OnControlClickListener {
        public void onControlClick(int position);
    }

    /**
     * Receives the lesson's id, unlike the other callbacks, which receive positions.
     */
    public interface OnDetailClickListener {
        public void onDetailClick(int lessonId);
    }

    /**
     * Filled by ButterKnife.inject through ChannelLessonAdapter$ViewHolder$$ViewInjector from an
     * inflated item_channel_lesson row.
     */
    public class ViewHolder {
        TextView titleText;
        TextView subTitleText;
        TextView dataText;
        ImageView playIcon;
        ImageView downloadIcon;
        TextView infoText;
        TextView progressText;
        RelativeLayout controlLayout;
        LinearLayout detailsLayout;
        ImageView auditionIcon;
        TextView downloadProgressText;
        View playingView;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
