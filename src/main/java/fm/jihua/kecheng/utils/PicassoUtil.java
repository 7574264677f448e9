package fm.jihua.kecheng.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.net.BaseApi;

public class PicassoUtil {

    /**
     * A null or empty url returns at once and leaves the ImageView showing whatever it had before.
     */
    public static void loadPlaceholderImage(Context context, String url, ImageView imageView) {
        if (TextUtils.isEmpty(url)) return;
        BaseApi.getPicasso()
                .load(url)
                .tag("PICASSO_TAG")
                .placeholder(R.drawable.place_holder_square)
                .into(imageView);
    }

    /**
     * Same empty-url rule as above; the image is cropped to a circle by CircleImageTransformation.
     */
    public static void loadCircleImage(Context context, String url, ImageView imageView) {
        if (TextUtils.isEmpty(url)) return;
        BaseApi.getPicasso()
                .load(url)
                .transform(new CircleImageTransformation())
                .into(imageView);
    }

    public static void loadCircleImageWithPlaceholder(Context context, String url, ImageView imageView, int placerHolderResID) {
        if (TextUtils.isEmpty(url)) return;
        BaseApi.getPicasso()
                .load(url)
                .placeholder(placerHolderResID)
                .transform(new CircleImageTransformation())
                .into(imageView);
    }


    /**
     * @param mode         设置哪个角不为圆跪
     */
    public static void loadRadiusImage(Context context, String url, ImageView imageView, int place_holder_res_id, int cornerRadius, int mode) {
        if (TextUtils.isEmpty(url)) return;
        BaseApi.getPicasso()
                .load(url)
                .placeholder(place_holder_res_id)
                .transform(new RadiusImageTransFormation(cornerRadius, mode))
                .into(imageView);
    }
    /**
     * @param mode         设置哪个角不为圆跪
     */
    public static void loadRadiusImageWithPlaceholder(Context context, String url, ImageView imageView, int cornerRadius, int mode) {
        if (TextUtils.isEmpty(url)) return;
        BaseApi.getPicasso()
                .load(url)
                .placeholder(R.drawable.place_holder_square)
                .transform(new RadiusImageTransFormation(cornerRadius, mode))
                .into(imageView);
    }


    /**
     * There is no empty check here; the resource id is passed straight to Picasso.
     */
    public static void loadResourceImage(int id,ImageView iv){
        BaseApi.getPicasso().load(id).into(iv);
    }

}
