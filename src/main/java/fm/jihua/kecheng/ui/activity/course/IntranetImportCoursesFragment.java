/*
 * Lets the user enter an intranet URL and opens IntranetImportWebViewActivity on it, finishing the
 * host activity when that one returns RESULT_OK. The field starts with the intranet URL from the
 * import params, then takes the last URL saved in preferences. The click listener saves that URL
 * before each launch. Request code 20101 links the launch in the listener to the check in
 * onActivityResult.
 */
package fm.jihua.kecheng.ui.activity.course;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import fm.jihua.common.ui.BaseFragment;
import fm.jihua.kecheng.ui.course.IntranetImportWebViewActivity;
import fm.jihua.kecheng.utils.DefaultSPHelper;
import fm.jihua.kecheng.utils.ImportParamsUtil;

public class IntranetImportCoursesFragment extends BaseFragment
{
	Button openImportButton;

	EditText urlEditText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(2130903269, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		ButterKnife.inject(this, view);

		this.urlEditText.setText(ImportParamsUtil.getInstance().getImportParams().intranet_params.url);

		this.openImportButton.setOnClickListener(new OpenImportClickListener(this));
		// This runs after the default is set, so a previously entered non-empty URL replaces the
		// configured one.
		String url = DefaultSPHelper.getPreferences().getString("inner_import_url_key", "");
		if (!url.isEmpty())
		{
			this.urlEditText.setText(url);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
			case 20101:
				if (resultCode == Activity.RESULT_OK)
					getActivity().finish();
				break;
		}
	}

	static class OpenImportClickListener implements View.OnClickListener {
		OpenImportClickListener(IntranetImportCoursesFragment intranetImportCoursesFragment) {
			fragment = intranetImportCoursesFragment;
		}

		@Override
		public void onClick(View v) {
			String url = fragment.urlEditText.getText().toString();
			// The URL is saved before launching, even if the web view is later cancelled, so the
			// next visit shows it.
			SharedPreferences.Editor e = DefaultSPHelper.getPreferences().edit();
			e.putString("inner_import_url_key", url);
			DefaultSPHelper.save(e);

			Intent intent = new Intent(fragment.getActivity(), IntranetImportWebViewActivity.class);
			intent.putExtra("URL", url);
			// Launching from the fragment sends the result back to this fragment's
			// onActivityResult.
			fragment.startActivityForResult(intent, 20101);
		}

		final IntranetImportCoursesFragment fragment;
	}
}
