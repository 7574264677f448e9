/*
 * Shows home cards in a RecyclerView using two row layouts. getItemViewType picks a type from
 * whether a card has an ad image, and onCreateViewHolder inflates the holder for that type.
 * onBindViewHolder then sends the card to the matching bind method, which fills the views and
 * forwards row taps to the one listener set through setOnItemClickListener.
 */
package fm.jihua.kecheng.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.HomeCard;
import fm.jihua.kecheng.entities.TrackEvent;
import fm.jihua.kecheng.utils.MonitorUtils;
import fm.jihua.kecheng.utils.PicassoUtil;
import fm.jihua.kecheng.utils.RouteHelper;

import java.util.List;

public class HomeCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private List<HomeCard> cards;
  private Context context;
  private LayoutInflater inflater;
  /**
   * A card with an empty adImgUrl gets VIEW_TYPE_BANNER and the card_item layout; any other card
   * gets VIEW_TYPE_NORMAL and the card_ad_item layout.
   */
  private final int VIEW_TYPE_BANNER = 0x000B;
  private final int VIEW_TYPE_NORMAL = 0x000C;
  private OnItemClickListener listener;

  /**
   * The list is stored, not copied, so later edits the caller makes to it show once the adapter is
   * notified.
   */
  public HomeCardAdapter(List<HomeCard> cards, Context context) {
    this.cards = cards;
    this.context = context;
    inflater = LayoutInflater.from(context);
  }

  public void setOnItemClickListener(OnItemClickListener listener) {
    this.listener = listener;
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // This pairing must match onBindViewHolder, or the casts in the bind methods throw
    // ClassCastException.
    if (viewType == VIEW_TYPE_BANNER) {
      return new NormalItemViewHolder(inflater.inflate(R.layout.card_item, parent, false));
    } else {
      return new BannerItemViewHolder(inflater.inflate(R.layout.card_ad_item, parent, false));
    }
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    HomeCard card = cards.get(position);
    if (getItemViewType(position) == VIEW_TYPE_BANNER) {
      bindNormalItem(holder, position, card);
    } else {
      bindBannerItem(holder, position, card);
    }
  }

  /**
   * The tap passes a null view together with the bound position, so listeners cannot rely on
   * getting the view.
   */
  private void bindBannerItem(RecyclerView.ViewHolder holder, final int position, final HomeCard card) {
    BannerItemViewHolder holder1 = (BannerItemViewHolder) holder;
    PicassoUtil.loadPlaceholderImage(context, card.adImgUrl, holder1.mIcon);
    holder1.mItemLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (listener != null) {
          listener.onItemClick(null, position);
        }
      }
    });

  }

  private void bindNormalItem(RecyclerView.ViewHolder holder, final int position, final HomeCard card) {
    NormalItemViewHolder holder1 = (NormalItemViewHolder) holder;
    PicassoUtil.loadPlaceholderImage(context, card.icon_url, holder1.mIcon);
    holder1.mName.setText(card.name);
    holder1.mTitle.setText(card.title);
    // Every bind logs a cardPV event with the time in whole seconds and the card id as text, so a
    // card that is scrolled back into view is logged again.
    MonitorUtils.getInstance().addEvent(new TrackEvent("cardPV", System.currentTimeMillis() / 1000, "" + card.id));
    // Both branches set visibility because holders are reused; an empty subtitle collapses with
    // GONE and takes no space.
    if (!TextUtils.isEmpty(card.subtitle)) {
      holder1.mSubTitle.setText(card.subtitle);
      holder1.mSubTitle.setVisibility(View.VISIBLE);
    } else {
      holder1.mSubTitle.setVisibility(View.GONE);
    }
    holder1.mUpdateTime.setText(card.time_string);
    holder1.mItemLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (listener != null) {
          listener.onItemClick(null, position);
        }
      }
    });
    // Without image_url the text layout shows; with one, the full image replaces it and the row
    // background is changed.
    if (TextUtils.isEmpty(card.image_url)) {
      holder1.mNormalLayout.setVisibility(View.VISIBLE);
      holder1.mCardIv.setVisibility(View.GONE);
    } else {
      holder1.mNormalLayout.setVisibility(View.GONE);
      holder1.mCardIv.setVisibility(View.VISIBLE);
      PicassoUtil.loadPlaceholderImage(context, card.image_url, holder1.mCardIv);
      holder1.mItemLayout.setBackgroundColor(256);
    }
    // The right icon opens small_icon_redirect_url through RouteHelper rather than calling the
    // item listener.
    if (TextUtils.isEmpty(card.small_icon_url)) {
      holder1.mRightIcon.setVisibility(View.GONE);
    } else {
      holder1.mRightIcon.setVisibility(View.VISIBLE);
      PicassoUtil.loadPlaceholderImage(context, card.small_icon_url, holder1.mRightIcon);
      holder1.mRightIcon.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          RouteHelper.openCampusUrl(context, card.small_icon_redirect_url, "");
        }
      });
    }


  }

  @Override public int getItemViewType(int position) {
    HomeCard card = cards.get(position);
    // cards without an ad image use the normal card layout
    if (TextUtils.isEmpty(card.adImgUrl)) {
      return VIEW_TYPE_BANNER;
    } else {
      return VIEW_TYPE_NORMAL;
    }
  }

  @Override public int getItemCount() {
    return cards.size();
  }

  /**
   * Holder for card_item; ButterKnife.bind fills the annotated fields in the constructor.
   */
  public class NormalItemViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.icon) ImageView mIcon;
    @BindView(R.id.name) TextView mName;
    @BindView(R.id.title) TextView mTitle;
    @BindView(R.id.sub_title) TextView mSubTitle;
    @BindView(R.id.update_time) TextView mUpdateTime;
    @BindView(R.id.divider) View mDividerView;
    @BindView(R.id.item) LinearLayout mItemLayout;
    @BindView(R.id.normal_layout) LinearLayout mNormalLayout;
    @BindView(R.id.card_iv) ImageView mCardIv;
    @BindView(R.id.right_icon) ImageView mRightIcon;

    public NormalItemViewHolder(View view) {
      super(view);
      ButterKnife.bind(this, view);
    }
  }

  /**
   * Holder for card_ad_item, with only the image and the clickable row.
   */
  public class BannerItemViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.image) ImageView mIcon;
    @BindView(R.id.item) RelativeLayout mItemLayout;

    public BannerItemViewHolder(View view) {
      super(view);
      ButterKnife.bind(this, view);
    }
  }
}
