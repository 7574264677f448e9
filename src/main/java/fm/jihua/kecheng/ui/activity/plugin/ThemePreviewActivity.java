package fm.jihua.kecheng.ui.activity.plugin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fm.jihua.kecheng.rest.entities.mall.Product;
import fm.jihua.kecheng.ui.activity.BaseActivity;

/**
 * Previews a theme of the mall that is still to be bought ("intent_theme_product" extra): its
 * banner, introduction and price. The buy button answers RESULT_OK with the same extra, and the
 * theme list then goes on with the purchase.
 */
public class ThemePreviewActivity extends BaseActivity {
    private Product theme;
    ImageView previewView;
    Button buyButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theme = (Product) getIntent().getSerializableExtra("intent_theme_product");
        if (theme == null) {
            finish();
            return;
        }
        setTitle(theme.name);
        ScrollView scrollView = new ScrollView(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        previewView = new ImageView(this);
        previewView.setAdjustViewBounds(true);
        layout.addView(previewView);
        String image = !TextUtils.isEmpty(theme.banner_url) ? theme.banner_url : theme.thumb_url;
        if (!TextUtils.isEmpty(image)) {
            Picasso.with(this).load(image).into(previewView);
        }
        TextView intro = new TextView(this);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        intro.setPadding(padding, padding, padding, padding);
        intro.setText(theme.introduction);
        layout.addView(intro);
        buyButton = new Button(this);
        buyButton.setText("购买 " + theme.getPriceString());
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("intent_theme_product", theme);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        layout.addView(buyButton);
        scrollView.addView(layout);
        setContentView(scrollView);
    }
}
