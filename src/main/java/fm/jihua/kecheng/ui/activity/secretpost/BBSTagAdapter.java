/*
 * Supplies list rows that show each BBSTag as a name label on a rounded, coloured background. The
 * base adapter inflates secretpost_tag_item, creates a ViewHolder and calls bindView for each row.
 * bindView chooses the text and background colours from the tag's selected flag and this adapter's
 * dimmed flag.
 */
package fm.jihua.kecheng.ui.activity.secretpost;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import fm.jihua.common.utils.Compatibility;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.entities.bbs.BBSTag;
import fm.jihua.kecheng.ui.activity.plugin.BaseListAdapter;
import fm.jihua.kecheng.ui.activity.plugin.SimpleBaseListAdapter;

import java.util.List;

public class BBSTagAdapter extends SimpleBaseListAdapter<BBSTag> {
	/**
	 * When true, unselected tags get gray text on bg_color instead of white text on home_bg_color;
	 * selected tags are not affected by it.
	 */
	private final boolean dimmed;

	public BBSTagAdapter(List<BBSTag> tags, boolean dimmed) {
		super(tags);
		this.dimmed = dimmed;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.secretpost_tag_item;
	}

	@Override
	protected BaseListAdapter.BaseViewHolder createViewHolder() {
		return new ViewHolder();
	}

	@Override
	protected void bindView(BBSTag item, BaseListAdapter.BaseViewHolder holder, int position) {
		ViewHolder h = (ViewHolder)holder;
		int textColor = App.getInstance().getResources().getColor(R.color.text_white_color);
		GradientDrawable gd= new GradientDrawable();
		// Selected takes priority over dimmed, and the background comes from the tag's own colour
		// string, which Color.parseColor must be able to parse.
		if (item.selected) {
			gd.setColor(Color.parseColor(item.color));
		} else if (dimmed) {
			textColor = App.getInstance().getResources().getColor(R.color.text_gray_color);
			gd.setColor(App.getInstance().getResources().getColor(R.color.bg_color));
		} else {
			gd.setColor(App.getInstance().getResources().getColor(R.color.home_bg_color));
		}
		gd.setCornerRadius(7);
		Compatibility.setBackgroundCompat(h.nameText, gd);

		h.nameText.setText(item.name);
		h.nameText.setTextColor(textColor);
	}

	static class ViewHolder extends BaseListAdapter.BaseViewHolder {
		TextView nameText;
	}
}
