package fm.jihua.kecheng.ui.activity.course;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.rest.adapter.CommonDataAdapter;
import fm.jihua.kecheng.rest.service.RestService;
import fm.jihua.kecheng.ui.fragment.BaseFragment;

public class ImportNotSupportFragment extends BaseFragment {
	TextView mTvApply;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(2130903267, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Injection must come before updateApplyState, which writes to mTvApply.
		ButterKnife.inject(this, view);
		updateApplyState();
	}

	/**
	 * Sets the button from App state. Once applied, it is disabled and shows the applicant count.
	 * Otherwise it is enabled with the default label.
	 */
	final void updateApplyState() {
		if (App.getInstance().isCampusMapApplied()) {
			int applyCount = App.getInstance().getCampusMapApplicantCount();
			mTvApply.setEnabled(false);
			mTvApply.setText("已申请, 现已有" + applyCount + "人申请");
		} else {
			mTvApply.setEnabled(true);
			mTvApply.setText(getString(2131231354));
		}
	}

	/**
	 * The label stays "申请中..." until the callback calls updateApplyState.
	 */
	void submitApply() {
		UIUtil.showProgress(getActivity());
		mTvApply.setText("申请中...");
		CommonDataAdapter dataAdapter = new CommonDataAdapter(getActivity(), new ImportNotSupportFragment$1(this));
		dataAdapter.sendRequest(RestService.getInstance().applyCampusMap());
	}
}
