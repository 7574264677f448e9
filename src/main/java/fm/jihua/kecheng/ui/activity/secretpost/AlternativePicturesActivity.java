/*
 * Shows a grid of picture URLs loaded from the server and returns the one the user taps. onCreate
 * inflates the layout, injects gridView, binds the adapter to the pictures list, and requests the
 * list through BBSDataAdapter. deliver refills that list on message 31 and refreshes the grid. A
 * tap puts the URL under "image_url" and finishes with RESULT_OK.
 */
package fm.jihua.kecheng.ui.activity.secretpost;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.ButterKnife;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.adapter.BBSDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.AlternativePicturesResult;
import fm.jihua.kecheng.ui.activity.BaseActivity;

import java.util.ArrayList;

public class AlternativePicturesActivity extends BaseActivity implements DataCallback {

    GridView gridView;

    private BBSDataAdapter dataAdapter;
    private AlternativePicturesAdapter picturesAdapter;
    private ArrayList<String> pictures = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alternative_pictures_page);
        // Injection must follow setContentView and come before gridView is used on the next lines.
        ButterKnife.inject(this);
        picturesAdapter = new AlternativePicturesAdapter();
        // deliver later refreshes the grid by changing this same list in place and notifying the
        // adapter, not by calling setItems again.
        picturesAdapter.setItems(pictures);
        gridView.setAdapter(picturesAdapter);
        gridView.setOnItemClickListener(new OnPictureItemClickListener(this));
        dataAdapter = new BBSDataAdapter(this, this);
        dataAdapter.getAlternativePictures();
    }

    @Override
    public void deliver(Message msg) {
        switch (msg.what) {
            // alternative pictures loaded
            case 31:
                AlternativePicturesResult result = (AlternativePicturesResult) msg.obj;
                // A null or unsuccessful result leaves the current grid unchanged.
                if (result != null && result.success) {
                    pictures.clear();
                    pictures.addAll(result.getPictures());
                    picturesAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    static class OnPictureItemClickListener implements AdapterView.OnItemClickListener {
        final AlternativePicturesActivity activity;

        OnPictureItemClickListener(AlternativePicturesActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            Object item = adapterView.getAdapter().getItem(position);
            // Only String items are returned; any other item is ignored and the activity stays
            // open.
            if (item != null && (item instanceof String)) {
                String url = item.toString();
                // The launching intent is reused as the result, so its original extras go back to
                // the caller together with image_url.
                Intent intent = this.activity.getIntent();
                intent.putExtra("image_url", url);
                this.activity.setResult(RESULT_OK, intent);
                this.activity.finish();
            }
        }
    }
}
