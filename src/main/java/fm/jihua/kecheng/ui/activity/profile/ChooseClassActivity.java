package fm.jihua.kecheng.ui.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.rest.entities.profile.User;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.helper.Hint;

/**
 * Enters the user's class (for example "计算机1班"); answers it in the "CLASS" extra.
 */
public class ChooseClassActivity extends BaseActivity {
    EditText classEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("班级");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        classEdit = new EditText(this);
        classEdit.setSingleLine(true);
        classEdit.setHint("例如：计算机1班");
        User user = App.getInstance().getCurrentUser();
        if (user != null && user.class_name != null) {
            classEdit.setText(user.class_name);
        }
        layout.addView(classEdit);
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = classEdit.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    Hint.show(ChooseClassActivity.this, "请输入班级");
                    return;
                }
                Intent data = new Intent();
                data.putExtra("CLASS", text);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        layout.addView(done);
        setContentView(layout);
    }
}
