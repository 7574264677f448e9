/*
 * Shows a school's hand-drawn campus map and lets the user download it, or apply for it when no
 * map is published. onCreate inflates the layout through the swipe-back helper, injects the views,
 * wires both buttons and calls loadMapData. If the map file already exists locally, it is decoded
 * and shown at once. Otherwise the activity binds the download service, restores any cached map
 * JSON and requests fresh data. Replies pass through dataCallback: they switch between the
 * download and apply layouts and rewrite the JSON cached in App. The download service reports
 * progress and the finished bitmap to progressListener. Showing a bitmap sets mapAvailable, which
 * gates the share menu item.
 */
package fm.jihua.kecheng.ui.activity.plugin.handmap;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hannesdorfmann.swipeback.SwipeBack;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.function_mark.RemindMarkManager;
import fm.jihua.kecheng.rest.adapter.CommonDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.CampusMap;
import fm.jihua.kecheng.rest.entities.CampusMapApplicants;
import fm.jihua.kecheng.rest.entities.HotDataResult;
import fm.jihua.kecheng.rest.entities.profile.User;
import fm.jihua.kecheng.rest.service.HandDrawnMapDownloadService;
import fm.jihua.kecheng.rest.service.HandDrawnMapDownloadService.MyIBinder;
import fm.jihua.kecheng.rest.service.HandDrawnMapDownloadService.OnProgressChangedListener;
import fm.jihua.kecheng.rest.service.RestService;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.helper.DialogUtils;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.ui.helper.SwipeBackHelper;
import fm.jihua.kecheng.ui.share.ShareDialogHelper;
import fm.jihua.kecheng.ui.widget.CachedImageView;
import fm.jihua.kecheng.ui.widget.ShadowTextView;
import fm.jihua.kecheng.utils.FileUtils;
import fm.jihua.kecheng.utils.GsonUtils;

import java.io.File;

import uk.co.senab.photoview.PhotoViewAttacher;

public class HandDrawnMapActivity extends BaseActivity {

    ImageView mapImage;

    CachedImageView thumbImage;

    TextView schoolText;

    TextView mapSizeText;

    TextView hintText;

    ProgressBar downloadProgress;

    ShadowTextView downloadButton;

    ShadowTextView applyButton;

    LinearLayout downloadLayout;

    LinearLayout applyLayout;

    ScrollView scrollView;


    App app;
    CommonDataAdapter dataAdapter;

    /**
     * Adds pinch zoom to mapImage once a bitmap is shown.
     */
    PhotoViewAttacher photoAttacher;

    ServiceConnection serviceConnection;
    /**
     * Stays null until the service connects, and while it is null download clicks do nothing.
     */
    MyIBinder downloadBinder;

    String mapUrl;

    /**
     * Read by onPrepareOptionsMenu to show or hide the share item.
     */
    private boolean mapAvailable;

    private SwipeBack swipeBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before ButterKnife.inject, because the injected views come from the layout this
        // call inflates.
        swipeBack = SwipeBackHelper.createSwipeBack(this, R.layout.activity_hand_drawn_map);

        ButterKnife.inject(this);

        initActionBar();
        loadMapData();
    }

    /**
     * Sets the flag that onPrepareOptionsMenu reads, then asks for the options menu to be
     * refreshed.
     */
    private void markMapReady() {
        mapAvailable = true;
        refreshOptionsMenu();
    }

    void initActionBar() {
        downloadButton.setImageIcon(R.drawable.icon_download);
        downloadButton.setClickable(true);

        // Click handling goes through findViewById on the same ids as the injected buttons, all
        // routed to clickListener.
        findViewById(R.id.btn_download).setOnClickListener(clickListener);
        findViewById(R.id.btn_apply).setOnClickListener(clickListener);

        applyButton.setImageIcon(-1);
    }

    /**
     * A local file takes the short path: the service is never bound and no request is made, so
     * downloadBinder stays null.
     */
    void loadMapData() {
        app = App.getInstance();
        dataAdapter = new CommonDataAdapter(this, dataCallback);
        String mapTimestamp = FileUtils.getInstance().getMapFileName(App.getInstance());
        String filePath = FileUtils.getInstance().getMapFilePath(this, mapTimestamp);
        File file = new File(filePath);
        if (file.exists()) {
            Bitmap bitmap = FileUtils.getInstance().loadMapBitmap(this, mapTimestamp);
            showMapImage(bitmap);
        } else {
            // 开启下载服务用于下载地图
            bindDownloadService();

            // Runs before the cached JSON is read below, so data cleared for a different school is
            // not shown.
            if (!app.getCurrentUser().school.equals(app.getCampusMapSchool())) {
                // 如果用户学校变了, 清除本地记录
                app.clearCampusMapData();
            }
            // 本地数据 && 已申请
            String mapJson = app.getCampusMapJson();
            // With no cached data, a progress dialog stays up until dataCallback dismisses it when
            // the reply arrives.
            if (TextUtils.isEmpty(mapJson)) {
                UIUtil.showProgress(this);
                applyLayout.setVisibility(View.GONE);
            } else {
                CampusMap cachedMap = parseCampusMap(mapJson);
                if (cachedMap != null) {
                    // A cached map without a URL has not been published. If the user already
                    // applied, the stored applicant count is shown and apply clicks are removed.
                    if (TextUtils.isEmpty(cachedMap.map_url)) {
                        if (app.hasAppliedCampusMap()) {
                            applyButton.setText(getAppliedText(cachedMap.applicants_count));
                            applyButton.setOnClickListener(null);
                            findViewById(R.id.btn_apply).setOnClickListener(null);
                            applyButton.setBackgroundColor(getResources().getColor(R.color.main_light));
                        }
                    } else {
                        downloadLayout.setVisibility(View.VISIBLE);
                        applyLayout.setVisibility(View.GONE);

                        showCampusMap(cachedMap);
                    }
                }
            }

            // 请求网络, 从服务器获取最新数据
            dataAdapter.execute(RestService.getInstance().getCampusMap(), 48);
        }
    }

    /**
     * May return null, which every caller checks.
     */
    CampusMap parseCampusMap(String json) {
        return GsonUtils.getInstance().fromJson(json, CampusMap.class);
    }

    String serializeCampusMap(CampusMap map) {
        return GsonUtils.getInstance().toJson(map);
    }

    /**
     * The school name comes from the current user, not the map. mapUrl is kept for the download
     * click.
     */
    void showCampusMap(CampusMap map) {
        User user = app.getCurrentUser();
        schoolText.setText(user.school);
        mapSizeText.setText(map.size);
        thumbImage.setImageURI(Uri.parse(map.thumb_url));
        mapUrl = map.map_url;
    }

    @Override
    public void onDestroy() {
        // serviceConnection is set only by bindDownloadService, so the activity unbinds only when
        // it actually bound.
        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }
        super.onDestroy();
    }

    void bindDownloadService() {
        Intent service = new Intent(this, HandDrawnMapDownloadService.class);
        // On connect, the UI picks up a download already running in the service and registers
        // progressListener, so progress reaches this activity.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                downloadBinder = (HandDrawnMapDownloadService.MyIBinder) binder;

                HandDrawnMapDownloadService downloadService = downloadBinder.getService();
                if (downloadService.isDownloading()) {
                    updateButtonState(stateDownloading);
                }
                downloadService.setProgressListener(progressListener);
            }
        };
        // BIND_AUTO_CREATE creates the service if it is not already running.
        bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    DataCallback dataCallback = new DataCallback() {
        @Override
        public void deliver(Message msg) {
            // Dismissed before the switch, so both the map reply and the apply reply close the
            // dialog.
            UIUtil.dismissProgress(HandDrawnMapActivity.this);
            switch (msg.what) {
                case 48:
                    CampusMap campusMap = (CampusMap) msg.obj;
                    // A null reply shows an error and returns before anything is cached, so the
                    // previous cache is kept.
                    if (campusMap == null) {
                        applyLayout.setVisibility(View.VISIBLE);
                        downloadLayout.setVisibility(View.INVISIBLE);
                        Hint.showRes(HandDrawnMapActivity.this, R.string.network_error_general);
                        return;
                    }
                    if (campusMap.success) {
                        downloadLayout.setVisibility(View.VISIBLE);
                        applyLayout.setVisibility(View.GONE);
                        showCampusMap(campusMap);
                    } else {
                        applyLayout.setVisibility(View.VISIBLE);
                    }
                    // A non-null reply is cached together with the user's school. The next visit
                    // compares that school and reads this JSON back.
                    RemindMarkManager.getInstance().setMark(RemindMarkManager.Category.CAMPUS_BOXES_, HotDataResult.CAMPUS_MAP);
                    app.setCampusMapJson(serializeCampusMap(campusMap));
                    app.setCampusMapSchool(app.getCurrentUser().school);
                    break;
                case 0:
                    CampusMapApplicants ret = (CampusMapApplicants) msg.obj;
                    // On failure the button text changes from the interim "申请中..." back to the
                    // normal apply label.
                    if (ret == null) {
                        Hint.showRes(HandDrawnMapActivity.this, R.string.network_error_general);
                        applyButton.setText(getString(R.string.campus_map_apply));
                        return;
                    }
                    if (ret.success) {//本地保存为已申请
                        app.setCampusMapApplied();
                        applyButton.setOnClickListener(null);
                        findViewById(R.id.btn_apply).setOnClickListener(null);
                        // The applicant count is written into the cached JSON so the cached path
                        // in loadMapData shows the same count later.
                        CampusMap cachedMap = parseCampusMap(app.getCampusMapJson());
                        if (cachedMap != null) {
                            cachedMap.applicants_count = ret.applicants;
                            app.setCampusMapJson(serializeCampusMap(cachedMap));
                        }
                        applyButton.setText(getAppliedText(ret.applicants));
                        applyButton.setBackgroundColor(getResources().getColor(R.color.main_light));
                    } else {
                        Hint.showRes(HandDrawnMapActivity.this, R.string.campus_map_applied_error);
                        applyButton.setText(getString(R.string.campus_map_apply));
                    }
                    break;

            }
        }
    };

    /**
     * These are compile-time constants, which is what lets updateButtonState use them as case
     * labels.
     */
    final int stateReady = 0x01;
    final int stateDownloading = 0x02;

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_download) {
                if (downloadBinder != null) {
                    // The click toggles the download: a running download is cancelled and the
                    // button reset; otherwise the service is started with mapUrl under
                    // "intent_url".
                    if (downloadBinder.getService().isDownloading()) {
                        updateButtonState(stateReady);
                        downloadBinder.getService().cancelDownload();
                    } else {
                        updateButtonState(stateDownloading);
                        Intent intent = new Intent(HandDrawnMapActivity.this, HandDrawnMapDownloadService.class);
                        intent.putExtra("intent_url", mapUrl);
                        startService(intent);
                    }
                }
            } else if (v.getId() == R.id.btn_apply) {
                // The interim text stays until the case 0 reply sets the final label.
                UIUtil.showProgress(HandDrawnMapActivity.this);
                applyButton.setText("申请中...");
                dataAdapter.execute(RestService.getInstance().applyCampusMap());
            }
        }
    };

    OnProgressChangedListener progressListener = new OnProgressChangedListener() {
        @Override
        public void onProgressChanged(int progress) {
            // The first progress update swaps the hint text for the progress bar.
            downloadProgress.setProgress(progress);
            downloadProgress.setVisibility(View.VISIBLE);
            hintText.setVisibility(View.GONE);
        }

        @Override
        public void onDownloadComplete(Bitmap bitmap) {
            showMapImage(bitmap);
        }

        @Override
        public void onDownloadCancelled() {
            // Resets the bar to 0 and brings the hint back, so a later download starts from an
            // empty bar.
            downloadProgress.setProgress(0);
            downloadProgress.setVisibility(View.GONE);
            hintText.setVisibility(View.VISIBLE);
        }
    };

    private void showMapImage(Bitmap bitmap) {
        if (bitmap != null) {
            // A non-null bitmap replaces the scroll view with the zoomable image and switches
            // swipe-back to bezel mode, so only drags from the edge go back. A null bitmap leaves
            // the button ready for a retry and keeps full-screen swiping.
            scrollView.setVisibility(View.GONE);
            mapImage.setVisibility(View.VISIBLE);
            mapImage.setImageBitmap(bitmap);
            photoAttacher = new PhotoViewAttacher(mapImage);

            markMapReady();
            if (swipeBack != null) swipeBack.setTouchMode(SwipeBack.TOUCH_MODE_BEZEL);
        } else {
            updateButtonState(stateReady);

            if (swipeBack != null) swipeBack.setTouchMode(SwipeBack.TOUCH_MODE_FULLSCREEN);
        }
    }

    /**
     * For example, 12 applicants gives "已申请,现已有12人申请".
     */
    private String getAppliedText(int applicantsCount) {
        return "已申请," + "现已有" + applicantsCount + "人申请";
    }

    /**
     * Values other than the two state constants leave the button unchanged.
     */
    private void updateButtonState(int state) {
        switch (state) {
            case stateReady:
                downloadButton.setBackgroundResource(R.color.shadow_text_button_positive);
                downloadButton.setText(getString(R.string.campus_map_download));
                downloadButton.setImageIcon(R.drawable.icon_download);
                break;
            case stateDownloading:
                downloadButton.setBackgroundResource(R.color.shadow_text_button_negative);
                downloadButton.setText(getString(R.string.campus_action_cancel));
                downloadButton.setImageIcon(R.drawable.icon_cancel);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.hand_drawn_map, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_share:
                // The share dialog is built from the image now shown in mapImage, and super is
                // still called afterwards.
                ShareDialogHelper.showShareDialog(this, DialogUtils.createScaledImageView(mapImage, this), getString(R.string.share_picture));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The share item is visible only once a map bitmap has been shown.
        menu.findItem(R.id.action_share).setVisible(mapAvailable);
        return super.onPrepareOptionsMenu(menu);
    }
}
