/*
 * Drives first-run tutorial overlays for BBS lists through one HighlightViewHelper. Callers may
 * set a limit rect, then request the tag hint, the like-button hint or the anonymous-post hint. If
 * the like target lies above the limit's top or below the screen, the list scrolls first and the
 * hint is shown after a delay. While a like or anonymous overlay is up, the ListView is disabled,
 * and the listeners re-enable it on read or dismiss. The anonymous hint is started by a scroll
 * listener that checks the visible rows once scrolling stops.
 */
package fm.jihua.kecheng.ui.activity.secretpost;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.entities.bbs.SecretPost;
import fm.jihua.kecheng.ui.activity.profile.MyProfile;
import fm.jihua.kecheng.ui.widget.highlightview.HighlightView;
import fm.jihua.kecheng.ui.widget.highlightview.HighlightViewHelper;
import fm.jihua.kecheng.ui.widget.highlightview.Target;
import fm.jihua.kecheng.ui.widget.highlightview.ViewTarget;
import fm.jihua.kecheng.utils.CommonUtils;
import fm.jihua.kecheng.utils.FirstStatusManager;
import fm.jihua.kecheng.utils.ImageHlp;

import java.util.List;

public class BBSTutorialHelper {
	/**
	 * This is the only overlay controller; the static listener classes access it directly to
	 * dismiss the current overlay.
	 */
	HighlightViewHelper highlightHelper;

	public BBSTutorialHelper(Activity activity) {
		highlightHelper = new HighlightViewHelper(activity);
	}

	/**
	 * Stores the rect whose top edge showLikeTutorial treats as the upper visible bound.
	 */
	public void highlight(RectF rectFLimit) {
		highlightHelper.setLimitRect(rectFLimit);
	}

	public boolean isShowing() {
		return highlightHelper.isShowing();
	}

	public void hide() {
		highlightHelper.dismiss();
	}

	public void reset() {
		highlightHelper.hide();
	}

	public void showSecretTagTutorial(View view) {
		int radius = ImageHlp.dpToPx(view.getContext(), 4.0);
		HighlightViewHelper.TargetBuilder targetBuilder = new HighlightViewHelper.TargetBuilder();
		targetBuilder.setViewTarget(view, Target.AreaType.roundRect, false);
		targetBuilder.setIgnorePadding(true);
		targetBuilder.setPadding(radius, radius, 0, 0);
		String hint = view.getResources().getString(R.string.sp__tag_tutorial_hint);
		targetBuilder.setHint(hint, null, false);

		highlightHelper.showTargetDeferred("first_secret_tag_or_comment_tutorial",
				targetBuilder);
	}


	@TargetApi(Build.VERSION_CODES.FROYO)
	public void showLikeTutorial(final ListView lv, final int position,
															 final View v, final boolean secretPost) {
		// Returns at once unless first_click_bbs_like is still marked as first; the same key is
		// passed to the helper in showLikeTutorialAt.
		if (!FirstStatusManager.getInstance().isFirst("first_click_bbs_like")) {
			return;
		}

		ViewTarget vt = new ViewTarget(v, Target.AreaType.round, false);
		RectF viewRect = vt.getRect();

		// With no limit rect set, only a view above y = 0 counts as hidden at the top.
		int limitTop = 0;
		if (highlightHelper.getLimitRect() != null) {
			limitTop = (int) highlightHelper.getLimitRect().top;
		}

		// scroll the target into the visible area before highlighting it
		if (viewRect.top < limitTop
				|| viewRect.bottom > CommonUtils.getScreenHeight(App.getInstance())) {

			// Header rows come before the data rows, so data position 3 with 1 header scrolls to
			// list position 4.
			final int targetPosition = lv.getHeaderViewsCount() + position;
			// Smooth scrolling animates, so the tutorial waits 300 ms for it; the instant
			// setSelection path posts with no delay.
			int duration = 0;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				lv.smoothScrollToPosition(targetPosition);
				duration = 300;
			} else {
				lv.setSelection(targetPosition);
			}
			lv.postDelayed(new ShowLikeTutorialRunnable(this, lv, v, secretPost), duration);
			return;
		}

		showLikeTutorialAt(lv, v, secretPost);
	}

	/**
	 * Secret posts get a round highlight with a 12 dp value and other posts get a rectangular one
	 * with 4 dp padding; both use the key first_click_bbs_like with locate set to false.
	 */
	final void showLikeTutorialAt(final ListView lv, final View v, boolean secretPost) {

		LikeTutorialListener listener = new LikeTutorialListener(this, lv);

		String hint = v.getResources().getString(R.string.sp__bbs_post_like_hint);
		String key = "first_click_bbs_like";
		boolean locate = false;
		boolean r;
		if (secretPost) {
			r = highlightHelper.highlightRoundViewOnce(v,
					true, ImageHlp.dpToPx(lv.getContext(), 12.0), hint, null,
					key, locate, listener);
		} else {
			int padding = ImageHlp.dpToPx(lv.getContext(), 4.0);
			r = highlightHelper.highlightViewOnce(v,
					true, locate, hint, null,
					key, padding, listener);
		}

		// The list is locked only when the helper reports that it showed the overlay;
		// LikeTutorialListener unlocks it.
		if (r) {
			lv.setEnabled(false);
		}
	}

	final void showAnonymousTutorial(final ListView lv, final View v, final boolean secretPost) {
		// secretPost selects the hint, the once-key and the extra do-not-show text, is passed
		// where showLikeTutorialAt passes locate, and decides whether onRead opens MyProfile.
		final int hintId = secretPost ? R.string.sp__secret_post_tutorial_hint : R.string.sp__secret_comment_tutorial_hint;
		final String key = secretPost ? "first_secret_post" : "first_show_anonymous_bbs_tutorial";
		int radius = v.getResources().getDimensionPixelSize(R.dimen.secret_tutorial_big_radius);
		String hint = v.getResources().getString(hintId);
		String doNotShowKey = secretPost ? v.getResources().getString(R.string.record_button_hint) : null;

		AnonymousTutorialListener listener = new AnonymousTutorialListener(this, lv, secretPost, v);
		boolean rr = highlightHelper.highlightRoundViewOnce(v,
				false, radius, hint, doNotShowKey,
				key, secretPost, listener);
		if (rr) {
			lv.setEnabled(false);
		}
	}

	/**
	 * Installs the scroll listener only while first_show_anonymous_bbs_tutorial is still first;
	 * setOnScrollListener replaces any listener already set on lv.
	 */
	public void setupScrollTutorial(final ListView lv, final List<SecretPost> items) {
		if (!FirstStatusManager.getInstance().isFirst("first_show_anonymous_bbs_tutorial")) {
			return;
		}

		lv.setOnScrollListener(new ScrollTutorialListener(this, lv, items));

	}

	static class ShowLikeTutorialRunnable implements Runnable {
		final BBSTutorialHelper helper;
		final ListView listView;
		final View targetView;
		final boolean secretPost;

		ShowLikeTutorialRunnable(BBSTutorialHelper helper, ListView listView, View targetView, boolean secretPost) {
			this.helper = helper;
			this.listView = listView;
			this.targetView = targetView;
			this.secretPost = secretPost;
		}

		@Override
		public void run() {
			helper.showLikeTutorialAt(listView, targetView, secretPost);
		}
	}

	static class LikeTutorialListener implements HighlightView.HighlightViewListener {
		final BBSTutorialHelper helper;
		final ListView listView;

		LikeTutorialListener(BBSTutorialHelper helper, ListView listView) {
			this.helper = helper;
			this.listView = listView;
		}

		@Override
		public void onRead() {
			// onRead dismisses the overlay itself before unlocking the list, while onDismiss only
			// unlocks it.
			helper.highlightHelper.dismiss();
			listView.setEnabled(true);
		}

		@Override
		public void onDismiss() {
			listView.setEnabled(true);
		}
	}

	static class AnonymousTutorialListener implements HighlightView.HighlightViewListener {
		final BBSTutorialHelper helper;
		final ListView listView;
		final boolean secretPost;
		final View targetView;

		AnonymousTutorialListener(BBSTutorialHelper helper, ListView listView, boolean secretPost, View targetView) {
			this.helper = helper;
			this.listView = listView;
			this.secretPost = secretPost;
			this.targetView = targetView;
		}

		@Override
		public void onRead() {
			helper.highlightHelper.dismiss();
			listView.setEnabled(true);
			// For post tutorials, reading the hint also opens MyProfile from the target view's
			// context.
			if (secretPost) {
				Intent intent = new Intent(targetView.getContext(), MyProfile.class);
				targetView.getContext().startActivity(intent);
			}
		}

		@Override
		public void onDismiss() {
			listView.setEnabled(true);
		}
	}

	static class ScrollTutorialListener implements AbsListView.OnScrollListener {
		final BBSTutorialHelper helper;
		final ListView listView;
		final List items;

		ScrollTutorialListener(BBSTutorialHelper helper, ListView listView, List items) {
			this.helper = helper;
			this.listView = listView;
			this.items = items;
		}

		@Override
		public void onScrollStateChanged(AbsListView absListView, int state) {
			if (state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// Subtracting the header count gives data indices; a negative first means a header
				// is still at the top, and nothing is checked.
				int first = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
				// Clamped to the last item: with first 2, 5 children and 4 items, last is min(7,
				// 3) = 3.
				int last = Math.min(first + listView.getChildCount(), items.size() - 1);
				if (first < 0 || last < 0 || last < first) {
					return;
				}

				// 找第一个anonymous post
				int i = -1;
				// Only the first anonymous post in the range gets the hint.
				for (int j = first; j <= last; ++j) {
					if (((SecretPost) items.get(j)).anonymous) {
						i = j;
						break;
					}
				}
				if (i >= 0) {
					// Maps the data index to its on-screen row and targets that row's like button;
					// false selects the comment hint and the key
					// first_show_anonymous_bbs_tutorial, the same key setupScrollTutorial checks.
					View v = CommonUtils.getListChildAt(i, listView);
					if (null != v) {
						v = v.findViewById(R.id.like_button);
						helper.showAnonymousTutorial(listView, v, false);
					}
				}
			}
		}

		@Override
		public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	}
}
