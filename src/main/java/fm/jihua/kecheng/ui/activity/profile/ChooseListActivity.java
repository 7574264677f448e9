/*
 * Shows a one-column pick list whose contents depend on a type code passed in the intent, and
 * returns the tapped value as a result. onCreate binds the list view, reads the type and title
 * extras, sets the title, installs the click listener and then builds the rows. Each row is a map
 * holding its text under "name", shown through a SimpleAdapter. The click listener reads that
 * value back and stores it in the result under a key chosen by the same type code.
 */
package fm.jihua.kecheng.ui.activity.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import butterknife.ButterKnife;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.helper.SwipeBackHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ChooseListActivity extends BaseActivity
{

    boolean enabled = true;
    /**
     * Type code from the intent: 101 for years, 102 for ConstProfile.FIELDS, 103 for
     * ConstProfile.EDUCATIONS; read by both buildItems and the click listener.
     */
    int type;
    String title = "";

    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwipeBackHelper.createSwipeBack(this, 2130903085);
        ButterKnife.inject(this);
        initActionBar();
        // Runs after initActionBar so the title comes from the intent; it is null when the extra
        // is missing.
        setTitle(title);
        bindItemClickListener();
        loadItems();
    }

    void initActionBar() {
        // A missing type extra gives 0, which matches no case in buildItems, so the list stays
        // empty.
        type = getIntent().getIntExtra("chooselist_type_key", 0);
        title = getIntent().getStringExtra("chooselist_title_key");

    }

    private void bindItemClickListener() {
        listView.setOnItemClickListener(new MyOnItemClickListener(this));
    }

    private void loadItems() {
        buildItems();
    }

    private void buildItems() {
        List<HashMap<String,Object>> list = new ArrayList<HashMap<String, Object>>();
        int i = 0;
        switch(type){
            case 101:
                Date date = new Date();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // Six rows: the current year and the five before it, stored as plain digit strings
                // so the click handler can parse them with Integer.valueOf.
                for (i = 0 ; i < 6 ; ++i) {
                    HashMap<String,Object> map = new HashMap<String, Object>();
                    map.put("name", String.valueOf(calendar.get(Calendar.YEAR) - i));
                    list.add(map);
                }
                break;
            case 102:
                for (i = 0; i < ConstProfile.FIELDS.length; i++) {
                    HashMap<String,Object> map = new HashMap<String, Object>();
                    map.put("name", ConstProfile.FIELDS[i]);
                    list.add(map);
                }
                break;
            case 103:
                for (i = 0; i < ConstProfile.EDUCATIONS.length; i++) {
                    HashMap<String,Object> map = new HashMap<String, Object>();
                    map.put("name", ConstProfile.EDUCATIONS[i]);
                    list.add(map);
                }
                break;
        }

        bindAdapter(list);
    }

    private void bindAdapter(List<HashMap<String, Object>> list){
        // Binds each map's "name" value to the view with id tv inside the row layout.
        SimpleAdapter adapter = new SimpleAdapter(this,
                list,
                2130903318,
                new String[]{"name"},
                new int[]{R.id.tv});
        listView.setAdapter(adapter);
    }

    static class MyOnItemClickListener
        implements AdapterView.OnItemClickListener
    {
      final ChooseListActivity activity;

      MyOnItemClickListener(ChooseListActivity activity)
      {
        this.activity = activity;
      }

      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        Object item = parent.getAdapter().getItem(position);
        // Rows built here are HashMaps; the check skips a null item or anything else.
        if ((item != null) && ((item instanceof HashMap)))
        {
          HashMap map = (HashMap)item;
          Intent intent = new Intent();
          // The result key follows the type: YEAR as an Integer, FIELD or EDUCATION as a String;
          // any other type returns RESULT_OK with no extras.
          switch (activity.type)
          {
          case 101:
            intent.putExtra("YEAR", Integer.valueOf((String)map.get("name")));
            break;
          case 102:
            intent.putExtra("FIELD", (String)map.get("name"));
            break;
          case 103:
            intent.putExtra("EDUCATION", (String)map.get("name"));
            break;
          default:
            break;
          }
          activity.setResult(Activity.RESULT_OK, intent);
          activity.finish();
        }
      }
    }
}
