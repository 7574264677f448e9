/*
 * Fills a list with chat Message rows about board activity, plus an optional trailing footer that
 * shows a loading state or a tap-to-load prompt. The caller hands over the list with setMessages
 * and the footer state with setLoadingStatus; a null status removes the footer. getCount,
 * getItemViewType and getView all treat the last position as the footer while a status is set, so
 * positions 0 to size-1 map to messages. Message rows decode their JSON payload by type ("post" or
 * "post_notification"), and taps on the row icon or the footer go to the one OnMessageIconClick
 * listener.
 */
package fm.jihua.kecheng.ui.activity.secretpost;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import fm.jihua.chat.service.Message;
import fm.jihua.common.utils.AppLogger;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.data.utils.MySelfUtil;
import fm.jihua.kecheng.rest.entities.PostComment;
import fm.jihua.kecheng.rest.entities.bbs.BbsPush;
import fm.jihua.kecheng.rest.entities.bbs.PostNotification;
import fm.jihua.kecheng.ui.helper.KechengTimeHelper;
import fm.jihua.kecheng.ui.widget.CachedImageView;
import fm.jihua.kecheng.utils.GsonUtils;

import java.util.List;

public class BBSMessageListAdapter extends BaseAdapter {
	private final Context context;
	private List<Message> messages;
	/**
	 * Starts with the footer showing the load-old-messages prompt; null means no footer row at
	 * all.
	 */
	private LoadingStatus loadingStatus = LoadingStatus.show_load_old_message;
	OnMessageIconClick onMessageIconClick;
	
	public BBSMessageListAdapter(Context context) {
		this.context = context;
	}
	
	/**
	 * Keeps the caller's list reference without notifying the list view; the rows change on the
	 * next notifyDataSetChanged, such as the one in setLoadingStatus.
	 */
	public void setMessages(List<Message> msgs) {
		messages = msgs;
	}
	
	public void setLoadingStatus(LoadingStatus status) {
		loadingStatus = status;
		notifyDataSetChanged();
	}
	
	@Override
	public int getItemViewType(int position) {
		// Type 1 is the footer and type 0 a message row, so recycled views of the two layouts are
		// never mixed; getViewTypeCount returns 2 to match.
		if (position == getCount() - 1 && hasLoadingStatus()) {
			return 1;
		}
		return 0;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public int getCount() {
		int count = 0;
		if (messages != null) {
			count = messages.size();
		}
		// Example: 5 messages with a status set give 6 rows, with the footer at position 5; a null
		// list with a status set gives only the footer.
		return hasLoadingStatus() ? count + 1 : count;
	}

	public boolean hasLoadingStatus() {
		return loadingStatus != null;
	}

	@Override
	public Object getItem(int arg0) {
		// Returns null for the footer position and when no list is set, so a caller must check
		// before treating the item as a Message.
		if (messages != null && arg0 < messages.size()) {
			return messages.get(arg0);
		}
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Same footer test as getItemViewType, so a convertView reaching the else branch was built
		// as a message row and its tag is a BBSMessageViewHolder.
		if (position == getCount() - 1 && hasLoadingStatus()) {
			view = getLoadMoreView(convertView, parent);
		} else {
			BBSMessageViewHolder holder = null;
			// A new row is inflated, its holder injected and stored as the tag once; a recycled
			// row gets its holder back from the tag.
			if (view == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.bbs_message_list_item, parent, false);
				holder = new BBSMessageViewHolder();
				holder.bindViews(view);
				view.setTag(holder);
			} else {
				holder = (BBSMessageViewHolder) view.getTag();
			}

			// Any failure while binding, such as a null type, bad JSON or a missing nested field,
			// is logged and the row's text and icon click are cleared.
			try {
				Message m = messages.get(position);
				// A type other than these two leaves the recycled row showing what it held before.
				if (m.getType().equals("post")) {
					// A recycled row may last have shown a notification, which hid these three
					// views, so a post row makes them visible again.
					holder.commentTextView.setVisibility(View.VISIBLE);
					holder.commentDivider.setVisibility(View.VISIBLE);
					holder.msgImageView.setVisibility(View.VISIBLE);
					// The payload is parsed on every bind; push is final so the icon listener
					// below captures this row's push.
					final BbsPush push = GsonUtils.getInstance().fromJson(m.getPayload(), BbsPush.class);
					PostHelper.loadUserAvatar(holder.avatarImageView, push.comment.avatar, push.comment.anonymous, push.comment.user.sex);
					holder.nameTextView.setText(push.comment.user.name);
					holder.timeTextView.setText(KechengTimeHelper.formatTime(m.getDate().getTime()));
					holder.contentTextView.setText(push.comment.content);

					PostComment.AsReplay as_reply = push.comment.reply;
					// Posts of the current user, and comments that reply to nothing, quote the post itself
					if ((push.post.user != null && push.post.user.id != null && push.post.user.id
							.equals(MySelfUtil.getInstance().getSelf().id)) ||
							as_reply == null) {
						// Fills the quote with the board name and the post's own text.
						String repliedStr = holder.commentTextView.getResources()
								.getString(R.string.comment_my_post, push.post.board.name,
										push.post.content);
						holder.commentTextView.setText(repliedStr);
					} else {
						// Fills the quote with the board name and the text of the comment being
						// replied to.
						String repliedStr = holder.commentTextView.getResources()
								.getString(R.string.comment_replied, push.post.board.name,
										as_reply.content);
						holder.commentTextView.setText(repliedStr);
					}
					// A new listener replaces the one left on a recycled row, so each icon reports
					// its own push.
					holder.msgImageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (onMessageIconClick != null) {
								onMessageIconClick.onIconClick(push);
							}
						}
					});
				} else if (m.getType().equals("post_notification")) {
					// Notifications take avatar and name from the payload's user and show the
					// message body as content, with quote, divider and icon hidden.
					PostNotification postNotification = GsonUtils.getInstance().fromJson(m.getPayload(), PostNotification.class);
					holder.commentTextView.setVisibility(View.GONE);
					holder.commentDivider.setVisibility(View.GONE);
					PostHelper.loadUserAvatar(holder.avatarImageView, postNotification.user.tiny_avatar_url, true, postNotification.user.sex);
					holder.nameTextView.setText(postNotification.user.name);
					holder.timeTextView.setText(KechengTimeHelper.formatTime(m.getDate().getTime()));
					holder.contentTextView.setText(m.getBody());
					holder.msgImageView.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				// Avatar and view visibility are left as they were.
				AppLogger.logException(e);
				holder.nameTextView.setText("");
				holder.timeTextView.setText("");
				holder.contentTextView.setText("");
				holder.commentTextView.setText("");
				holder.msgImageView.setOnClickListener(null);
			}
		}
		return view;
	}

	protected View getLoadMoreView(View convertView, ViewGroup parent) {
		View row = convertView;
		LoadMoreViewHolder holder = null;
		if (row == null) {
			row = LayoutInflater.from(context).inflate(
					R.layout.load_more_view, parent, false);
			holder = new LoadMoreViewHolder();
			holder.bindViews(row);
			row.setTag(holder);
		} else {
			holder = (LoadMoreViewHolder) row.getTag();
		}

		// Hidden first so that, on a recycled footer, only the loading state shows it.
		holder.progressBar.setVisibility(View.GONE);
		// Only reached from getView when hasLoadingStatus is true, so loadingStatus is not null
		// here.
		switch (loadingStatus) {
		case loading:
			// No click listener is set in this state; one set on this row in an earlier state
			// stays attached.
			holder.loadStatusTextView.setText(R.string.loading);
			holder.progressBar.setVisibility(View.VISIBLE);
			break;
		case show_load_more:
			holder.loadStatusTextView.setText(R.string.click_to_load_more);
			// Both prompt states call the same onLoadClick; only the text differs.
			row.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					if (onMessageIconClick != null) {
						onMessageIconClick.onLoadClick();
					}
				}
			});
			break;
		case show_load_old_message:
			holder.loadStatusTextView.setText(R.string.click_to_load_old_message);
			row.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					if (onMessageIconClick != null) {
						onMessageIconClick.onLoadClick();
					}
				}
			});
			break;
		default:
			break;
		}

		return row;
	}

	static class LoadMoreViewHolder {
		ProgressBar progressBar;
		TextView loadStatusTextView;

		public void bindViews(View view) {
			ButterKnife.inject(this, view);
		}
	}
	
	static class BBSMessageViewHolder {
		CachedImageView avatarImageView;
		TextView nameTextView;
		TextView timeTextView;
		TextView contentTextView;
		TextView commentTextView;
		ImageView msgImageView;
		ImageView commentDivider;

		public void bindViews(View view) {
			ButterKnife.inject(this, view);
		}
	}

	/**
	 * Footer states: loading shows the progress bar, the other two show a tap prompt.
	 */
	public enum LoadingStatus {
		loading, show_load_old_message, show_load_more
	}

	/**
	 * onIconClick receives the parsed push of a post row; onLoadClick fires on a footer tap.
	 */
	public interface OnMessageIconClick {
		public void onIconClick(BbsPush post);
		public void onLoadClick();
	}
	
	/**
	 * Holds a single listener; a later call replaces it, and null stops all callbacks.
	 */
	public void setOnMessageIconClick(OnMessageIconClick lis) {
		onMessageIconClick = lis;
	}
}
