package fm.jihua.kecheng.ui.activity.course;

import android.view.View;

import fm.jihua.kecheng.entities.course.ImportLoginParam;

class ImportParamListAdapter$1 implements View.OnClickListener {
	ImportParamListAdapter$1(ImportParamListAdapter importParamListAdapter, ImportLoginParam param) {
		adapter = importParamListAdapter;
		this.param = param;
	}

	/**
	 * Passes on the param bound with this listener. Does nothing until setOnOptionClickListener
	 * has supplied a listener.
	 */
	@Override
	public void onClick(View v) {
		if (adapter.optionClickListener != null) {
			adapter.optionClickListener.onOptionClick(this.param);
		}
	}

	final ImportParamListAdapter adapter;
	final ImportLoginParam param;
}
