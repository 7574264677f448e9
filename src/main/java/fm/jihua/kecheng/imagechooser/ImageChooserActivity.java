package fm.jihua.kecheng.imagechooser;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import fm.jihua.common.utils.AppLogger;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.helper.Hint;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks several pictures of the device's album (newest first). Extras: "max_count" how many may be
 * picked, "selected_files" the paths already picked. A tap toggles a picture; "完成" answers
 * RESULT_OK with the picked paths in "selected_files".
 */
public class ImageChooserActivity extends BaseActivity {
    private final List<FileInfo> files = new ArrayList<FileInfo>();
    private final ArrayList<String> selected = new ArrayList<String>();
    private int maxCount;
    GridView gridView;
    Button doneButton;
    private ImagesAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择图片");
        maxCount = getIntent().getIntExtra("max_count", 9);
        ArrayList<String> already = getIntent().getStringArrayListExtra("selected_files");
        if (already != null) {
            selected.addAll(already);
        }

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        gridView = new GridView(this);
        gridView.setNumColumns(3);
        int spacing = (int) (2 * getResources().getDisplayMetrics().density);
        gridView.setHorizontalSpacing(spacing);
        gridView.setVerticalSpacing(spacing);
        layout.addView(gridView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        doneButton = new Button(this);
        layout.addView(doneButton);
        setContentView(layout);

        loadImages();
        adapter = new ImagesAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(files.get(position).getFilePath());
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putStringArrayListExtra("selected_files", selected);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        updateDoneButton();
    }

    private void loadImages() {
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) {
                    files.add(new FileInfo(path));
                }
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    void toggle(String path) {
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() >= maxCount) {
            Hint.show(this, "最多选择" + maxCount + "张图片");
            return;
        } else {
            selected.add(path);
        }
        adapter.notifyDataSetChanged();
        updateDoneButton();
    }

    private void updateDoneButton() {
        doneButton.setText("完成(" + selected.size() + "/" + maxCount + ")");
    }

    class ImagesAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public Object getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout cell = (FrameLayout) convertView;
            int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : (int) (100 * getResources().getDisplayMetrics().density);
            if (cell == null) {
                cell = new FrameLayout(ImageChooserActivity.this);
                ImageView image = new ImageView(ImageChooserActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                View mark = new View(ImageChooserActivity.this);
                mark.setBackgroundColor(Color.argb(100, 0, 120, 255));
                cell.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            }
            String path = files.get(position).getFilePath();
            ImageView image = (ImageView) cell.getChildAt(0);
            Picasso.with(ImageChooserActivity.this).load(new File(path)).resize(size, size).centerCrop().into(image);
            cell.getChildAt(1).setVisibility(selected.contains(path) ? View.VISIBLE : View.GONE);
            return cell;
        }
    }
}
