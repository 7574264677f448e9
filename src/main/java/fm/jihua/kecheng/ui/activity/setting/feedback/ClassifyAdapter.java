package fm.jihua.kecheng.ui.activity.setting.feedback;

import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fm.jihua.kecheng.rest.entities.feedback.ClassifyOfQuestion;
import fm.jihua.kecheng.ui.widget.CachedImageView;

import java.util.List;

/**
 * The grid of question categories: icon above name. It shows the caller's list itself, so the
 * fragment's refill appears after notifyDataSetChanged.
 */
public class ClassifyAdapter extends BaseAdapter {
    private final List<ClassifyOfQuestion> categories;

    public ClassifyAdapter(List<ClassifyOfQuestion> categories) {
        this.categories = categories;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return categories.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout cell = (LinearLayout) convertView;
        if (cell == null) {
            cell = new LinearLayout(parent.getContext());
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            int padding = (int) (8 * parent.getResources().getDisplayMetrics().density);
            cell.setPadding(padding, padding, padding, padding);
            int size = (int) (40 * parent.getResources().getDisplayMetrics().density);
            CachedImageView icon = new CachedImageView(parent.getContext());
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            cell.addView(icon, new LinearLayout.LayoutParams(size, size));
            TextView name = new TextView(parent.getContext());
            name.setGravity(Gravity.CENTER);
            cell.addView(name);
        }
        ClassifyOfQuestion category = categories.get(position);
        CachedImageView icon = (CachedImageView) cell.getChildAt(0);
        if (!TextUtils.isEmpty(category.icon)) {
            icon.setImageURI(Uri.parse(category.icon));
        } else {
            icon.setImageURI(null);
        }
        ((TextView) cell.getChildAt(1)).setText(category.name);
        return cell;
    }
}
