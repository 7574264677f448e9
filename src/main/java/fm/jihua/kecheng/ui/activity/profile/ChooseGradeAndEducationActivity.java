/*
 * Shows the current year and the four years before it as a list, and returns the one tapped to the
 * caller as an integer. onCreate sets up the swipe-back layout, binds the list view with
 * ButterKnife, reads the incoming YEAR and EDUCATIONAL extras, and then initActionBar builds the
 * year labels and attaches the adapter. A tap parses the label back to a number, puts it under
 * YEAR in a result intent with RESULT_OK and closes the screen.
 */
package fm.jihua.kecheng.ui.activity.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.adapter.ClassBoxBaseAdapter;
import fm.jihua.kecheng.ui.helper.SwipeBackHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ChooseGradeAndEducationActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Assigned by the view injector during ButterKnife.inject; null before that call and after a
     * reset.
     */
    ListView listView;

    /**
     * Year labels, newest first, filled by loadYears and shared by the adapter and the click
     * handler, so a list position means the same entry in both.
     */
    private ArrayList<String> years;
    private int year;
    private String educational;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwipeBackHelper.createSwipeBack(this, 2130903084, 1);
        // Must run before initActionBar, which uses listView.
        ButterKnife.inject(this);

        // Missing extras leave year at 0 and educational null.
        year = this.getIntent().getIntExtra("YEAR", 0);
        educational = this.getIntent().getStringExtra("EDUCATIONAL");
        initActionBar();
    }

    /**
     * Builds the year labels, then attaches them to listView with this activity as the click
     * listener.
     */
    private void initActionBar() {
        loadYears();
        Adapter adapter = new Adapter(this, years, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    private void loadYears() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int tempYear = calendar.get(Calendar.YEAR);

        years = new ArrayList<>();
        // Five entries: if the current year is Y, the labels are Y, Y-1, Y-2, Y-3 and Y-4, each
        // followed by 年.
        for (int i = 0; i < 5; i++) {
            years.add(tempYear + "年");
            tempYear--;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The first four characters of a label are its year digits, so "Y年" parses back to Y; this
        // relies on four-digit years.
        intent.putExtra("YEAR", Integer.valueOf(years.get(position).substring(0,4)));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Shows each year label in a recycled row and keeps a reference to the owning activity.
     */
    static class Adapter extends ClassBoxBaseAdapter<String>
    {
      final ChooseGradeAndEducationActivity activity;

      public Adapter(ChooseGradeAndEducationActivity activity, List list, Context context)
      {
        super(list, context);
        this.activity = activity;
      }

      @Override
      public View getItemView(int position, View view, ViewGroup parent)
      {
        ViewHolder holder;
        // A new row is inflated and given a holder in its tag; a recycled row already carries its
        // holder, which saves another findViewById.
        if (view == null)
        {
          view = inflater.inflate(2130903460, parent, false);
          holder = new ViewHolder(this, view);
          view.setTag(holder);
        }
        else
        {
          holder = (ViewHolder)view.getTag();
        }
        // data is the list handed to the base adapter, here the years list.
        holder.textView.setText((CharSequence)data.get(position));
        return view;
      }

      static class ViewHolder
      {
        final Adapter adapter;
        TextView textView;

        public ViewHolder(Adapter adapter, View view)
        {
          this.adapter = adapter;
          textView = ((TextView)view.findViewById(R.id.title));
        }
      }
    }
}
