/*
 * Shows the screen for editing school and profession; onCreate only runs the base setup and
 * inflates activity_edit_school_info.
 */
package fm.jihua.kecheng.ui.profile;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import fm.jihua.kecheng.BaseActivity;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.User;
import fm.jihua.kecheng.ui.widget.NormalToolBar;

public class EditSchoolInfoActivity extends BaseActivity {

    /**
     * Each id below must exist in that layout with the declared type, because the matching binding
     * class looks them up as required views.
     */
    @BindView(R.id.toolbar)
    NormalToolBar mToolbar;
    @BindView(R.id.school_tx)
    TextView mSchoolTx;
    @BindView(R.id.school_layout)
    LinearLayout mSchoolLayout;
    @BindView(R.id.profession_tx)
    TextView mProfessionTx;
    @BindView(R.id.profession_layout)
    LinearLayout mProfessionLayout;

    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_school_info);
    }
}
