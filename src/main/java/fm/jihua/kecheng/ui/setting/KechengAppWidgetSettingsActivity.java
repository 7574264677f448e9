/*
 * Lets the user set a widget's text size, background alpha and course-cell alpha. loadSettings
 * reads the three values from DefaultSPHelper, falling back to defaults, and shows them. Each row
 * opens a full-width LoopView picker that changes only the in-memory field and its label. Nothing
 * is written until onPause, which stores all three values and broadcasts a settings-change intent,
 * so the widget gets the new values when this screen is left or covered. Reset removes the stored
 * keys and reloads the defaults, which onPause then writes back.
 */
package fm.jihua.kecheng.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.BaseActivity;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.widget.NormalToolBar;
import fm.jihua.kecheng.ui.widget.loopview.LoopView;
import fm.jihua.kecheng.ui.widget.loopview.OnItemSelectedListener;
import fm.jihua.kecheng.utils.DefaultSPHelper;

import java.util.ArrayList;
import java.util.List;

public class KechengAppWidgetSettingsActivity extends BaseActivity {
    /**
     * Defaults used when no value is stored and after a reset.
     */
    public final static float DEFAULT_BG_ALPHA = 0.8f;
    public final static float DEFAULT_COURSE_BG_ALPHA = 1.0f;
    public final static int DEFAULT_TEXT_SIZE = 12;
    /**
     * Inclusive bounds of the text-size picker, giving 13 entries from 8 to 20.
     */
    private final int minTextSize = 8, maxTextSize = 20;
    /**
     * Alpha values are fractions of 1; the pickers produce only multiples of 0.1, from 0.1 to 1.0.
     */
    private float bgAlpha;
    private float courseBgAlpha;
    private int textSize;

    @BindView(R.id.text_size)
    TextView mTextSizeTextView;
    @BindView(R.id.bg_alpha)
    TextView mBgAlphaTextView;
    @BindView(R.id.course_bg_alpha)
    TextView mCourseBgAlphaTextView;
    @BindView(R.id.toolbar)
    NormalToolBar mToolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kecheng_app_widget_settings);
        ButterKnife.bind(this);
        loadSettings();
        setupToolbar();
    }

    private void setupToolbar() {
        mToolbar.setTitleText("课程格子小部件设置");
        setToolBarDefaultBack(mToolbar);
    }

    private void loadSettings() {
        // Keys come from string resources and are the same keys that onPause writes and reset
        // removes.
        textSize = DefaultSPHelper.getInstance().getIntPref(getString(R.string.widget_text_size), DEFAULT_TEXT_SIZE);
        bgAlpha = DefaultSPHelper.getInstance().getFloatPref(getString(R.string.widget_bg_alpha), DEFAULT_BG_ALPHA);
        courseBgAlpha = DefaultSPHelper.getInstance().getFloatPref(getString(R.string.widget_course_bg_alpha), DEFAULT_COURSE_BG_ALPHA);
        mTextSizeTextView.setText("" + textSize);
        // Labels show a truncated percentage, e.g. 0.8 is shown as "80%".
        mBgAlphaTextView.setText((int) (bgAlpha * 100) + "%");
        mCourseBgAlphaTextView.setText((int) (courseBgAlpha * 100) + "%");
    }

    @OnClick(R.id.text_size_parent)
    public void onTextSizeClick() {
        showTextSizePicker();
    }

    @OnClick(R.id.bg_alpha_parent)
    public void onBgAlphaClick() {
        showBgAlphaPicker();
    }

    @OnClick(R.id.course_bg_alpha_parent)
    public void onCourseBgAlphaClick() {
        showCourseBgAlphaPicker();
    }

    @OnClick(R.id.tv_reset_all)
    public void onResetClick() {
        // Once the keys are removed, loadSettings gets the defaults back from the getters'
        // fallback values.
        DefaultSPHelper.getInstance().remove(getString(R.string.widget_text_size));
        DefaultSPHelper.getInstance().remove(getString(R.string.widget_bg_alpha));
        DefaultSPHelper.getInstance().remove(getString(R.string.widget_course_bg_alpha));

        loadSettings();
    }

    private void showTextSizePicker() {
        List<String> items = new ArrayList<>();
        // Item index i holds the size minTextSize + i, so index and size convert by adding or
        // subtracting minTextSize.
        for (int i = minTextSize; i <= maxTextSize; i++) {
            items.add(i + "");
        }
        AppCompatDialog dialog = new AppCompatDialog(this, R.style.CompatAudioDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.loopview_layout, null);
        LoopView loopView = (LoopView) view.findViewById(R.id.loopView);
        loopView.setItems(items);
        // E.g. size 12 gives position 12 - 8 = 4, the item "12".
        loopView.setInitPosition(textSize - minTextSize);
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                textSize = minTextSize + index;
                mTextSizeTextView.setText(textSize + "");
            }
        });
        // Full width, content height and zero decor padding make the picker span the screen from
        // edge to edge; touching outside closes it.
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setAttributes(attributes);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.setContentView(view);
        dialog.show();
    }

    private void showBgAlphaPicker() {
        List<String> items = new ArrayList<>();
        // Keeps only multiples of ten: ten items, "10" to "100", where index k means (k+1)*10
        // percent.
        for (int i = 1; i <= 100; i++) {
            if (i%10 == 0) {
                items.add(i + "");
            }
        }
        AppCompatDialog dialog = new AppCompatDialog(this, R.style.CompatAudioDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.loopview_layout, null);
        LoopView loopView = (LoopView) view.findViewById(R.id.loopView);
        loopView.setItems(items);
        // Inverse of the listener's mapping. Alpha 0.8 gives 80 / 10 - 1 = 7, the item "80"; 1.0
        // gives 9, the last item.
        loopView.setInitPosition((int)(bgAlpha*100) / 10 - 1);
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // An integer percentage divided by a float, e.g. index 7 gives 80 / 100f = 0.8.
                bgAlpha = (index+1)*10/100.f;
                mBgAlphaTextView.setText((int) (bgAlpha * 100) + "%");
            }
        });
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setAttributes(attributes);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.setContentView(view);
        dialog.show();
    }

    private void showCourseBgAlphaPicker() {
        List<String> items = new ArrayList<>();
        for (int i = 1; i <= 100; i++) {
            if (i%10 == 0) {
                items.add(i + "");
            }
        }
        AppCompatDialog dialog = new AppCompatDialog(this, R.style.CompatAudioDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.loopview_layout, null);
        LoopView loopView = (LoopView) view.findViewById(R.id.loopView);
        loopView.setItems(items);
        // Same mapping as the background picker, applied to courseBgAlpha.
        loopView.setInitPosition((int)(courseBgAlpha*100) / 10 - 1);
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Index 0 gives 0.1 and index 9 gives 1.0.
                courseBgAlpha = (index+1)*10/100.f;
                mCourseBgAlphaTextView.setText((int) (courseBgAlpha * 100) + "%");
            }
        });
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setAttributes(attributes);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.setContentView(view);
        dialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saved on every pause, including after a reset, so the stored values match what the
        // labels show.
        DefaultSPHelper.getInstance().putIntPref(getString(R.string.widget_text_size), textSize);
        DefaultSPHelper.getInstance().putFloatPref(getString(R.string.widget_bg_alpha), bgAlpha);
        DefaultSPHelper.getInstance().putFloatPref(getString(R.string.widget_course_bg_alpha), courseBgAlpha);
        // Sent after each save so that receivers of this action learn the values have changed.
        App.getInstance().sendBroadcast(new Intent("fm.jihua.kecheng.calendar.app_widget_4x4_settings_change"));
    }


}
