/*
 * Lists day labels and shows an arrow beside each row that the supplied ListView reports as
 * checked. Selection state lives in the ListView, so the adapter only reads it when a row is
 * drawn.
 */
package fm.jihua.kecheng.cbpath.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import fm.jihua.kecheng.R;

import java.util.List;

public class RemindDayAdapter extends CBPathBaseAdapter {

    private List<String> dayList;
    private ListView listView;

    public RemindDayAdapter(List<String> list, Context context, ListView listView) {
        super(list, context);

        dayList = list;
        this.listView = listView;
    }

    @Override
    public View getItemView(int i, View view, ViewGroup viewGroup) {
        if(view == null){
            view = inflater.inflate(R.layout.item_remind_day_layout, viewGroup, false);
            view.setTag(new ViewHolder(view));
        }

        ViewHolder holder = (ViewHolder)view.getTag();
        holder.dayText.setText(dayList.get(i));
        // Position i goes straight to isItemChecked, so this assumes the ListView has no header
        // rows shifting its positions. INVISIBLE keeps the arrow's space so the text does not
        // move.
        if(listView.isItemChecked(i)){
            holder.arrowImage.setVisibility(View.VISIBLE);
        }else{
            holder.arrowImage.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    class ViewHolder{
        TextView dayText;
        ImageView arrowImage;

        public ViewHolder(View view){
            dayText = (TextView)view.findViewById(R.id.day_item_remind_day);
            arrowImage = (ImageView)view.findViewById(R.id.arrow_item_remind_day);
        }
    }
}
