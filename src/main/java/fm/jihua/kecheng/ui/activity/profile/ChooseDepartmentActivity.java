package fm.jihua.kecheng.ui.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.helper.Hint;

/**
 * The department (college) at the school of the "SCHOOL_ID" extra. Answers "DEPARTMENT", and
 * passes "SCHOOL_ID" and "YEAR" back so the school picker and the register form keep them.
 */
public class ChooseDepartmentActivity extends BaseActivity {
    EditText departmentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("院系");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        departmentEdit = new EditText(this);
        departmentEdit.setSingleLine(true);
        departmentEdit.setHint("例如：计算机学院");
        layout.addView(departmentEdit);
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = departmentEdit.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    Hint.show(ChooseDepartmentActivity.this, "请输入院系");
                    return;
                }
                Intent data = new Intent();
                data.putExtra("DEPARTMENT", text);
                data.putExtra("SCHOOL_ID", getIntent().getIntExtra("SCHOOL_ID", 0));
                data.putExtra("YEAR", getIntent().getIntExtra("YEAR", 0));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        layout.addView(done);
        setContentView(layout);
    }
}
