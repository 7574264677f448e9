/*
 * Skin store screen: it shows server skins in a two-column grid, has a header that lets the user
 * pick a photo as a custom background, and a toolbar button that resets to the default. Tapping an
 * inactive skin takes one of three paths. A cached skin is activated. A member or a free skin is
 * downloaded and then activated. Otherwise a pay dialog asks the server for a charge, opens the
 * payment screen, and downloads after a successful payment. These asynchronous steps share the
 * selectedSkin field, so they all act on the most recently tapped skin. The list is reloaded from
 * the server on every resume.
 */
package fm.jihua.kecheng.ui.skin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lzy.imagepicker.bean.ImageItem;
import com.pingplusplus.android.PaymentActivity;

import fm.jihua.kecheng.BaseActivity;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.BaseResult;
import fm.jihua.kecheng.entities.User;
import fm.jihua.kecheng.entities.skin.Skin;
import fm.jihua.kecheng.entities.skin.SkinListResult;
import fm.jihua.kecheng.imagecompresser.CompressTaskInfo;
import fm.jihua.kecheng.imagecompresser.ImageCompressCallback;
import fm.jihua.kecheng.imagecompresser.SkinImageZoomer;
import fm.jihua.kecheng.net.DataManager;
import fm.jihua.kecheng.net.SimpleCallback;
import fm.jihua.kecheng.net.SimpleResponse;
import fm.jihua.kecheng.ui.adapter.HeaderAndFooterWrapper;
import fm.jihua.kecheng.ui.adapter.SkinChooseAdapter;
import fm.jihua.kecheng.ui.widget.NormalToolBar;
import fm.jihua.kecheng.utils.Action;
import fm.jihua.kecheng.utils.Bubble;
import fm.jihua.kecheng.utils.CommonDialogUtil;
import fm.jihua.kecheng.utils.CommonUtils;
import fm.jihua.kecheng.utils.FileDownloaderUtil;
import fm.jihua.kecheng.utils.ImageChooseUtil;
import fm.jihua.kecheng.utils.SkinUtil;
import fm.jihua.kecheng.utils.UIUtil;
import fm.jihua.kecheng.utils.UserUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class SkinActivity extends BaseActivity implements SkinChooseAdapter.DownloadClickListener
        , CommonDialogUtil.PayConfirmClickListener, FileDownloaderUtil.CompleteListener, FileDownloaderUtil.ErrorListener {

    @BindView(R.id.toolbar)
    NormalToolBar mToolbar;

    @BindView(R.id.skin_list)
    RecyclerView mSkinList;

    private User user;
    /**
     * Read from the launching Intent's "WIDTH" and "HEIGHT" extras, defaulting to 0. They set the
     * target size when a picked photo is compressed into a custom background.
     */
    int imageWidth;
    int imageHeight;

    /**
     * These two codes separate the image-picker result from the payment result in
     * onActivityResult.
     */
    final int PAY_REQUEST_CODE = 9341;
    final int PICK_IMAGE_REQUEST_CODE = 3481;

    private SkinChooseAdapter skinAdapter;
    private HeaderAndFooterWrapper headerWrapper;
    private List<Skin> skins = new ArrayList<>();
    /**
     * Set on each skin tap and read later by downloadSkin, onComplete, onPayMethodConfirmed and
     * the payment result.
     */
    private Skin selectedSkin = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        user = UserUtil.getInstance().getUser();
        imageWidth = this.getIntent().getIntExtra("WIDTH", 0);
        imageHeight = this.getIntent().getIntExtra("HEIGHT", 0);
        mToolbar.setTitleText("皮肤商店");
        mToolbar.setRightText("恢复默认");
        setToolBarBackIcon(mToolbar, R.drawable.icon_close);
        // The adapter shares the skins list, but the header wrapper is what is attached to the
        // RecyclerView, so list refreshes are sent through the wrapper.
        skinAdapter = new SkinChooseAdapter(this, R.layout.item_skin, skins, UserUtil.getInstance().getUser());
        headerWrapper = new HeaderAndFooterWrapper(skinAdapter);
        View header = LayoutInflater.from(this).inflate(R.layout.header_skin, null, false);
        headerWrapper.addHeaderView(header);
        mSkinList.setLayoutManager(new GridLayoutManager(this, 2));
        mSkinList.setAdapter(headerWrapper);
        skinAdapter.setDownloadClickListener(this);
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageChooseUtil.chooseImage(currentActivity, PICK_IMAGE_REQUEST_CODE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume and also when applySkinOnServer calls onResume directly. A response
        // without data leaves the current list unchanged.
        DataManager.getInstance().getSkinList(new SimpleCallback<SkinListResult>() {
            @Override
            public void onCallback(SimpleResponse<SkinListResult> simpleResponse) {
                if (simpleResponse.hasData()) {
                    SkinListResult result = simpleResponse.getData();
                    skins.clear();
                    skins.addAll(result.skins_info);
                    headerWrapper.notifyDataSetChanged();
                    // Stores the fresh list through SkinUtil so it can be reused outside this
                    // screen.
                    SkinUtil.getInstance().saveSkins(skins);
                }
            }
        });
    }

    @OnClick(R.id.tv_right)
    public void clickResetSkin(View view) {
        // A null skin means switching back to the default skin.
        applySkinOnServer(null);
    }

    @Override
    public void onDownloadClick(int position) {
        Skin skin = skins.get(position);
        selectedSkin = skin;
        // Tapping the skin that is already active does nothing.
        if (!skin.is_active) {
            if (new File(skin.getSkinExternalCacheDir(this)).exists()) {
                activateSkin(skin);
            } else {
                // Members download without paying; non-members pay only when the price is above 0.
                // For example, a non-member tapping a skin priced 0 goes straight to downloadSkin.
                if (user.is_member) {
                    downloadSkin(skin);
                } else {
                    if (skin.price > 0) {
                        CommonDialogUtil.showPayDialog(this, "购买皮肤", "" + skin.price, this);
                    } else {
                        downloadSkin(skin);
                    }

                }
            }
        }
    }

    private void downloadSkin(Skin skin) {
        UIUtil.showLoadingDialog(this);
        // The target directory comes from selectedSkin and the URL from the skin argument, with
        // Chinese characters URL-encoded. Both callers pass selectedSkin, so these are the same
        // skin.
        FileDownloaderUtil downloaderUtil = new FileDownloaderUtil(selectedSkin.getSkinExternalCacheDir(this), CommonUtils.urlEncodeChinese(skin.background));
        downloaderUtil.setCompleteListener(this);
        downloaderUtil.setErrorListener(this);
        downloaderUtil.start();
    }

    @Override
    public void onError(Throwable throwable) {
        UIUtil.dismissLoadingDialog(this);
        Bubble.showShort("下载失败，请重试");
    }

    @Override
    public void onComplete() {

        // When the download finishes, the server is asked to activate the same selectedSkin.
        activateSkin(selectedSkin);
    }

    @Override
    public void onPayMethodConfirmed(String payMethod) {
        UIUtil.showLoadingDialog(this);
        // Asks the server for a charge for selectedSkin with the chosen payment method. The reply
        // is read as raw JSON carrying "success" and "charge".
        DataManager.getInstance().applySkin(new SimpleCallback<ResponseBody>() {
            @Override
            public void onCallback(SimpleResponse<ResponseBody> simpleResponse) {
                UIUtil.dismissLoadingDialog(currentActivity);
                if (simpleResponse.hasData()) {
                    try {
                        String responseBodyString = simpleResponse.getData().string();
                        JSONObject jsonObject = new JSONObject(responseBodyString);
                        if (jsonObject.getBoolean("success")) {
                            String charge = jsonObject.getString("charge");
                            Intent payIntent = new Intent(currentActivity, PaymentActivity.class);
                            // The charge string is passed to the payment screen under this extra
                            // key, and its outcome comes back in onActivityResult under
                            // PAY_REQUEST_CODE.
                            payIntent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
                            currentActivity.startActivityForResult(payIntent, PAY_REQUEST_CODE);
                        } else {
                            Bubble.showLong("支付失败请重试");
                        }
                    } catch (JSONException e) {
                        Bubble.showLong("支付失败请重试");
                        e.printStackTrace();
                    } catch (IOException e) {
                        Bubble.showLong("支付失败请重试");
                        e.printStackTrace();
                    }
                }
            }
        }, selectedSkin.id, payMethod);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1004 is the result code the picker returns with chosen images; only the first one is
        // used. The loading dialog shown here is dismissed in the applySkinOnServer callback.
        if (requestCode == PICK_IMAGE_REQUEST_CODE && resultCode == 1004) {
            //添加图片返回
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            UIUtil.showLoadingDialog(currentActivity);
            prepareBackground(images.get(0).path);
        }
        if (requestCode == PAY_REQUEST_CODE) {
            //获取返回码
            String result = data.getExtras().getString("pay_result");
            //处理返回码
            if ("success".equals(result)) {
                Bubble.showLong("支付成功");
                // After a successful payment the skin is downloaded, and onComplete then activates
                // it.
                downloadSkin(selectedSkin);
            } else {
                //和出错弹框一样，支付失败也请引导用户重新操作 pingxx
                Bubble.showLong("支付失败请重试");
            }
        }
    }

    private void prepareBackground(String imagePath) {
        final Skin newSkin = new Skin();
        newSkin.background = imagePath;
        newSkin.name = "custer_skin_name";
        // The custom skin gets a fixed name, and its cache directory, taken from that skin, is
        // where the compressed image is written, sized to the Intent's width and height.
        CompressTaskInfo info = new CompressTaskInfo(imagePath, newSkin.getSkinExternalCacheDir(this));
        info.setSize(imageWidth, imageHeight);
        SkinImageZoomer imageZoomer = new SkinImageZoomer();
        imageZoomer.setResultCallback(new ImageCompressCallback.ResultCallback() {
            @Override
            public void onResult(List<CompressTaskInfo> data) {
                // The server is told about the change only after compression finishes; the result
                // list itself is ignored.
                applySkinOnServer(newSkin);
            }
        });
        imageZoomer.zoom(info);
    }

    private void applySkinOnServer(final Skin newSkin) {
        // Sends an empty skin id. On success it applies newSkin locally (null when resetting),
        // refreshes, broadcasts COURSE_CHANGE so listeners redraw, and calls onResume to reload
        // the list. On failure it only dismisses the loading dialog.
        DataManager.getInstance().selectSkin(new SimpleCallback<BaseResult>() {
            @Override
            public void onCallback(SimpleResponse<BaseResult> simpleResponse) {
                BaseResult result = simpleResponse.getData();
                UIUtil.dismissLoadingDialog(currentActivity);
                if (result != null && result.success) {
                    SkinUtil.getInstance().applySkin(newSkin);
                    skinAdapter.notifyDataSetChanged();
                    Bubble.showLong("切换成功");
                    sendBroadcast(new Intent(Action.COURSE_CHANGE));
                    onResume();
                }
            }
        }, "");
    }

    public void activateSkin(final Skin skin) {
        UIUtil.showLoadingDialog(this);
        // Sends the skin id as a string. On success the skin is marked active locally and
        // COURSE_CHANGE is broadcast; on failure a retry message is shown.
        DataManager.getInstance().selectSkin(new SimpleCallback<BaseResult>() {
            @Override
            public void onCallback(SimpleResponse<BaseResult> simpleResponse) {
                BaseResult result = simpleResponse.getData();
                UIUtil.dismissLoadingDialog(currentActivity);
                if (result != null && result.success) {
                    SkinUtil.getInstance().setActiveSkin(skin);
                    headerWrapper.notifyDataSetChanged();
                    Bubble.showLong("切换成功");
                    sendBroadcast(new Intent(Action.COURSE_CHANGE));
                } else {
                    Bubble.showShort("切换失败，请重试");
                }
            }
        }, "" + skin.id);
    }
}
