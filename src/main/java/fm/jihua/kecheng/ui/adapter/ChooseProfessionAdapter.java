/*
 * Shows one flat list of professions that mixes section headings and entries. getItemViewType
 * classifies each row by the first character of its name. onCreateViewHolder and onBindViewHolder
 * use that type to pick the title layout or the normal layout and the matching holder. Both
 * holders bind their views with ButterKnife in their constructors. Normal rows hide their divider
 * when the next row is a heading or when they are last, and they report clicks with their
 * position.
 */
package fm.jihua.kecheng.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.Profession;

import java.util.List;

public class ChooseProfessionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The view-type codes returned by getItemViewType and checked when creating and binding
     * holders.
     */
    private final int typeTitle = 0;
    private final int typeNormal = 1;

    private List<Profession> professions;
    private OnItemClickListener onItemClickListener;
    private Context context;
    private LayoutInflater inflater;

    public ChooseProfessionAdapter(List<Profession> professions, Context context) {
        this.professions = professions;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == typeTitle) {
            return new TitleViewHolder(inflater.inflate(R.layout.item_profession_title, parent, false));
        } else {
            return new NormalViewHolder(inflater.inflate(R.layout.item_profession_normal, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed here, so it always agrees with the holder that was created for
        // this position.
        if (getItemViewType(position) == typeTitle) {
            bindTitleViewHolder(holder, position);
        } else {
            bindNormalViewHolder(holder, position);
        }


    }

    private void bindNormalViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        NormalViewHolder viewHolder = (NormalViewHolder) holder;
        viewHolder.title.setText(professions.get(position).getName());
        // No divider before a section title or after the last entry
        if (position == professions.size() - 1) {
            viewHolder.mDividerView.setVisibility(View.GONE);
        } else {
            // position + 1 is valid here because the last row was handled above.
            if (getItemViewType(position + 1) == typeTitle) {
                viewHolder.mDividerView.setVisibility(View.GONE);
            } else {
                viewHolder.mDividerView.setVisibility(View.VISIBLE);
            }
        }


        viewHolder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Reports the whole row view, not the inner item view that was clicked.
                    onItemClickListener.onItemClick(holder.itemView, position);
                }
            }
        });

    }

    private void bindTitleViewHolder(RecyclerView.ViewHolder holder, final int position) {
        TitleViewHolder viewHolder = (TitleViewHolder) holder;
        viewHolder.title.setText(professions.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return professions.size();
    }

    // Entries whose name starts with a character below '[' (index letters) are section titles
    @Override
    public int getItemViewType(int position) {
        // '[' comes right after 'Z', so "A" (65 < 91) becomes a title, while a name starting with
        // a CJK character is far above it and becomes an entry. Digits and most ASCII punctuation
        // also count as titles, and an empty name throws.
        if (professions.get(position).getName().charAt(0) < '['){
            return typeTitle;
        }else {
            return typeNormal;
        }
    }

    /**
     * Holder for an entry row; its fields are filled by the generated binding.
     */
    public class NormalViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.name)
        TextView title;

        @BindView(R.id.divider)
        View mDividerView;

        @BindView(R.id.item)
        View item;

        public NormalViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder for a section-heading row, showing only the name.
     */
    public class TitleViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.name)
        TextView title;


        public TitleViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
