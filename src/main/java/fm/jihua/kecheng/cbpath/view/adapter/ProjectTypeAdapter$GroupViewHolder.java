package fm.jihua.kecheng.cbpath.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the icon and title views of one group row, found once when the row is inflated.
 */
class ProjectTypeAdapter$GroupViewHolder {
    ImageView imageView;
    TextView titleView;
    final ProjectTypeAdapter adapter;

    public ProjectTypeAdapter$GroupViewHolder(ProjectTypeAdapter adapter, View view) {
        this.adapter = adapter;
        imageView = (ImageView) view.findViewById(2131690271);
        titleView = (TextView) view.findViewById(2131690272);
    }
}
