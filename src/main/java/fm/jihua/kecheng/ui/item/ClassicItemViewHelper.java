/*
 * Finds the icon and three text views of a row once, keeps display settings, and on bind(obj) asks
 * the entity for each value and applies it to the views. setEntity must be called before bind,
 * since bind and bindIcon use the entity without a null check. Icon images go through Picasso:
 * http and https URLs are loaded, cropped with ArcTransformation when arcIcon is set. Other cases
 * cancel any pending request and show the entity's default resource, so a reused row never
 * receives a late image meant for an earlier item.
 */
package fm.jihua.kecheng.ui.item;

import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.widget.CachedImageView;
import fm.jihua.kecheng.utils.ArcTransformation;
import fm.jihua.kecheng.utils.CommonUtils;

public class ClassicItemViewHelper {
    private View itemView;
    /*
    icon image
     */
    private CachedImageView icon;

    /*
    text labels
     */
    private TextView titleView;
    private TextView subtitleView;
    private TextView footerView;

    /**
     * When this stays null, bindIcon sets no click handler on the icon.
     */
    ClassicListItemAdapter.OnIconClickLisenter iconClickListener;

    /**
     * Kept as a raw type so bind can take any Object and pass it to the entity.
     */
    private ClassicItemViewEntity entity;


    /**
     * Read on every bind, so a change takes effect on the next bind.
     */
    boolean arcIcon;
    /**
     * Icon width and height start at 0 and are written together into the icon's layout params by
     * updateIconSize.
     */
    int iconWidth;
    int iconHeight;


    public ClassicItemViewHelper(View itemView) {
        this.itemView = itemView;
        bindViews(itemView);
    }

    public void setEntity(ClassicItemViewEntity entity) {
        this.entity = entity;
    }

    public void setArcIcon(boolean arcIcon) {
        this.arcIcon = arcIcon;
    }

    /**
     * Applies both stored sizes, so after only this call the height is still 0 until setIconHeight
     * runs.
     */
    public void setIconWidth(int width) {
        iconWidth = width;
        updateIconSize();
    }

    public void setIconHeight(int height) {
        iconHeight = height;
        updateIconSize();
    }

    public void setTitleTextAppearance(int res_id) {
        titleView.setTextAppearance(itemView.getContext(), res_id);
    }

    public void setSubtitleTextAppearance(int res_id) {
        subtitleView.setTextAppearance(itemView.getContext(), res_id);
    }

    public void setFooterTextAppearance(int res_id) {
        footerView.setTextAppearance(itemView.getContext(), res_id);
    }

    /**
     * Without an icon view, the sizes are only stored.
     */
    private void updateIconSize(){
        if (icon != null) {
            ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
            layoutParams.width = iconWidth;
            layoutParams.height = iconHeight;
            icon.setLayoutParams(layoutParams);
        }
    }

    /**
     * Ids missing from the layout leave the field null; bindIcon returns early when icon is null.
     */
    private void bindViews(View itemView) {
        icon = (CachedImageView) itemView.findViewById(R.id.icon);

        titleView = (TextView) itemView.findViewById(R.id.title);
        subtitleView = (TextView) itemView.findViewById(R.id.summary);
        footerView = (TextView) itemView.findViewById(R.id.due_time);
    }

    private void bindIcon(final Object entity_obj) {
        if (icon == null) {
            return;
        }

        final String img_url = entity.getImageUrl(entity_obj);

        // With no URL, the pending load is canceled first; a default resource of 0 hides the icon
        // entirely.
        if (img_url == null && icon != null) {
            Picasso.with(icon.getContext()).cancelRequest(icon);
            if (entity.getDefaultImageRes(entity_obj) != 0) {
                icon.setVisibility(View.VISIBLE);
                icon.setImageResource(entity.getDefaultImageRes(entity_obj));
            } else {
                icon.setVisibility(View.GONE);
            }
        } else {
            icon.setVisibility(View.VISIBLE);
            // A URL without an http or https scheme, such as an empty string, falls to the
            // default-resource branch below.
            final Uri uri = Uri.parse(img_url);
            if (uri != null && ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))) {
                if (arcIcon) {
                    Picasso.with(icon.getContext())
                            .load(uri.toString())
                            .transform(new ArcTransformation())
                            .tag(icon.getContext())
                            .into(icon);
                } else {
                    Picasso.with(icon.getContext())
                            .load(uri.toString())
                            .tag(icon.getContext())
                            .into(icon);
                }
            } else {
                // Here the icon stays visible, and a default resource of 0 clears the image.
                Picasso.with(icon.getContext()).cancelRequest(icon);
                icon.setImageResource(entity.getDefaultImageRes(entity_obj));
            }
        }

        // The mark is switched off explicitly for zero because the icon view may still show a mark
        // from a previous item.
        if (entity.getMarkResId(entity_obj) != 0) {
            icon.setMarkResourceId(entity.getMarkResId(entity_obj));
            icon.setShowMark(true);
        } else {
            icon.setShowMark(false);
        }

        if (iconClickListener != null) {
            // A fresh listener on each bind captures the current item, so a click reports the item
            // shown now.
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iconClickListener.onIconClick(entity_obj);
                }
            });
        }


    }

    public void setIconClickListener(ClassicListItemAdapter.OnIconClickLisenter iconClickListener) {
        this.iconClickListener = iconClickListener;
    }

    /**
     * Order matters: the subtitle's visibility is decided before the footer padding step, which
     * reads it.
     */
    public void bind(Object entity_obj) {
        bindIcon(entity_obj);

        String entity_title = entity.getTitle(entity_obj);
        titleView.setText(entity_title);

        if (titleView != null) {
            // A resource of 0 clears the right drawable, so a reused title never keeps an old
            // icon.
            if (entity.getDrawableRes(entity_obj) == 0) {
                setDrawable(titleView, Gravity.RIGHT, 0);
            } else {
                setDrawable(titleView, Gravity.RIGHT, entity.getDrawableRes(entity_obj));
            }
        }

        if (footerView != null) {
            footerView.setText(entity.getFooter(entity_obj));
        }

        if (subtitleView != null) {
            // A null or empty subtitle hides the view, which in turn gives the footer top padding
            // below.
            if (CommonUtils.isEmpty(entity.getSubtitle(entity_obj))) {
                subtitleView.setVisibility(View.GONE);
            } else {
                subtitleView.setText(entity.getSubtitle(entity_obj));
                subtitleView.setVisibility(View.VISIBLE);
            }
        }

        if (subtitleView != null) {
            // A hidden subtitle leaves a gap that the footer fills with top padding from a
            // dimension resource; otherwise the padding is reset to 0 because the row may be
            // reused.
            if (subtitleView.getVisibility() == View.GONE) {
                int padding = itemView.getContext().getResources().getDimensionPixelSize(2131296379);
                footerView.setPadding(0, padding, 0, 0);
            } else {
                footerView.setPadding(0, 0, 0, 0);
            }
        }
    }

    /**
     * The gravity picks which side gets the drawable, and every other side is cleared. An
     * unrecognised gravity clears all four sides, and resId 0 means no drawable.
     */
    private void setDrawable(TextView view, int gravity, int resId) {
        switch (gravity) {
            case Gravity.LEFT:
                view.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
                break;
            case Gravity.RIGHT:
                view.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
                break;
            case Gravity.TOP:
                view.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
                break;
            case Gravity.BOTTOM:
                view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, resId);
                break;
            default:
                view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
        }
    }
}
