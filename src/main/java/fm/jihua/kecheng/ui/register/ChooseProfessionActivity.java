/*
 * Lets the user pick a profession for the sign-up data from a local database table that is filled
 * from a bundled JSON asset when it lacks a row with id 1. onCreate runs that import if needed,
 * and initViews then reads the SignUpInfo extra and wires the list, the search box and the letter
 * side bar. onResume rebuilds the full list. The full list and the search filter both refill one
 * shared professions list, which holds a single-letter header row before each group of entries;
 * the adapter and the side-bar lookup both index into that list. A click stores the chosen name in
 * SignUpInfo, then either opens the confirm screen or returns the data as this screen's result.
 */
package fm.jihua.kecheng.ui.register;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.BaseActivity;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.Profession;
import fm.jihua.kecheng.entities.ProfessionDao;
import fm.jihua.kecheng.entities.SignUpInfo;
import fm.jihua.kecheng.eventbus.RegisterSuccessEvent;
import fm.jihua.kecheng.net.DataManager;
import fm.jihua.kecheng.ui.adapter.ChooseProfessionAdapter;
import fm.jihua.kecheng.ui.adapter.OnItemClickListener;
import fm.jihua.kecheng.ui.widget.NormalToolBar;
import fm.jihua.kecheng.ui.widget.quickside.OnQuickSideBarTouchListener;
import fm.jihua.kecheng.ui.widget.quickside.QuickSideBarTipsView;
import fm.jihua.kecheng.ui.widget.quickside.QuickSideBarView;
import fm.jihua.kecheng.utils.FileUtils;
import fm.jihua.kecheng.utils.GsonUtils;
import fm.jihua.kecheng.utils.HanziToPinyin;
import fm.jihua.kecheng.utils.RouteHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChooseProfessionActivity extends BaseActivity implements OnItemClickListener {
    
    @BindView(R.id.toolbar)
    NormalToolBar mToolbar;
    @BindView(R.id.search_ex)
    EditText mSearchEx;
    @BindView(R.id.profession_list)
    RecyclerView mProfessionList;
    @BindView(R.id.quickSideBarTipsView)
    QuickSideBarTipsView quickSideBarTipsView;
    @BindView(R.id.quickSideBarView)
    QuickSideBarView quickSideBarView;

    /**
     * Taken from the app's shared DAO session in onCreate, before loadProfessionsFromAssets needs
     * it.
     */
    private ProfessionDao professionDao;
    private ChooseProfessionAdapter adapter;
    private String selectedProfession;
    private SignUpInfo signUpInfo;
    private boolean reselect;

    /**
     * Handed to the adapter by reference and refilled in place, followed by notifyDataSetChanged,
     * so the adapter always shows the current rows.
     */
    private List<Profession> professions = new ArrayList<>();
    private LinearLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_profession);
        professionDao = App.getInstance().getDaoSession().getProfessionDao();
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so onRegisterSuccessEvent can close this
        // screen while it exists.
        EventBus.getDefault().register(this);
        loadProfessionsFromAssets();
        queryByFirstPy("a");
        initViews();
    }

    private void initViews(){
        setToolBarDefaultBack(mToolbar);
        setToolBarTitle(mToolbar, "选择专业");
        // Missing extras fall back to false and to a new empty SignUpInfo, so the screen also
        // works when opened without sign-up data.
        reselect = getIntent().getBooleanExtra("sign_up_reselect", false);
        signUpInfo = getIntent().getParcelableExtra("sign_up_extra");
        if (signUpInfo == null) {
            signUpInfo = new SignUpInfo();
        }

        adapter = new ChooseProfessionAdapter(professions, this);
        layoutManager = new LinearLayoutManager(this);
        mProfessionList.setLayoutManager(layoutManager);
        mProfessionList.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        mSearchEx.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String query = mSearchEx.getText().toString();
                // An empty box restores the full grouped list; any other text runs the LIKE
                // search.
                if (TextUtils.isEmpty(query)){
                    loadAllProfessions();
                }else {
                   filterProfessions(query);
                }
            }
        });

        quickSideBarView.setOnQuickSideBarTouchListener(new OnQuickSideBarTouchListener() {
            @Override
            public void onLetterChanged(String letter, int position, float y) {
                quickSideBarTipsView.showLetter(letter, position, y);
                // Moves the header row whose name equals the touched letter to the top of the
                // list; indexOfProfession returns -1 when no row has that name.
                layoutManager.scrollToPositionWithOffset(indexOfProfession(letter), 0);
            }

            @Override
            public void onLetterTouching(boolean show) {
                quickSideBarTipsView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadAllProfessions();
        DataManager.getInstance().reportEvent("professionChoicePagePv", "");
    }

    /**
     * Rebuilds the list as 26 groups, one per letter a to z: a header row named with the
     * upper-case letter, then every profession whose first_py equals the lower-case letter. The
     * 'c' pass, for example, adds header "C" and then all rows with first_py "c". A header is
     * added even when its group is empty.
     */
    private void loadAllProfessions(){
        professions.clear();
        for (int i = 'a'; i < 'z' + 1; ++i){
            String letter = String.valueOf((char) i);
            Profession letterProfession = new Profession();
            letterProfession.setName(letter.toUpperCase());
            professions.add(letterProfession);
            List<Profession> letterProfessionList = queryByFirstPy(letter);
            professions.addAll(letterProfessionList);
        }
        adapter.notifyDataSetChanged();
    }

    private List<Profession> queryByFirstPy(String firstPy){
        // The letter is bound as a parameter and compared with the lower-case first_py that the
        // import writes.
        return professionDao.queryRaw("where first_py = ?", firstPy);
    }

    /**
     * Groups rows the same way as loadAllProfessions, but only rows whose name, pinyin or py
     * contains the query. A letter's header is removed again when no filtered row falls under it.
     * Query "js" becomes "%js%", so a row with py "js" matches and appears under header "J", and
     * letters without hits show nothing.
     */
    private void filterProfessions(String query) {
        professions.clear();
        query = "%" + query + "%";
        List<Profession> filtered = professionDao.queryRaw(
                "where name like ? or pinyin like ? or py like ?", query, query, query);
        for (int i = 'a'; i < 'z' + 1; ++i){
            String letter = String.valueOf((char) i);
            Profession letterProfession = new Profession();
            letterProfession.setName(letter.toUpperCase());
            professions.add(letterProfession);
            boolean appendHeader = false;
            // The filtered result is scanned once per letter, so rows keep the order the query
            // returned them in within each group.
            for (Profession profession : filtered){
                char firstLetter = 'W';
                if (profession.getFirstPy() != null && profession.getFirstPy().length() > 0){
                    firstLetter = profession.getFirstPy().charAt(0);
                }
                if (firstLetter == i){
                    appendHeader = true;
                    professions.add(profession);
                }
            }
            if (!appendHeader){
                professions.remove(letterProfession);
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Fills the profession table from the major.json asset and derives the search columns from
     * each name. A row with id 1 marks the import as done, so the parse runs only while no such
     * row exists.
     */
    public void loadProfessionsFromAssets(){
        if (professionDao.load(new Long(1)) != null) return; // 已经导入过了
        try {
            InputStream is = getAssets().open("major.json");
            String json = FileUtils.getInstance().readString(is);
            List<Profession> professions = GsonUtils.getInstance().fromJson(json,
                    new TypeToken<List<Profession>>() {}.getType());
            for (Profession profession : professions) {
                String pinyin = "", py = "";
                ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().getTokens(profession
                        .getName());
                // Each token adds its full pinyin to pinyin and its first character to py. Tokens
                // "ji" and "suan" give pinyin "jisuan", py "js" and first_py "j".
                for (HanziToPinyin.Token token : tokens) {
                    pinyin += token.pinyin;
                    py += token.pinyin.charAt(0);
                }
                profession.setPinyin(pinyin);
                profession.setPy(py);
                // A name that yields no tokens keeps a null first_py, so no letter query returns
                // it.
                if (tokens.size() > 0){
                    profession.setFirstPy(tokens.get(0).pinyin.charAt(0) + "");
                }

            }
            // Saves the whole batch in one transaction.
            professionDao.saveInTx(professions);
            int size = professions.size();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(View view, int pagePosition) {
        // pagePosition indexes the shared professions list, and that list includes the header
        // rows.
        selectedProfession = professions.get(pagePosition).getName();
        signUpInfo.setProfession(selectedProfession);

        // In the reselect flow the updated data goes straight to the confirm screen; otherwise the
        // caller's own intent comes back with the updated SignUpInfo under the same extra key.
        if (getIntent().getBooleanExtra("sign_up_reselect", false)) {
            RouteHelper.openConfirmInfo(this, signUpInfo);
        } else {
            Intent intent = getIntent();
            intent.putExtra("sign_up_extra", signUpInfo);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Linear scan for the first row whose name equals letter exactly, including case.
     */
    private int indexOfProfession(String letter){
        for (int i = 0; i < professions.size(); ++i){
            if (letter.equals(professions.get(i).getName())){
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes an OK result from a screen this one started back to this screen's caller and
        // closes, so a chain of choosers closes in one step; any other result leaves the screen
        // open.
        if (resultCode != RESULT_OK) return;
        setResult(RESULT_OK, data);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegisterSuccessEvent(RegisterSuccessEvent event){
        // Skips finish when the activity is already closing or destroyed.
        if (!isFinishing() && !isDestroyed()){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
