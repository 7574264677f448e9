/*
 * Shows one apply control whose label and enabled state come from the applied flag and applicant
 * count held in App. A click, wired by the view injector, calls submitApply. That shows progress,
 * swaps in an in-progress label and sends the applyCampusMap request. The callback stores a
 * successful result in App and re-derives the label through updateApplyState. Injection must
 * finish before updateApplyState runs, because it writes to mTvApply.
 */
package fm.jihua.kecheng.ui.activity.course;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.rest.adapter.CommonDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.CampusMapApplicants;
import fm.jihua.kecheng.rest.service.RestService;
import fm.jihua.kecheng.ui.fragment.BaseFragment;
import fm.jihua.kecheng.ui.helper.Hint;

public class ImportNotSupportFragment extends BaseFragment {
	TextView mTvApply;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(2130903267, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ButterKnife.inject(this, view);
		updateApplyState();
	}

	/**
	 * Once the application has been made, the control is disabled and its label includes the
	 * stored count, so a count of 12 puts 12 in the text. Otherwise it is re-enabled with the
	 * resource label.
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

	void submitApply() {
		UIUtil.showProgress(getActivity());
		// This label stays until the callback calls updateApplyState, which it skips if the
		// fragment has lost its view.
		mTvApply.setText("申请中...");
		CommonDataAdapter dataAdapter = new CommonDataAdapter(getActivity(), new ApplyCampusMapCallback(this));
		dataAdapter.sendRequest(RestService.getInstance().applyCampusMap());
	}

	static class ApplyCampusMapCallback implements DataCallback {
		final ImportNotSupportFragment fragment;

		ApplyCampusMapCallback(ImportNotSupportFragment importNotSupportFragment) {
			fragment = importNotSupportFragment;
		}

		/**
		 * A null or unsuccessful result shows an error hint and leaves App state unchanged. Either
		 * way, while the fragment still has its view, updateApplyState restores the label replaced
		 * during the request.
		 */
		@Override
		public void deliver(Message msg) {
			// The activity can be gone when the response arrives, so progress is dismissed only
			// while one is attached.
			if (fragment.getActivity() != null) {
				UIUtil.dismissProgress(fragment.getActivity());
			}
			CampusMapApplicants applicants = (CampusMapApplicants) msg.obj;
			if ((applicants == null) || (!applicants.success)) {
				if (fragment.isAdded()) {
					Hint.showRes(fragment.getActivity(), 2131231572);
				}
			} else {
				App app = App.getInstance();
				app.setCampusMapApplied();
				app.setCampusMapApplicantCount(applicants.applicants);
			}
			if (fragment.isAdded() && fragment.getView() != null) {
				fragment.updateApplyState();
			}
		}
	}
}
