/*
 * Fills a grid of at most nine cells with image thumbnails, optionally followed by an add cell,
 * and forwards taps to a PictureListener. Thumbnails load through Picasso, either from a locally
 * cached tiny file or from the image's tiny URL. Every data change first normalizes the list in
 * place, so the list given to setItems is itself edited.
 */
package fm.jihua.kecheng.ui.activity.note;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.entities.notes.NoteImage;
import fm.jihua.kecheng.ui.widget.CachedImageView;

import java.io.File;
import java.util.List;

public class NoteImageGridViewAdapter extends BaseAdapter {

	private final Context context;
	private List<NoteImage> items;
	/**
	 * When true, one extra cell after the images acts as the add button.
	 */
	private final boolean hasAddButton;
	/**
	 * When true, a cached tiny file is preferred over loading from the network.
	 */
	private final boolean localFirst;
	PictureListener pictureListener;

	public interface PictureListener {
		public void onPictureClick(NoteImage image, int index);

		public void onAddClick();
	}

	public NoteImageGridViewAdapter(Context context, boolean hasAddButton, boolean localFirst) {
		this.context = context;
		this.hasAddButton = hasAddButton;
		this.localFirst = localFirst;
	}

	/**
	 * The list is kept by reference, not copied, and normalizeItems may insert or remove null
	 * entries in it.
	 */
	public void setItems(List<NoteImage> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sq_note_image, parent, false);
			holder = new ViewHolder();
			holder.imageView = (CachedImageView) convertView.findViewById(R.id.image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null here means a padding cell or the slot past the last image.
		Object o = getItem(position);
		if (o != null && o instanceof NoteImage) {
			final NoteImage image = (NoteImage) o;
			holder.imageView.setVisibility(View.VISIBLE);
			if (localFirst) {
				final ImageView imageView = holder.imageView;
				File cachedFile = NotesHelper.findTinyImageFile(parent.getContext(), image);
				if (cachedFile != null && cachedFile.exists()) {
					// Only the cached file and non-local loads are cropped to 200 by 200; the
					// network fallback in the local-first branch loads unresized and hands the
					// view and image.tiny to SaveBitmapCallback.
					Picasso.with(context).load(cachedFile).centerCrop().resize(200, 200).into(holder.imageView);
				} else {
					Picasso.with(context).load(image.getTinyUrl()).into(imageView, new SaveBitmapCallback(imageView, image.tiny));
				}
			} else {
				Picasso.with(context).load(image.getTinyUrl()).centerCrop().resize(200, 200).into(holder.imageView);
			}
			holder.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (pictureListener != null) {
						pictureListener.onPictureClick(image, position);
					}
				}
			});
		} else {
			if (hasAddButton) {
				holder.imageView.setVisibility(View.VISIBLE);
				// Cancels any pending thumbnail load on this recycled view so that it cannot
				// overwrite the add icon.
				Picasso.with(context).cancelRequest(holder.imageView);
				holder.imageView.setImageResource(R.drawable.add_picture_button);
				holder.imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (pictureListener != null) {
							pictureListener.onAddClick();
						}
					}
				});
			} else {
				// Padding cells become invisible and stop reacting to taps, but they still take up
				// their space.
				holder.imageView.setOnClickListener(null);
				holder.imageView.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}

	/*
	 * 保持列对齐
	 */
	private void normalizeItems() {
		// This runs only without an add button. Nulls from earlier padding are dropped back to
		// front, so a removal never shifts indexes still to be checked. Then exactly four images
		// [a, b, c, d] become [a, b, null, c, d, null].
		if (!hasAddButton) {
			for (int i = items.size() - 1; i >= 0; i--) {
				if (items.get(i) == null) {
					items.remove(i);
				}
			}
			if (items.size() == 4) {
				items.add(2, null);
				items.add(5, null);
			}
		}
	}

	@Override
	public void notifyDataSetChanged() {
		normalizeItems();
		super.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetInvalidated() {
		normalizeItems();
		super.notifyDataSetInvalidated();
	}

	@Override
	public boolean isEnabled(int position) {
		// Null cells, including the add slot, report as disabled; the add cell still responds
		// through its own click listener.
		return getItem(position) != null;
	}

	@Override
	public int getCount() {
		// For example, nine images plus an add button give 10, capped to 9, so the add cell drops
		// out; eight images give 9, and position 8 becomes the add cell.
		int rv = items != null ? items.size() : 0;
		rv = hasAddButton ? rv + 1 : rv;
		rv = Math.min(rv, 9);
		return rv;
	}

	@Override
	public Object getItem(int position) {
		// A position at or past the end returns null, which getView treats as the add cell or a
		// padding cell.
		if (items == null || position >= items.size()) {
			return null;
		}
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		ImageView imageView;
	}

	public void setPictureListener(PictureListener listener) {
		this.pictureListener = listener;
	}

}
