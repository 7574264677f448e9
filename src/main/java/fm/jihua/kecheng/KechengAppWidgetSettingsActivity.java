/*
 * Lets the user tune the course widget's text size, background opacity and course-cell opacity.
 * loadSettings reads the three values from preferences into fields, with defaults 12, 0.6 and 1.0,
 * and shows them in the three labels. Wheel and seek-bar dialogs rewrite the fields while the user
 * drags, and OK refreshes the label. Every onPause writes all three fields back and broadcasts a
 * settings-change action; reset removes the keys and reloads, which brings back the defaults.
 */
package fm.jihua.kecheng;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import fm.jihua.common.ui.helper.WheelUtil;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.helper.DialogUtils;
import fm.jihua.kecheng.ui.helper.SwipeBackHelper;
import fm.jihua.kecheng.utils.DefaultSPHelper;
import fm.jihua.kecheng.utils.ImageHlp;

public class KechengAppWidgetSettingsActivity extends BaseActivity {

    @InjectView(R.id.widget_text_size_tv)
    TextView textSizeView;
    @InjectView(R.id.widget_bg_alpha_tv)
    TextView bgAlphaView;
    @InjectView(R.id.course_bg_alpha_tv)
    TextView courseBgAlphaView;

    int textSize;
    /**
     * Both alphas are fractions from 0 to 1, shown and edited as whole percentages.
     */
    float bgAlpha;
    float courseBgAlpha;

    /**
     * Bounds of the text-size wheel, whose start position is the size minus minTextSize.
     */
    private final int minTextSize = 10;
    private final int maxTextSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwipeBackHelper.createSwipeBack(this, R.layout.activity_kecheng_appwidget_settings);
        // Runs after SwipeBackHelper sets the layout and before loadSettings, which writes into
        // the injected TextViews.
        ButterKnife.inject(this);
        loadSettings();
    }

    private void loadSettings(){
        textSize = DefaultSPHelper.getInstance().getIntPref(getString(R.string.SP_WIDGET_TEXT_SIZE), 12);
        bgAlpha = DefaultSPHelper.getInstance().getFloatPref(getString(R.string.SP_WIDGET_BG_ALPHA), 0.6f);
        courseBgAlpha = DefaultSPHelper.getInstance().getFloatPref(getString(R.string.SP_COURSE_BG_ALPHA), 1.0f);

        textSizeView.setText(textSize+"");
        // The int cast truncates: 0.6 shows 60%, while 0.555 shows 55%.
        bgAlphaView.setText((int)(bgAlpha*100)+"%");
        courseBgAlphaView.setText((int)(courseBgAlpha*100)+"%");
    }

    @OnClick(R.id.widget_text_size_ll)
    public void onTextSizeClick() {
        showTextSizeDialog();
    }

    @OnClick(R.id.widget_bg_alpha_ll)
    public void onBgAlphaClick() {
        showBgAlphaDialog();
    }

    @OnClick(R.id.course_bg_alpha_ll)
    public void onCourseBgAlphaClick() {
        showCourseBgAlphaDialog();
    }

    @OnClick(R.id.reset_default_tv)
    public void onResetClick() {
        // Removing the keys instead of writing values lets loadSettings fall back to its defaults;
        // widgets hear of the change only at the next onPause.
        DefaultSPHelper.getInstance().remove(getString(R.string.SP_WIDGET_TEXT_SIZE));
        DefaultSPHelper.getInstance().remove(getString(R.string.SP_WIDGET_BG_ALPHA));
        DefaultSPHelper.getInstance().remove(getString(R.string.SP_COURSE_BG_ALPHA));
        loadSettings();
    }

    private void showTextSizeDialog() {
        // The wheel runs from 10 to 20 and starts at textSize - 10, so size 12 starts at position
        // 2. The listener adds minTextSize to its week argument, so a value of 2 gives 12, and
        // resizes the sample text live in sp.
        View iv = WheelUtil.buildWeekView(this, minTextSize, maxTextSize, textSize - minTextSize, "", true, new WheelUtil.OnWeekSelectedListener() {

            @Override
            public void onWeekSelected(int index, int week, TextView sampleTextView) {
                textSize = week + minTextSize;
                sampleTextView.setText("课程格子(kechenggezi)");
                sampleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            }
        });
        // 50 dp is converted to pixels for the screen density before it is used as a minimum
        // height.
        iv.findViewById(R.id.sample_btn).setMinimumHeight(ImageHlp.dpToPx(this, 50.0));
        new AlertDialog.Builder(this)
                .setTitle(R.string.action_set_text_size)
                .setView(iv)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // textSize already holds the choice made in the listener; this only
                        // updates the label.
                        textSizeView.setText(textSize + "");
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, null)
                .show();
    }

    private void showBgAlphaDialog() {
        // The seek bar has max 100 and starts at the current percent. Each move sets bgAlpha to
        // progress / 100, for example 45 gives 0.45, and previews it on grey sample text whose
        // alpha is 255 * 0.45 = 114.75, cast to 114.
        View iv = DialogUtils.createSeekBarView(this, 100, (int)(bgAlpha*100), "", true, new DialogUtils.OnSeekChangedListener() {
            @Override
            public void onSeekChanged(int progress, TextView sampleTextView) {
                bgAlpha = progress / 100.0f;
                sampleTextView.setText(progress+"%");
                sampleTextView.setTextColor(Color.argb((int)(255*bgAlpha), 66, 66, 66));
            }
        });
        new AlertDialog.Builder(this)
                .setTitle(R.string.action_set_widget_bg_alpha)
                .setView(iv)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        bgAlphaView.setText((int)(bgAlpha*100) + "%");
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, null)
                .show();
    }

    private void showCourseBgAlphaDialog() {
        // Same scheme as the background dialog, applied to courseBgAlpha; progress 100 gives 1.0
        // and a fully opaque preview alpha of 255.
        View iv = DialogUtils.createSeekBarView(this, 100, (int)(courseBgAlpha*100), "", true, new DialogUtils.OnSeekChangedListener() {
            @Override
            public void onSeekChanged(int progress, TextView sampleTextView) {
                courseBgAlpha = progress / 100.0f;
                sampleTextView.setText(progress+"%");
                sampleTextView.setTextColor(Color.argb((int)(255*courseBgAlpha), 66, 66, 66));
            }
        });
        new AlertDialog.Builder(this)
                .setTitle(R.string.action_set_course_bg_alpha)
                .setView(iv)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        courseBgAlphaView.setText((int)(courseBgAlpha*100) + "%");
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, null)
                .show();
    }

    /**
     * Saving here covers every way of leaving the screen. The broadcast goes out after the three
     * values are written.
     */
    @Override
    protected void onPause() {
        super.onPause();
        DefaultSPHelper.getInstance().putIntPref(getString(R.string.SP_WIDGET_TEXT_SIZE), textSize);
        DefaultSPHelper.getInstance().putFloatPref(getString(R.string.SP_WIDGET_BG_ALPHA), bgAlpha);
        DefaultSPHelper.getInstance().putFloatPref(getString(R.string.SP_COURSE_BG_ALPHA), courseBgAlpha);
        App.getInstance().sendBroadcast(new Intent("fm.jihua.kecheng.calendar.APP_WIDGET_4X4_SETTINGS_CHANGE"));
    }

}
