package fm.jihua.kecheng.ui.activity.course;

import fm.jihua.kecheng.ui.course.IntranetImportWebViewActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import fm.jihua.kecheng.utils.DefaultSPHelper;

class IntranetImportCoursesFragment$1 implements View.OnClickListener {
	IntranetImportCoursesFragment$1(IntranetImportCoursesFragment intranetImportCoursesFragment) {
		fragment = intranetImportCoursesFragment;
	}

	@Override
	public void onClick(View v) {
		// The URL is saved even when empty. An empty saved value makes the next screen fall back
		// to the default URL.
		String url = fragment.urlEditText.getText().toString();
		SharedPreferences.Editor e = DefaultSPHelper.getPreferences().edit();
		e.putString("inner_import_url_key", url);
		DefaultSPHelper.save(e);

		Intent intent = new Intent(fragment.getActivity(), IntranetImportWebViewActivity.class);
		intent.putExtra("URL", url);
		// 20101 is the request code onActivityResult checks.
		fragment.startActivityForResult(intent, 20101);
	}

	final IntranetImportCoursesFragment fragment;
}
