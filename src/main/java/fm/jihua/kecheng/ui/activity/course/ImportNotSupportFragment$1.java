package fm.jihua.kecheng.ui.activity.course;

import android.os.Message;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.CampusMapApplicants;
import fm.jihua.kecheng.ui.helper.Hint;

class ImportNotSupportFragment$1 implements DataCallback {
	final ImportNotSupportFragment fragment;

	ImportNotSupportFragment$1(ImportNotSupportFragment importNotSupportFragment) {
		fragment = importNotSupportFragment;
	}

	/**
	 * A null or unsuccessful result shows an error hint and leaves App state unchanged. Either
	 * way, while the fragment still has its view, updateApplyState restores the label replaced
	 * during the request.
	 */
	@Override
	public void deliver(Message msg) {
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
