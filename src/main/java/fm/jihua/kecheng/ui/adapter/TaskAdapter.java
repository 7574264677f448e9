/*
 * Binds each Task row with title, price, remaining count, icon and a status label. Tasks in
 * progress (user_task_status 3) and under review (4) also get a live countdown. When status is 0
 * the label comes from user_task_status, otherwise from status. Countdown timers are kept in a map
 * keyed by view holder. Each bind first cancels the timer left on its holder, so a recycled row
 * never has two timers writing into it, and cancelTimers stops them all. Row taps go to an
 * OnItemClickListener with the bound position.
 */
package fm.jihua.kecheng.ui.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.wallet.Task;
import fm.jihua.kecheng.utils.PicassoUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskAdapter extends BaseRecyclerViewAdapter<Task>{

    private OnItemClickListener itemClickListener;

    /**
     * At most one live timer per view holder: each bind removes the holder's entry before it may
     * add a new one, and cancelTimers empties the map.
     */
    private final Map<ViewHolder, CountDownTimer> timers = new HashMap<ViewHolder, CountDownTimer>();

    public TaskAdapter(Context context, int layoutId, List<Task> data) {
        super(context, layoutId, data);
    }

    @Override
    public void bindItem(final ViewHolder holder, Task item, final int position) {
        holder.setText2(R.id.title, item.title);
        // price is divided by 100 as a float, so a stored 150 shows as 1.5 followed by the
        // currency unit.
        holder.setText2(R.id.price, item.price / 100f + "元");
        holder.setTextColorResource(R.id.price, R.color.main_red);
        holder.setText2(R.id.surplus, "剩余" + item.surplus + "次");

        if (!TextUtils.isEmpty(item.icon)) {
            PicassoUtil.loadCircleImage(context, item.icon, (ImageView) holder.findView(R.id.icon));
        }
        // The handler captures the position at bind time and checks the listener only when tapped.
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(holder.getRootView(),position);
                }
            }
        });

        // When status is 0, the user's own progress picks the label; case 0 shows the task's
        // creation-time string instead of a state word.
        if (item.status == 0) {
            switch (item.user_task_status) {
                case -1:
                    holder.setText2(R.id.publish_time, "已结算");
                    holder.setTextColorResource(R.id.publish_time, R.color.main_green);
                    break;
                case 0:
                    holder.setText2(R.id.publish_time, item.task_create_time_str);
                    holder.setTextColorResource(R.id.publish_time, R.color.textcolor_b2);
                    break;
                case 2:
                    holder.setText2(R.id.publish_time, "已完成");
                    holder.setTextColorResource(R.id.publish_time, R.color.textcolor_b2);
                    break;
                case 3:
                    holder.setText2(R.id.publish_time, "进行中");
                    holder.setTextColorResource(R.id.publish_time, R.color.main_green);
                    break;
                case 4:
                    holder.setText2(R.id.publish_time, "审核中");
                    holder.setTextColorResource(R.id.publish_time, R.color.main_green);
                    break;
                case 5:
                    holder.setText2(R.id.publish_time, "审核通过，待结算");
                    holder.setTextColorResource(R.id.publish_time, R.color.main_green);
                    break;
                case 6:
                    holder.setText2(R.id.publish_time, "已下架");
                    holder.setTextColorResource(R.id.publish_time, R.color.textcolor_b2);
                    break;
                case 7:
                    holder.setText2(R.id.publish_time, "驳回");
                    holder.setTextColorResource(R.id.publish_time, R.color.textcolor_b2);
                    break;
                case 8:
                    holder.setText2(R.id.publish_time, "已过期");
                    holder.setTextColorResource(R.id.publish_time, R.color.textcolor_b2);
                    break;
            }
        } else {
            // A nonzero status overrides the user's progress; statuses 2 and 3 produce the same
            // label.
            switch (item.status) {
                case 1:
                    holder.setText2(R.id.publish_time, "已过期");
                    holder.setTextColorResource(R.id.publish_time, R.color.textcolor_b2);
                    break;
                case 2:
                    holder.setText2(R.id.publish_time, "已下架");
                    holder.setTextColorResource(R.id.publish_time, R.color.textcolor_b2);
                    break;
                case 3:
                    holder.setText2(R.id.publish_time, "已下架");
                    holder.setTextColorResource(R.id.publish_time, R.color.textcolor_b2);
                    break;
            }
        }

        // This runs before the branch below, so the holder's old countdown is cancelled in every
        // case, including rows that no longer need a timer.
        CountDownTimer oldTimer = timers.remove(holder);
        if (oldTimer != null) {
            oldTimer.cancel();
        }
        if (item.user_task_status == 3) {
            holder.setVisible(R.id.remain_time,true);
            // user_task_count_down is in seconds and the timer ticks every 1000 ms. Example: 3725
            // s gives hours 1, minutes 125 / 60 = 2 and seconds 5, shown as 01, 02 and 05 with the
            // hour, minute and second units.
            long durationTime = item.user_task_count_down * 1000;
            CountDownTimer timer = new CountDownTimer(durationTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    long totalSecond = millisUntilFinished/1000;
                    long hours = totalSecond/3600;
                    // Hours are not wrapped at 24 and get a leading zero only below 10, so 100 or
                    // more hours shows three digits.
                    String timeStr = (hours < 10 ? "0" : "") + hours;
                    if (totalSecond%3600/60 < 10) {
                        timeStr+= "小时0"+ totalSecond%3600/60;
                    } else {
                        timeStr+= "小时"+ totalSecond%3600/60;
                    }
                    if (totalSecond%60 < 10) {
                        timeStr+="分0"+totalSecond%60+"秒";
                    } else {
                        timeStr+="分"+totalSecond%60+"秒";
                    }
                    holder.setText2(R.id.remain_time, "剩余时间："+timeStr);
                }

                @Override
                public void onFinish() {

                }
            };
            timers.put(holder, timer);
            timer.start();
        } else if (item.user_task_status == 4) {
            holder.setVisible(R.id.remain_time, true);
            // task_submit_time is compared with the current Unix time in whole seconds, held as
            // ints.
            int currentTime   = (int) (System.currentTimeMillis()/1000);
            // The remaining review time is task_check_time hours in seconds, minus the seconds
            // elapsed since submission. Example: 48 hours with submission 3600 s ago gives 172800
            // - 3600 = 169200 s.
            int remainSec = item.task_check_time *3600 - (currentTime - item.task_submit_time);
            int durationTime = remainSec * 1000;
            CountDownTimer timer = new CountDownTimer(durationTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    long totalSecond = millisUntilFinished/1000;
                    // Continuing the example, 169200 / 86400 = 1 day, shown as 01.
                    long day = totalSecond/86400;
                    String timeStr="";
                    if (day < 10) {
                        timeStr+="0"+day+"天";
                    } else {
                        timeStr+= day+"天";
                    }
                    // Hours come from what is left after whole days, so they stay below 24:
                    // (169200 - 86400) / 3600 = 23. Minutes and seconds use the remainder of the
                    // total, here 0 and 0.
                    long durationHr = ((totalSecond - day*86400)/3600);
                    if (durationHr < 10) {
                        timeStr+="0"+durationHr;
                    } else {
                        timeStr+=durationHr;
                    }
                    if (totalSecond%3600/60 < 10) {
                        timeStr+= "小时0"+ totalSecond%3600/60;
                    } else {
                        timeStr+= "小时"+ totalSecond%3600/60;
                    }
                    if (totalSecond%60 < 10) {
                        timeStr+="分0"+totalSecond%60+"秒";
                    } else {
                        timeStr+="分"+totalSecond%60+"秒";
                    }
                    holder.setText2(R.id.remain_time, "审核中："+timeStr);
                }

                @Override
                public void onFinish() {

                }
            };
            timers.put(holder, timer);
            timer.start();
        } else {
            holder.setVisible(R.id.remain_time, false);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        itemClickListener = onItemClickListener;
    }

    /** Stops every row's countdown; the screen showing the list calls it when its views go. */
    public void cancelTimers() {
        for (CountDownTimer timer : timers.values()) {
            timer.cancel();
        }
        timers.clear();
    }
}
