/*
 * Builds the ranking list rows, each showing a position number, name, score and avatar. The first
 * three positions get a background image and the rank colour, later ones get plain colours, and
 * entries with a negative rank are hidden.
 */
package fm.jihua.kecheng.cbpath.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.cbpath.bean2.Rank;
import fm.jihua.kecheng.cbpath.utils.PicassUtils;

import java.util.List;

public class RankAdapter extends CBPathBaseAdapter {
    private List<Rank.RanklistBean> rankList;
    private Context context;

    public RankAdapter(List<Rank.RanklistBean> list, Context context) {
        super(list, context);
        rankList = list;
        this.context = context;
    }

    @Override
    public View getItemView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_rank, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Both branches set the same three properties, so a recycled row never keeps top-three
        // styling. Example: i = 2 is the third row and is styled, while i = 3 is not.
        if (i < 3) {
            holder.backgroundImage.setVisibility(View.VISIBLE);
            holder.orderText.setTextColor(context.getResources().getColor(R.color.color_rank));
            holder.scoreText.setTextColor(context.getResources().getColor(R.color.color_rank));
        } else {
            holder.orderText.setTextColor(context.getResources().getColor(R.color.textcolor_b2));
            holder.scoreText.setTextColor(context.getResources().getColor(R.color.main_blue));
            holder.backgroundImage.setVisibility(View.GONE);
        }
        // The shown order is the position plus one, not the entry's rank field. Concatenating with
        // an empty string passes text, since setText with an int would look up a string resource.
        holder.orderText.setText("" + (i + 1));
        holder.nameText.setText(rankList.get(i).name);
        holder.scoreText.setText("" + rankList.get(i).score);
        PicassUtils.loadImageWithPlaceholder(context, rankList.get(i).avatar_url, holder.avatarImage, R.drawable.circle_holder_img);
        // A negative rank hides the row, but it still takes up its list position.
        if(rankList.get(i).rank<0){
            view.setVisibility(View.GONE);
        }else{
            // recycled views may have been hidden before
            view.setVisibility(View.VISIBLE);
        }
        return view;
    }

    class ViewHolder {
        TextView orderText;
        ImageView avatarImage;
        TextView nameText;
        TextView scoreText;
        ImageView backgroundImage;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
