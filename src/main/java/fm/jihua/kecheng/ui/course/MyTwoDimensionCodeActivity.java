/*
 * Builds a QR code from the download URL that TwoDimensionUtils supplies, at size QR_CODE_SIZE,
 * and draws the app icon over its centre. It shows the result in an ImageView and then sets the
 * toolbar title and back action.
 */
package fm.jihua.kecheng.ui.course;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.zxing.WriterException;

import fm.jihua.kecheng.BaseActivity;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.widget.NormalToolBar;
import fm.jihua.kecheng.ui.zxing.encoding.EncodingHandler;
import fm.jihua.kecheng.utils.ImageHlp;
import fm.jihua.kecheng.utils.TwoDimensionUtils;

public class MyTwoDimensionCodeActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    NormalToolBar mToolbar;
    /**
     * Size passed to the QR encoder for both sides of the code.
     */
    final static public int QR_CODE_SIZE = 350;

    @BindView(R.id.iv_qr_image)
    ImageView mIvQrImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_two_dimension_code);
        ButterKnife.bind(this);
        generateQrCode();
    }

    private void generateQrCode() {
        try {
            String content = TwoDimensionUtils.getDownloadUrl();
            Bitmap qrCodeBitmap = EncodingHandler.createQRCode(content, QR_CODE_SIZE, 0);
            Bitmap qrLogoBitmap = ImageHlp.loadScaledResource(this.getResources(), R.drawable.icon);
            TwoDimensionUtils.drawCenteredBitmap(qrCodeBitmap, qrLogoBitmap);
            mIvQrImage.setImageBitmap(qrCodeBitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // The toolbar setup sits after the try block, so it runs even when encoding fails.
        mToolbar.setTitleText("我的二维码");
        setToolBarDefaultBack(mToolbar);
    }
}
