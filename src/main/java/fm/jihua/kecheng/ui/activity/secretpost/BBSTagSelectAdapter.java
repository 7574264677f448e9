/*
 * Supplies the rows of the tag picker: each BBSTag is drawn as its name next to a checkbox.
 * bindView keeps both the checkbox and the label's rounded background in line with item.selected.
 * Both branches set the checkbox explicitly, so a recycled row never keeps the previous tag's
 * tick.
 */
package fm.jihua.kecheng.ui.activity.secretpost;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.CheckBox;
import android.widget.TextView;

import fm.jihua.common.utils.Compatibility;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.entities.bbs.BBSTag;
import fm.jihua.kecheng.ui.activity.plugin.BaseListAdapter;
import fm.jihua.kecheng.ui.activity.plugin.SimpleBaseListAdapter;

import java.util.List;

public class BBSTagSelectAdapter extends SimpleBaseListAdapter<BBSTag> {
	public BBSTagSelectAdapter(List<BBSTag> items) {
		super(items);
	}

	@Override
	protected BaseListAdapter.BaseViewHolder createViewHolder() {
		return new ViewHolder();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.secret_post_tag_select_item;
	}

	@Override
	protected void bindView(BBSTag item, BaseListAdapter.BaseViewHolder holder, int position) {
		ViewHolder h = (ViewHolder)holder;
		h.nameText.setText(item.name);

		GradientDrawable drawable = new GradientDrawable();
		if (item.selected) {
			h.checkBox.setChecked(true);
			// Selected tags use their own colour string, parsed on every bind, while unselected
			// tags all share home_bg_color.
			drawable.setColor(Color.parseColor(item.color));
		} else {
			h.checkBox.setChecked(false);
			drawable.setColor(App.getInstance().getResources().getColor(R.color.home_bg_color));
		}
		drawable.setCornerRadius(10);
		Compatibility.setBackgroundCompat(h.nameText, drawable);
	}

	static class ViewHolder extends BaseListAdapter.BaseViewHolder {
		TextView nameText;
		CheckBox checkBox;
	}
}
