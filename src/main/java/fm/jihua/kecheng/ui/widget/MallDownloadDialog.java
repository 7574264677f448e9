/*
 * Shows download progress for a mall product. The two-argument constructor inflates one of two
 * layouts by type and binds the banner, name, progress views and close button. The caller then
 * fills the panel with setData and feeds progress through updateProgress. Tapping the close button
 * asks for confirmation, and the positive choice goes to the listener given to
 * setDialogOnClickListener.
 */
package fm.jihua.kecheng.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.entities.mall.Product;
import fm.jihua.kecheng.utils.FileUtils;

public class MallDownloadDialog extends LinearLayout {

    public MallDownloadDialog(Context context) {
        super(context);
    }

    /**
     * Only type 1 or 2 selects a layout, and the type must be stored before inflateLayout runs
     * because that method reads it.
     */
    public MallDownloadDialog(Context context, int type) {
        this(context);
        layoutType = type;
        inflateLayout();
    }

    private CachedImageView bannerImage;
    private TextView nameText;
    private TextView progressText;
    private ProgressBar progressBar;
    private ImageView actionButton;

    private int layoutType;
    int status = 0;

    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showConfirmDialog();
        }
    };

    private void inflateLayout() {
        int resId = 0;
        if (layoutType == 1) {
            resId = R.layout.download_layout;
        } else if (layoutType == 2) {
            resId = R.layout.fail_toast_layout;
        }
        LayoutInflater.from(getContext()).inflate(resId, this);
        // Views and listeners are bound only when a layout was chosen; for any other type the view
        // fields stay null, and the other methods must not be called.
        if (resId != 0) {
            bindViews();
            bindListeners();
        }
    }

    private void bindViews() {
        bannerImage = (CachedImageView) findViewById(R.id.kecheng_theme_banner_img);
        nameText = (TextView) findViewById(R.id.current_theme_name);
        progressText = (TextView) findViewById(R.id.progress_text);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        actionButton = (ImageView) findViewById(R.id.close_button);
    }

    private void bindListeners() {
        actionButton.setOnClickListener(buttonClickListener);
    }

    /**
     * Resets the bar to 0 of 100, so updateProgress's progress argument is read as a percentage.
     */
    public void setData(Product product) {
        bannerImage.setImageURI(Uri.parse(product.banner_url));
        nameText.setText(product.name);
        progressBar.setProgress(0);
        progressBar.setMax(100);
    }

    /**
     * progress moves the bar, while progressValue and progressTotal are only shown as formatted
     * sizes in parentheses. The caller therefore computes the percentage itself: 512 of 2048 units
     * gives 25.
     */
    public void updateProgress(int progress, int progressValue, int progressTotal) {
        String progressSpeed = "正在下载 " +
                FileUtils.getInstance().formatSize(progressValue) + "/" +
                FileUtils.getInstance().formatSize(progressTotal);
        progressText.setText("(" + progressSpeed + ")");
        progressBar.setProgress(progress);
    }

    /**
     * The negative button has no listener and just closes the dialog. The positive button uses
     * dialogClickListener as it stands when the dialog is built, so set it before the close button
     * is tapped.
     */
    final void showConfirmDialog() {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.cancel_download)
                .setMessage(R.string.confirm_cancel_download)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, dialogClickListener)
                .create()
                .show();
    }

    DialogInterface.OnClickListener dialogClickListener;

    public void setDialogOnClickListener(DialogInterface.OnClickListener listener) {
        dialogClickListener = listener;
    }

}
