package fm.jihua.kecheng.ui.activity.home;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.viewpagerindicator.IconPagerAdapter;

/**
 * The home screen's tab bar: one tab (icon and title) per page of the pager, the current one
 * highlighted. A tap turns the pager to that page.
 */
public class HomeActionbar extends LinearLayout {
    private static final int SELECTED_COLOR = Color.rgb(66, 145, 241);
    private static final int NORMAL_COLOR = Color.rgb(136, 136, 136);

    private ViewPager viewPager;

    public HomeActionbar(Context context) {
        this(context, null);
    }

    public HomeActionbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * The tabs show their icon above the title whatever the position. The bar leaves the pager on
     * its first page (the timetable): the pager marks the page it first fills as shown before that
     * page's fragment is attached, which the goals page (tab 1) can't take.
     */
    public void setIconPosition(int position) {
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(createTab(adapter, i), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateSelection(position);
            }
        });
        updateSelection(pager.getCurrentItem());
    }

    private View createTab(PagerAdapter adapter, final int index) {
        LinearLayout tab = new LinearLayout(getContext());
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER);
        if (adapter instanceof IconPagerAdapter) {
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(((IconPagerAdapter) adapter).getIconResId(index));
            tab.addView(icon);
        }
        CharSequence title = adapter.getPageTitle(index);
        if (title != null) {
            TextView text = new TextView(getContext());
            text.setText(title);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            tab.addView(text);
        }
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(index, false);
                }
            }
        });
        return tab;
    }

    private void updateSelection(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            tab.setSelected(i == position);
            if (tab instanceof LinearLayout) {
                LinearLayout layout = (LinearLayout) tab;
                for (int j = 0; j < layout.getChildCount(); j++) {
                    View child = layout.getChildAt(j);
                    if (child instanceof TextView) {
                        ((TextView) child).setTextColor(i == position ? SELECTED_COLOR : NORMAL_COLOR);
                    }
                }
            }
        }
    }
}
