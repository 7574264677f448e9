/*
 * Hosts the exam screen layout and offers an add action that opens ChooseExaminationActivity.
 */
package fm.jihua.kecheng.ui.activity.plugin.examination;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.ButterKnife;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.activity.BaseActivity;

public class ExamActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam);
        ButterKnife.inject(this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.exam, menu);

        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Other item ids reach only the super call; action_add also falls through to that call
            // after launching.
            case R.id.action_add:
                launchActivity(this, ChooseExaminationActivity.class);
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
