package fm.jihua.kecheng.ui.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.entities.courses.CourseBlock;
import fm.jihua.kecheng.ui.activity.BaseActivity;

/**
 * Several blocks share one cell of the earlier week view: lists them (extra "COURES") and returns
 * the chosen block as extra "COURSE" with RESULT_OK.
 */
public class ChooseCoursesActivity extends BaseActivity {
    public static final String EXTRA_BLOCKS = "COURES";
    public static final String EXTRA_CHOSEN = "COURSE";

    private final List<CourseBlock> blocks = new ArrayList<CourseBlock>();
    private ListView listView;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.wv_choose_course);
        Object extra = getIntent().getSerializableExtra(EXTRA_BLOCKS);
        if (extra instanceof List) {
            for (Object o : (List<Object>) extra) {
                if (o instanceof CourseBlock) {
                    blocks.add((CourseBlock) o);
                }
            }
        }
        List<String> names = new ArrayList<String>();
        for (CourseBlock block : blocks) {
            names.add(block.room != null && block.room.length() > 0 ? block.name + " @" + block.room : block.name);
        }
        listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose(position);
            }
        });
        setContentView(listView);
    }

    final void choose(int position) {
        Intent data = new Intent();
        data.putExtra(EXTRA_CHOSEN, blocks.get(position));
        setResult(RESULT_OK, data);
        finish();
    }
}
