/*
 * Shows a note's images full-screen in a swipeable pager and lets the viewer save the current
 * image to the device's pictures. In edit mode it also lets the viewer delete images. The image
 * list comes from the launching intent or from the note, and it is the same list the pager adapter
 * reads, so removing an entry and notifying the adapter changes the pages. The title and the save
 * button follow the selected page and image loading. Any confirmed deletion sets a flag that makes
 * finish() return the list and the note as the result.
 */
package fm.jihua.kecheng.ui.activity.note;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.entities.interactive.FavorableItem;
import fm.jihua.kecheng.rest.entities.notes.Note;
import fm.jihua.kecheng.rest.entities.notes.NoteImage;
import fm.jihua.kecheng.rest.entities.profile.MySelf;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.helper.Hint;

import java.util.ArrayList;

public class NoteImageGalleryActivity extends BaseActivity implements ImageLoadListener {

	ViewPager viewPager;
	NoteImageGalleryAdapter adapter;
	ImageButton saveButton;

	private NoteLikeButton likeButton;
	private fm.jihua.kecheng.rest.entities.notes.Note note;
	/**
	 * Edit mode hides the save button and the bottom controls, and it is required for the delete
	 * menu to appear.
	 */
	private boolean editMode = false;
	/**
	 * Set by any confirmed deletion; finish() sends a result only when this is true.
	 */
	boolean modified = false;
	/**
	 * The adapter holds this same list reference, so removals here are what the pager shows after
	 * a notify.
	 */
	ArrayList<NoteImage> images;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_note_gallery);
		findViews();

		note = (fm.jihua.kecheng.rest.entities.notes.Note) getIntent().getSerializableExtra("BUNDLE_KEY_NOTE");
		editMode = getIntent().getBooleanExtra("intent_flag_edit_mode", false);
		// A list passed in the intent takes priority over the note's own images; when no list is
		// passed the note is read, so a note is needed then.
		images = (ArrayList<NoteImage>) getIntent().getSerializableExtra("intent_image_data");
		if (images == null) {
			images = note.getImageItems();
		}
		adapter = new NoteImageGalleryAdapter(getSupportFragmentManager(), images);

		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(pageChangeListener);

		// The starting page defaults to the first image.
		int currentPagerItem = getIntent().getIntExtra("intent_current_item", 0);
		viewPager.setCurrentItem(currentPagerItem);

		initTitle();
		setupViews();
		// The button stays disabled until a page selection or onLoaded finds a decoded bitmap for
		// the current page.
		saveButton.setEnabled(false);
	}

	@Override
	public void finish() {
		// Without a deletion no result is set, so the caller sees the default cancelled result.
		if (modified) {
			Intent data = new Intent();
			data.putExtra("intent_image_data", images);
			data.putExtra("BUNDLE_KEY_NOTE", note);
			setResult(RESULT_OK, data);
		}
		super.finish();
	}

	private void findViews() {
		viewPager = (ViewPager) findViewById(R.id.pager);
		likeButton = (NoteLikeButton) findViewById(R.id.enter_favor_button);
		controlsView = findViewById(R.id.controls);
		contentText = (TextView) findViewById(R.id.note_gallery_content_text);
		saveButton = (ImageButton) findViewById(R.id.save_image_button);
	}

	private void initTitle() {
		updatePageTitle();
	}

	private void showDeleteDialog() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.are_you_sure)
				.setMessage(R.string.sure_to_delete_this_pic)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// Set before the branch so that the finish() call below also reports the
						// change.
						modified = true;
						if (images != null) {
							// Deleting the only image empties the list and closes the screen;
							// because modified is already true, finish() replaces this result with
							// one that also carries the note.
							if (images.size() == 1) {
								images.clear();
								adapter.notifyDataSetChanged();
								Intent data = new Intent();
								data.putExtra("intent_image_data", images);
								setResult(RESULT_OK, data);
								finish();
							} else {
								// Otherwise the current page's image is removed and the adapter
								// rebuilds its pages; with three images, the title's total drops
								// from 3 to 2.
								int currentPagerItem = viewPager.getCurrentItem();
								images.remove(currentPagerItem);
								adapter.notifyDataSetChanged();
								updatePageTitle();
							}
						}
					}
				})
				.setNegativeButton(android.R.string.cancel, null).show();
	}

	/**
	 * Always uses the n/total form, even for a single image, whereas onPageSelected shows the
	 * preview title in that case.
	 */
	final void updatePageTitle() {
		setTitle((viewPager.getCurrentItem() + 1) + "/" + adapter.getCount());
	}


	/**
	 * Keeps the title and the save button in step with swipes; the scroll callbacks do nothing.
	 */
	private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// A gallery with one image shows a generic preview title instead of "1/1".
			if (adapter.getCount() > 1) {
				setTitle((position + 1) + "/" + adapter.getCount());
			} else {
				setTitle(R.string.preview_picture);
			}

			NoteImageFragment fragment = getFragment(position);
			// Saving is allowed only when the page's bitmap has already loaded.
			boolean enabled = fragment != null && fragment.getBitmap2() != null;
			saveButton.setEnabled(enabled);
		}
	};

	private View controlsView;
	private TextView contentText;

	/**
	 * The slide-out animation is started on the panel at the same time as it is set to GONE.
	 */
	private void hideControls() {
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom);
		controlsView.startAnimation(anim);
		controlsView.setVisibility(View.GONE);
	}

	private void showControls() {
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
		controlsView.startAnimation(anim);
		controlsView.setVisibility(View.VISIBLE);
	}

	@TargetApi(Build.VERSION_CODES.FROYO)
	private void scanImageFile(String path) {
		// Makes the saved file visible to the media scanner: older releases get a media-mounted
		// broadcast for its file URI, and KitKat and later scan only that path, with an empty
		// completion callback.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + path));
			sendBroadcast(scanFileIntent);
		} else {
			MediaScannerConnection.scanFile(this, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
				@Override
				public void onScanCompleted(String path, Uri uri) {
				}
			});
		}
	}

	private void setupViews() {
		if (editMode) {
			saveButton.setVisibility(View.GONE);
			controlsView.setVisibility(View.GONE);
		} else {
			saveButton.setVisibility(View.VISIBLE);
			controlsView.setVisibility(View.VISIBLE);
		}
		// NoteLikeButton accepts only notes, and the item passed here is the note.
		if (note != null && note instanceof FavorableItem) {
			likeButton.setFavorableItem(note);
		}
		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Fetches the fragment the adapter already holds for the page on screen.
				NoteImageFragment currentFragment = (NoteImageFragment) adapter.instantiateItem(viewPager, viewPager.getCurrentItem());
				Bitmap bitmap = currentFragment.getBitmap2();
				if (bitmap != null) {
					currentFragment.getImageUrl();
					// The name comes from the current time in milliseconds, so saves made at
					// different moments get different file names.
					String fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
					String localFileName = NotesHelper.saveBitmapToPictures(NoteImageGalleryActivity.this, fileName, bitmap);
					// The returned path is passed to the media scanner and also shown in the hint.
					scanImageFile(localFileName);
					Hint.show(NoteImageGalleryActivity.this, String.format(getString(R.string.exported_to_location), localFileName));
				} else {
					// When there is no bitmap yet, the user is told to wait for the download to
					// finish.
					Hint.showRes(NoteImageGalleryActivity.this, R.string.please_wait_for_download_to_complete);
				}
			}
		});
		if (note != null) {
			contentText.setText(note.getContent());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rv;
		// When the action bar is hidden, back shows it and brings the controls back instead of leaving
		// the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& !getSupportActionBar().isShowing()) {
			getSupportActionBar().show();
			if (!editMode) {
				showControls();
			}
			rv = true;
		} else {
			rv = super.onKeyDown(keyCode, event);
		}
		return rv;
	}

	public void toggleControls() {
		switchControls();
	}

	/**
	 * The action bar and, outside edit mode, the bottom controls are shown or hidden together,
	 * based on whether the action bar is currently showing.
	 */
	private void switchControls() {
		if (!getSupportActionBar().isShowing()) {
			getSupportActionBar().show();
			if (!editMode) {
				showControls();
			}
		} else {
			getSupportActionBar().hide();
			if (!editMode) {
				hideControls();
			}
		}
	}

	/**
	 * For a state pager adapter, instantiateItem returns the fragment it already has for the
	 * position or creates one, so it serves here as a lookup.
	 */
	private NoteImageFragment getFragment(int position) {
		return (NoteImageFragment) ((NoteImageGalleryAdapter) viewPager.getAdapter()).instantiateItem(viewPager, position);
	}

	@Override
	public void onLoaded() {
		NoteImageFragment currentFragment = getFragment(viewPager.getCurrentItem());
		if (currentFragment != null && currentFragment.getBitmap2() != null) {
			saveButton.setEnabled(true);
		} else {
			saveButton.setEnabled(false);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// The delete menu appears only in edit mode; for a note, the current user must also own
		// it, and with no note, edit mode alone is enough.
		if (note != null) {
			if (note instanceof Note && MySelf.isMySelf(note.getUserId()) && editMode) {
				inflater.inflate(R.menu.note_image_gallery, menu);
			}
		} else {
			if (editMode) {
				inflater.inflate(R.menu.note_image_gallery, menu);
			}
		}
		// Returning true lets the menu display even when nothing was inflated.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Delete asks for confirmation first, and the item is still handed on to the base
			// class.
			case R.id.action_bar_delete_button:
				showDeleteDialog();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

}
