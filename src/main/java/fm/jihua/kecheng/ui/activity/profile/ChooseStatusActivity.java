package fm.jihua.kecheng.ui.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import fm.jihua.kecheng.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Several choices of what the user is doing now (ConstProfile.STATUSES); the "STATUS" extra holds
 * the current ones in and the chosen ones out.
 */
public class ChooseStatusActivity extends BaseActivity {
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("现状");
        List<String> current = (List<String>) getIntent().getSerializableExtra("STATUS");
        final List<String> choices = new ArrayList<String>(Arrays.asList(ConstProfile.STATUSES));
        if (current != null) {
            for (String s : current) {
                if (!choices.contains(s)) {
                    choices.add(s);
                }
            }
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, choices));
        for (int i = 0; i < choices.size(); i++) {
            listView.setItemChecked(i, current != null && current.contains(choices.get(i)));
        }
        layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> chosen = new ArrayList<String>();
                for (int i = 0; i < choices.size(); i++) {
                    if (listView.isItemChecked(i)) {
                        chosen.add(choices.get(i));
                    }
                }
                Intent data = new Intent();
                data.putExtra("STATUS", chosen);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        layout.addView(done);
        setContentView(layout);
    }
}
