/*
 * Shows a list of local image files in a swipeable pager, opened at a given index, with a
 * "current/total" label. The list and the start index arrive as the intent extras "files" and
 * "index". Cancel finishes with RESULT_CANCELED. Choice finishes with RESULT_OK and puts the
 * FileInfo on screen under "choice_file".
 */
package fm.jihua.kecheng.imagechooser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.f2prateek.dart.Dart;

import fm.jihua.common.ui.BaseActivity;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.activity.imageviewer.ImageViewerFragment;

import java.io.File;
import java.util.ArrayList;

public class LocalImageViewerActivity extends BaseActivity {

    ViewPager mPager;
    TextView mIndexTextView;
    ArrayList<FileInfo> mFilesArrayList;
    int mCurrentIndex;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        setContentView(R.layout.activity_local_image_viewer);

        ButterKnife.inject(this);
        Dart.inject(this);

        // The label is 1-based: an index of 0 with 5 files shows "1/5". It is set here directly
        // rather than waiting for onPageSelected.
        mIndexTextView.setText(mCurrentIndex + 1 + "/" + mFilesArrayList.size());
        mPager.setAdapter(new ImageViewerPageAdapter(this, getSupportFragmentManager()));
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int index, float offset, int offsetPixels) {
            }

            public void onPageSelected(int index) {
                int pagerCount = mPager.getAdapter().getCount();
                mIndexTextView.setText(index + 1 + "/" + pagerCount);
            }
        });
        // Jumps without animation to the starting page.
        mPager.setCurrentItem(mCurrentIndex, false);
    }

    void onCancelClick() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    void onChoiceClick() {
        // The choice follows the pager's current page, not mCurrentIndex, so swiping changes which
        // file is returned.
        FileInfo chosenFile = mFilesArrayList.get(mPager.getCurrentItem());
        Intent intent = new Intent();
        intent.putExtra("choice_file", chosenFile);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Reads the list live from the activity, so getCount always matches mFilesArrayList. Each
     * getItem builds a new ImageViewerFragment whose arguments carry a file URI and the page
     * position.
     */
    static class ImageViewerPageAdapter extends FragmentPagerAdapter {

        private final LocalImageViewerActivity activity;

        public ImageViewerPageAdapter(LocalImageViewerActivity activity, FragmentManager fragmentManager) {
            super(fragmentManager);
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return activity.mFilesArrayList.size();
        }

        @Override
        public Fragment getItem(int position) {
            ImageViewerFragment imageViewerFragment = new ImageViewerFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("image_uri", Uri.fromFile(new File(activity.mFilesArrayList.get(position).getFilePath())));
            bundle.putInt("page_index", position);
            imageViewerFragment.setArguments(bundle);
            return imageViewerFragment;
        }
    }
}
