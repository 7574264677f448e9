package fm.jihua.kecheng.ui.wallet;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import fm.jihua.kecheng.BaseActivity;
import fm.jihua.kecheng.R;

import java.io.File;

/**
 * Shows one task image over the whole screen: a url (imageUrlKey) or a local file the user picked
 * for upload (imageFilePathKey). A tap closes it.
 */
public class ShowBigImageActivity extends BaseActivity {
    public static final String imageUrlKey = "image_url";
    public static final String imageFilePathKey = "image_file_path";

    @BindView(R.id.big_image)
    ImageView mBigImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_big_image);
        ButterKnife.bind(this);

        String url = getIntent().getStringExtra(imageUrlKey);
        String filePath = getIntent().getStringExtra(imageFilePathKey);
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(this).load(url).into(mBigImage);
        } else if (!TextUtils.isEmpty(filePath)) {
            Picasso.with(this).load(new File(filePath)).into(mBigImage);
        }
        mBigImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
