package fm.jihua.kecheng.ui.activity.secretpost;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class AlternativePicturesActivity$1 implements AdapterView.OnItemClickListener {
    final AlternativePicturesActivity activity;

    AlternativePicturesActivity$1(AlternativePicturesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Object item = adapterView.getAdapter().getItem(i);
        // Only non-null String items are returned.
        if (item != null && (item instanceof String)) {
            String url = item.toString();
            // Reuses the launching intent, so its original extras come back together with
            // image_url. The value -1 is RESULT_OK.
            Intent intent = this.activity.getIntent();
            intent.putExtra("image_url", url);
            this.activity.setResult(-1, intent);
            this.activity.finish();
        }
    }
}
