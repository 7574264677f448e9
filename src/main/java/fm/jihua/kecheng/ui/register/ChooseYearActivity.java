/*
 * Lets the user pick an enrolment year during sign-up, from the current year and the four years
 * before it, newest first. Each year is carried in a School object so ChooseSchoolAdapter can show
 * it. A click stores the year in SignUpInfo. It then returns the data to a caller that started
 * this screen for a result, opens the confirm screen in the reselect flow, or moves on to the
 * profession chooser.
 */
package fm.jihua.kecheng.ui.register;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import fm.jihua.kecheng.BaseActivity;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.School;
import fm.jihua.kecheng.entities.SignUpInfo;
import fm.jihua.kecheng.net.DataManager;
import fm.jihua.kecheng.ui.adapter.ChooseSchoolAdapter;
import fm.jihua.kecheng.ui.adapter.OnItemClickListener;
import fm.jihua.kecheng.ui.widget.NormalToolBar;
import fm.jihua.kecheng.utils.RouteHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ChooseYearActivity extends BaseActivity implements OnItemClickListener {
    
    @BindView(R.id.toolbar)
    NormalToolBar mToolbar;
    @BindView(R.id.years_list)
    RecyclerView mYearsList;

    /**
     * Year rows reuse School, with only name set to the year text.
     */
    List<School> years = new ArrayList<>();
    private ChooseSchoolAdapter adapter;
    private SignUpInfo signUpInfo;
    String selectedYear;
    private boolean reselect;
    private boolean isEditYear;

    /**
     * Key of the boolean extra read into isEditYear.
     */
    public static final String EXTRA_IS_EDIT_YEAR = "is_edit_uear";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_year);
        ButterKnife.bind(this);
        initYears();
        DataManager.getInstance().reportEvent("admissionTimePagePv", "");
    }

    private void initYears() {
        setToolBarDefaultBack(mToolbar);
        setToolBarTitle(mToolbar, "选择入学时间");

        reselect = getIntent().getBooleanExtra("sign_up_reselect", false);

        isEditYear = getIntent().getBooleanExtra(EXTRA_IS_EDIT_YEAR, false);
        signUpInfo = getIntent().getParcelableExtra("sign_up_extra");
        if (signUpInfo == null) {
            signUpInfo = new SignUpInfo();
        }

        // The year comes from the device clock; when YEAR is N, the rows read N, N-1, N-2, N-3,
        // N-4.
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTimeInMillis(System.currentTimeMillis());
        int year = calendar.get(Calendar.YEAR);
        for (int i = 0; i < 5; i++) {
            School yearInfo = new School();
            yearInfo.name = String.valueOf(year);
            years.add(yearInfo);
            year--;
        }

        adapter = new ChooseSchoolAdapter(this, R.layout.item_choose_school, years);
        mYearsList.setLayoutManager(new LinearLayoutManager(this));
        mYearsList.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(View view, int pagePosition) {
        selectedYear = years.get(pagePosition).name;
        signUpInfo.setYear(selectedYear);

        // Routes like the school chooser; when the profession chooser opens, this screen stays
        // open so onActivityResult can forward that chooser's result.
        if(getCallingActivity()!=null){
            Intent intent = new Intent();
            intent.putExtra("sign_up_extra", signUpInfo);
            setResult(RESULT_OK, intent);
            finish();
        } else if (reselect) {
            RouteHelper.openConfirmInfo(this, signUpInfo);
            finish();
        } else {
            RouteHelper.openChooseProfession(this, signUpInfo, false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes an OK result from the profession chooser up to this screen's caller and closes;
        // any other result leaves the screen open.
        if (resultCode != RESULT_OK) return;
        setResult(RESULT_OK, data);
        finish();
    }

}
