/*
 * Binds each ranking entry to a row showing its avatar and, for the first three positions, a medal
 * image. Rows are inflated once and reused, and a ViewHolder stored as the view tag keeps the two
 * image lookups.
 */
package fm.jihua.kecheng.cbpath.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.cbpath.bean2.Rank;
import fm.jihua.kecheng.cbpath.utils.PicassUtils;

import java.util.List;

public class MyRankAdapter extends CBPathBaseAdapter {

    private List<Rank.RanklistBean> rankList;
    private Context context;

    public MyRankAdapter(List<Rank.RanklistBean> list, Context context) {
        super(list, context);
        this.context = context;
        rankList = list;
    }

    @Override
    public View getItemView(int i, View view, ViewGroup viewGroup) {
        // Only a fresh row is inflated and tagged; a recycled row already carries its ViewHolder.
        if(view == null){
            view = inflater.inflate(R.layout.item_my_rank_layout,viewGroup, false);
            view.setTag(new ViewHolder(view));
        }
        ViewHolder holder = (ViewHolder)view.getTag();
        PicassUtils.loadAvatar(context, rankList.get(i).avatar_url, holder.avatar);
        // Positions 0, 1 and 2 map to rank_01, rank_02 and rank_03. Any other position clears the
        // image here.
        switch (i){
            case 0:
                holder.rankImage.setImageResource(R.drawable.rank_01);
                break;
            case 1:
                holder.rankImage.setImageResource(R.drawable.rank_02);
                break;
            case 2:
                holder.rankImage.setImageResource(R.drawable.rank_03);
                break;
            // Clearing matters because a recycled row may still show a medal set for one of the
            // first three positions.
            default:
                holder.rankImage.setImageDrawable(null);
                break;
        }
        return view;
    }

    /**
     * Looks up the avatar (R.id.img) and medal (R.id.rank_img) views once per inflated row.
     */
    class ViewHolder{
        ImageView rankImage;
        ImageView avatar;

        public ViewHolder(View view){
            avatar = (ImageView)view.findViewById(R.id.img);
            rankImage = (ImageView)view.findViewById(R.id.rank_img);
        }
    }
}
