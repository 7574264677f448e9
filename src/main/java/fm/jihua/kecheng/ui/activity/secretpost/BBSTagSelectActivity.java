/*
 * Lets the user tick which BBS tags to keep and sends them back to the caller. The tag list
 * arrives as the serializable extra bbs_tags and is shown through BBSTagSelectAdapter. Row clicks
 * and the select-all and unselect-all views change each tag's selected flag in place and then
 * refresh the adapter. The done menu item returns the same list under the same key with RESULT_OK,
 * but only when at least one tag is selected.
 */
package fm.jihua.kecheng.ui.activity.secretpost;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.entities.bbs.BBSTag;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.ui.helper.SwipeBackHelper;

import java.io.Serializable;
import java.util.List;

public class BBSTagSelectActivity extends BaseActivity {
	ListView listView;
	TextView selectAllView;
	TextView unSelectAllView;
	BBSTagSelectAdapter adapter;
	/**
	 * The listeners change selected flags on these same objects and then call notifyDataSetChanged
	 * on adapter.
	 */
	List<BBSTag> tags;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SwipeBackHelper.createSwipeBack(this, R.layout.sp__subscribe_list);
		// Runs before initActionBar, which uses the injected views.
		ButterKnife.inject(this);

		initActionBar();
	}

	@SuppressWarnings("unchecked")
	private void initActionBar() {
		// Reads the tags passed in under bbs_tags, then attaches listeners that hold this activity
		// to the list and to both select views.
		tags = (List<BBSTag>) getIntent().getSerializableExtra("bbs_tags");
		adapter = new BBSTagSelectAdapter(tags);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnTagItemClickListener(this));

		unSelectAllView.setOnClickListener(new UnselectAllClickListener(this));

		selectAllView.setOnClickListener(new SelectAllClickListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.sp_feeds_detail, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.done:
				if (hasSelection()) {
					// Reuses the launching intent as the result, so its other extras also go back
					// to the caller, and the bbs_tags extra is replaced with the edited list.
					Intent data = getIntent();
					data.putExtra("bbs_tags", (Serializable)tags);
					setResult(RESULT_OK, data);
					finish();
				} else {
					// With nothing selected, the activity stays open and only shows a hint.
					Hint.show(this, "选择至少一项");
				}
				break;
			default:
				break;
		}
		// Reached for every menu item, including done after finish().
		return super.onOptionsItemSelected(item);
	}

	private boolean hasSelection() {
		for (BBSTag t: tags) {
			if (t.selected) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sets every tag to the same state and then redraws; an empty list only triggers a refresh.
	 */
	final void selectAll(boolean select) {
		for (BBSTag t: tags) {
			t.selected = select;
		}
		adapter.notifyDataSetChanged();
	}

	static class OnTagItemClickListener implements AdapterView.OnItemClickListener {
		final BBSTagSelectActivity activity;

		OnTagItemClickListener(BBSTagSelectActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Reads the row's checkbox, which bindView keeps in step with item.selected, and flips it.
			// The row's checkbox is the one BBSTagSelectAdapter's holder binds (id 0x7f0f037d).
			CheckBox checkBox = (CheckBox) view.findViewById(2131690365);
			activity.tags.get(position).selected = !checkBox.isChecked();
			activity.adapter.notifyDataSetChanged();
		}
	}

	static class UnselectAllClickListener implements View.OnClickListener {
		final BBSTagSelectActivity activity;

		UnselectAllClickListener(BBSTagSelectActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.selectAll(false);
		}
	}

	static class SelectAllClickListener implements View.OnClickListener {
		final BBSTagSelectActivity activity;

		SelectAllClickListener(BBSTagSelectActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.selectAll(true);
		}
	}
}
