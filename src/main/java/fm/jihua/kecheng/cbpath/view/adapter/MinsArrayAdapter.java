/*
 * Wheel adapter over a String array that records the index of each item as it is built, so text
 * setup can compare it with selectedIndex.
 */
package fm.jihua.kecheng.cbpath.view.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class MinsArrayAdapter extends ArrayWheelAdapter<String> {
    int currentIndex;
    int selectedIndex;

    public MinsArrayAdapter(Context context, String[] items){
        super(context, items);
    }

    @Override
    protected void configureTextView(TextView textView){
        super.configureTextView(textView);

        if(currentIndex == selectedIndex){
            textView.setTypeface(Typeface.SANS_SERIF);
        }else{
            textView.setTypeface(Typeface.SANS_SERIF);
        }
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent){
        // Stored before calling super.getItem so that any text view setup reached during that call
        // sees this item's index.
        currentIndex = index;

        return super.getItem(index, cachedView, parent);
    }
}
