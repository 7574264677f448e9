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
 * highlighted. A tap turns the pager to that page. setIconPosition picks the tab shown first.
 */
public class HomeActionbar extends LinearLayout {
    private static final int SELECTED_COLOR = Color.rgb(66, 145, 241);
    private static final int NORMAL_COLOR = Color.rgb(136, 136, 136);

    private ViewPager viewPager;
    private int iconPosition;

    public HomeActionbar(Context context) {
        this(context, null);
    }

    public HomeActionbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** The tab shown first; applied at once when the pager is already set. */
    public void setIconPosition(int position) {
        iconPosition = position;
        if (viewPager != null && viewPager.getAdapter() != null && position < viewPager.getAdapter().getCount()) {
            viewPager.setCurrentItem(position, false);
            updateSelection(position);
        }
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
        if (iconPosition < adapter.getCount()) {
            pager.setCurrentItem(iconPosition, false);
        }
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
