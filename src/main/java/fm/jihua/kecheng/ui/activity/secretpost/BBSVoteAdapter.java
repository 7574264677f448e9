/*
 * Lists the options of a vote, each with its text and, once any option is marked voted, a progress
 * bar holding that option's share of all votes. bindView scans every item on each call to work out
 * the vote state, the percentage and the rank, then picks text and bar colors from whether the
 * option is the voted one and from its rank among the rest. A needPlayAnimation flag on each item
 * is consumed by bindView, so a bar animates once each time its item is flagged.
 */
package fm.jihua.kecheng.ui.activity.secretpost;

import android.view.View;
import android.widget.TextView;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.rest.entities.bbs.BBSVoteOptions;
import fm.jihua.kecheng.ui.activity.plugin.BaseListAdapter;
import fm.jihua.kecheng.ui.activity.plugin.SimpleBaseListAdapter;
import fm.jihua.kecheng.ui.widget.NumberProgressBar;

import java.util.List;

public class BBSVoteAdapter extends SimpleBaseListAdapter<BBSVoteOptions> {

    public BBSVoteAdapter(List<BBSVoteOptions> itemList) {
        super(itemList);
    }

    /**
     * Marks every current item so that its next bindView plays the bar animation once.
     */
    public void setNeedPlayAnimation(boolean need) {
        for (int i = 0; i < getCount(); i++) {
            getItemAt(i).needPlayAnimation = true;
        }
    }

    @Override
    protected int getLayoutId() {
        return 2130903331;
    }


    @Override
    protected BaseListAdapter.BaseViewHolder createViewHolder() {
        return new BBSVoteViewHolder();
    }

    @Override
    protected void bindView(BBSVoteOptions item, BaseListAdapter.BaseViewHolder holder1, int position) {
        BBSVoteViewHolder holder = (BBSVoteViewHolder) holder1;
        holder.optionName.setText(item.content);
        // These are the default color resources; barColor only changes for an unvoted option
        // ranked 0, 1 or 2.
        int textColor = 2131624043;
        int barColor = 2131623951;
        if (hasVoted()) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress(getPercent(position));
            if (item.is_voted) {
                textColor = 2131624097;
            } else {
                textColor = 2131624102;
                // Rank counts unvoted options with strictly more votes, so ties share a rank:
                // counts 9, 9 and 4 give ranks 0, 0 and 2, and any rank of 3 or more keeps the
                // default bar color.
                switch (getRankOf(item)) {
                    case 0:
                        barColor = 2131623952;
                        break;
                    case 1:
                        barColor = 2131623953;
                        break;
                    case 2:
                        barColor = 2131623954;
                        break;
                }
            }
        } else {
            // INVISIBLE rather than GONE keeps the bar's space in the row, so the row has the same
            // layout before and after voting.
            holder.progressBar.setVisibility(View.INVISIBLE);
        }
        holder.optionName.setTextColor(App.getInstance().getResources().getColor(textColor));
        holder.progressBar.setProgressTextColor(App.getInstance().getResources().getColor(textColor));
        holder.progressBar.setReachedBarColor(App.getInstance().getResources().getColor(barColor));
        // The flag is cleared after playing so that a later rebind of the same item does not
        // animate again.
        if (item.needPlayAnimation) {
            holder.progressBar.playAnimation();
            item.needPlayAnimation = false;
        }
    }

    /**
     * 统计未投票的选项中票数高于该选项的个数，票数相同的选项名次相同。
     */
    private int getRankOf(BBSVoteOptions item) {
        int rank = 0;
        for (int i = 0; i < getCount(); i++) {
            BBSVoteOptions obj = getItemAt(i);
            if (obj != null && !obj.is_voted) {
                if (obj.user_count > item.user_count) {
                    rank++;
                }
            }
        }
        return rank;
    }

    private int getPercent(int position) {
        BBSVoteOptions item = getItemAt(position);
        // Each percentage is rounded on its own, e.g. 3 of 8 votes gives 37.5, which rounds to 38,
        // so the shown values need not add up to 100.
        return item != null ? Math.round((float) item.user_count / getTotalVotes() * 100) : 0;
    }

    private int getTotalVotes() {
        int total = 0;
        for (int i = 0; i < getCount(); i++) {
            BBSVoteOptions options = getItemAt(i);
            if (options != null) {
                total += options.user_count;
            }
        }
        return total;
    }

    public boolean hasVoted() {
        boolean result = false;
        for (int i = 0; i < getCount(); i++) {
            BBSVoteOptions options = getItemAt(i);
            if (options != null && options.is_voted) {
                result = true;
                break;
            }
        }
        return result;
    }

    static class BBSVoteViewHolder extends BaseListAdapter.BaseViewHolder {
        TextView optionName;
        NumberProgressBar progressBar;
    }
}
