/*
 * Supplies one NoteImageFragment page per image, reading a list it shares with its caller, so
 * changes made to that list show up after notifyDataSetChanged.
 */
package fm.jihua.kecheng.ui.activity.note;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import fm.jihua.kecheng.rest.entities.notes.NoteImage;

import java.util.ArrayList;

public class NoteImageGalleryAdapter extends FragmentStatePagerAdapter {

	private ArrayList<NoteImage> images;

	public NoteImageGalleryAdapter(FragmentManager fm, ArrayList<NoteImage> images) {
		super(fm);
		this.images = images;
	}

	// Pages are always rebuilt so removed images disappear after a data change
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public Fragment getItem(int position) {
		// An empty list or an out-of-range position yields no fragment instead of throwing.
		if (images == null || images.size() <= 0 || (position < 0 || position >= images.size())) {
			return null;
		}
		return NoteImageFragment.newInstance(images.get(position));
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages.
		return images != null ? images.size() : 0;
	}
}
