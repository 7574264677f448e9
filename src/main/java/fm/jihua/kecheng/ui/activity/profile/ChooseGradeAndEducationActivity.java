package fm.jihua.kecheng.ui.activity.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.helper.SwipeBackHelper;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Lists the current year and the four years before it. Tapping a row finishes with RESULT_OK and
 * returns that year as the int extra "YEAR".
 */
public class ChooseGradeAndEducationActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    ListView listView;

    private ArrayList<String> years;
    private int year;
    private String educational;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwipeBackHelper.createSwipeBack(this, 2130903084, 1);
        // Injection sets listView, and initActionBar uses it, so inject must run first.
        ButterKnife.inject(this);

        year = this.getIntent().getIntExtra("YEAR", 0);
        educational = this.getIntent().getStringExtra("EDUCATIONAL");
        initActionBar();
    }

    private void initActionBar() {
        loadYears();
        ChooseGradeAndEducationActivity$Adapter adapter = new ChooseGradeAndEducationActivity$Adapter(this, years, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    private void loadYears() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int tempYear = calendar.get(Calendar.YEAR);

        years = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            // Each entry is the four-digit year followed by 年. onItemClick depends on this layout.
            years.add(tempYear + "年");
            tempYear--;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // Reads the year back from the first four characters of the row text. This works only
        // while years have exactly four digits.
        intent.putExtra("YEAR", Integer.valueOf(years.get(position).substring(0,4)));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
