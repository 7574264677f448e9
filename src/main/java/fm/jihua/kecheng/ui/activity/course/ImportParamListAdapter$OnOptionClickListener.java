package fm.jihua.kecheng.ui.activity.course;

import fm.jihua.kecheng.entities.course.ImportLoginParam;

/**
 * Called when a row with options is tapped, with that row's param.
 */
public abstract interface ImportParamListAdapter$OnOptionClickListener {
	public abstract void onOptionClick(ImportLoginParam param);
}
