package fm.jihua.kecheng.ui.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.utils.WeekUtil;

/**
 * Dialogs and dialog contents of the earlier settings screens: a single choice, a week picker
 * (weeks 1 to 25) and a seek bar with a sample text.
 */
public class DialogUtils {
    private static final int MAX_WEEK = 25;

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    public interface OnWeekSelectedListener {
        void onWeekSelected(int week);
    }

    public interface OnSeekChangedListener {
        void onSeekChanged(int progress, TextView sampleTextView);
    }

    public static void showSingleChoiceDialog(Context context, int titleRes, int itemsArrayRes, int checkedIndex,
                                              final OnItemSelectedListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(titleRes)
                .setSingleChoiceItems(itemsArrayRes, checkedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onItemSelected(which);
                        }
                    }
                })
                .show();
    }

    /** Picks the current week, starting at the week the timetable is on now. */
    public static void showWeekDialog(Context context, OnWeekSelectedListener listener) {
        showWeekPicker(context, listener);
    }

    public static void showWeekPicker(Context context, final OnWeekSelectedListener listener) {
        final NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(1);
        picker.setMaxValue(MAX_WEEK);
        picker.setWrapSelectorWheel(false);
        int current = WeekUtil.getInstance().getValidCurrentWeek();
        picker.setValue(Math.min(MAX_WEEK, current));
        picker.setDisplayedValues(weekLabels());
        new AlertDialog.Builder(context)
                .setTitle("设置当前周")
                .setView(picker)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onWeekSelected(picker.getValue());
                        }
                    }
                })
                .show();
    }

    private static String[] weekLabels() {
        String[] labels = new String[MAX_WEEK];
        for (int i = 0; i < MAX_WEEK; i++) {
            labels[i] = "第" + (i + 1) + "周";
        }
        return labels;
    }

    /**
     * A seek bar (0..max, starting at progress) over a sample text; every move calls the listener
     * with the progress and the sample, which the caller restyles.
     */
    public static View createSeekBarView(Context context, int max, int progress, String sampleText, boolean showSample,
                                         final OnSeekChangedListener listener) {
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        final TextView sample = new TextView(context);
        sample.setText(sampleText);
        sample.setVisibility(showSample ? View.VISIBLE : View.GONE);
        layout.addView(sample);
        SeekBar seekBar = new SeekBar(context);
        seekBar.setMax(max);
        seekBar.setProgress(progress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                if (listener != null) {
                    listener.onSeekChanged(value, sample);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        layout.addView(seekBar);
        return layout;
    }

    /** A copy of the image's picture in an ImageView that fits it, for a share preview. */
    public static ImageView createScaledImageView(ImageView source, Activity activity) {
        ImageView imageView = new ImageView(activity);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageDrawable(source.getDrawable());
        return imageView;
    }
}
