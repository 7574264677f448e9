/*
 * Lets the user pick a school for sign-up, either from schools near the device's location or by a
 * text search over the local school table. Each onResume rebuilds the toolbar, the list and the
 * search watcher, and it starts locating unless the resume follows a permission answer.
 * startLocating checks the location permission on API 23 and up, and locate uses the last known
 * fix or asks for a new one. onLocationFound then queries a box around the fix, computes
 * distances, sorts the results and shows them. Both the location path and the search path refill
 * the shared schools list and append an "other school" row. A click stores the school, then
 * returns it, opens the confirm screen or moves on to the year chooser.
 */
package fm.jihua.kecheng.ui.register;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.location.BDLocation;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.BaseActivity;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.School;
import fm.jihua.kecheng.entities.SchoolDao;
import fm.jihua.kecheng.entities.SignUpInfo;
import fm.jihua.kecheng.eventbus.RegisterSuccessEvent;
import fm.jihua.kecheng.net.DataManager;
import fm.jihua.kecheng.ui.adapter.ChooseSchoolAdapter;
import fm.jihua.kecheng.ui.adapter.HeaderAndFooterWrapper;
import fm.jihua.kecheng.ui.adapter.OnItemClickListener;
import fm.jihua.kecheng.ui.widget.NormalToolBar;
import fm.jihua.kecheng.utils.Bubble;
import fm.jihua.kecheng.utils.Compatibility;
import fm.jihua.kecheng.utils.LocationUtil;
import fm.jihua.kecheng.utils.RouteHelper;
import fm.jihua.kecheng.utils.UIUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChooseSchoolActivity extends BaseActivity implements OnItemClickListener {

    @BindView(R.id.toolbar)
    NormalToolBar mToolbar;
    @BindView(R.id.search_ex)
    EditText mSearchEx;
    @BindView(R.id.schools_list)
    RecyclerView mSchoolsList;

    private SchoolDao schoolDao;
    private TextView headerText;
    private String selectedSchool;

    private LocationUtil locationUtil;
    private SignUpInfo signUpInfo;
    private boolean reselect;

    /**
     * Earth's equatorial radius in metres. It converts the search radius into degree offsets and
     * converts degree differences back into metres.
     */
    final double EARTH_RADIUS = 6378137.0;
    final double SEARCH_RANGE_METERS = 5000f;
    final int LOCATE_REQUEST_CODE = 101_010;
    /**
     * onRequestPermissionsResult matches this code, so answers to other permission requests go to
     * the superclass.
     */
    final int PERMISSION_REQUEST_CODE = 1011;

    private boolean located = false;
    /**
     * Set when a permission answer arrives. The permission dialog pauses and resumes the activity,
     * so the next onResume clears the flag instead of locating again, and the answer alone decides
     * whether locate runs.
     */
    private boolean skipLocateOnResume = false;

    private ChooseSchoolAdapter adapter;
    private HeaderAndFooterWrapper headerFooterWrapper;
    /**
     * Shared with ChooseSchoolAdapter by reference; refreshes go through headerFooterWrapper,
     * which wraps that adapter with one header view and one footer view.
     */
    private List<School> schools = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_school);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        schoolDao = App.getInstance().getDaoSession().getSchoolDao();
        locationUtil = new LocationUtil();
        locationUtil.setLocationListener(locationListener);
    }

    private void initToolbarAndSearch(){
        setToolBarDefaultBack(mToolbar);
        // Missing extras fall back to false and to an empty SignUpInfo.
        reselect = getIntent().getBooleanExtra("sign_up_reselect", false);
        signUpInfo = getIntent().getParcelableExtra("sign_up_extra");
        if (signUpInfo == null) {
            signUpInfo = new SignUpInfo();
        }

        setToolBarTitle(mToolbar, "选择学校");
        setupList();

        mSearchEx.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The header switches to the search caption on every edit, including clearing the
                // box, which falls back to locating.
                headerText.setText("搜索的学校");
                String query = mSearchEx.getText().toString();
                if (!TextUtils.isEmpty(query)) {
                    searchSchools(query);
                } else {
                    startLocating();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        initToolbarAndSearch();
        DataManager.getInstance().reportEvent("schoolChoicePagePv", "");
        // startLocating also reports "schoolChoiceButtonClick", so every resume that locates counts
        // as one.
        if (skipLocateOnResume) skipLocateOnResume = false;
        else startLocating();
    }

    private void setupList(){
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_choose_school, null);
        // headerText is kept so the search watcher can relabel the header later.
        headerText = (TextView) headerView.findViewById(R.id.header_tx);
        View footerView = LayoutInflater.from(this).inflate(R.layout.footer_choose_school, null);

        adapter = new ChooseSchoolAdapter(this, R.layout.item_choose_school, schools);
        headerFooterWrapper = new HeaderAndFooterWrapper(adapter);
        headerFooterWrapper.addHeaderView(headerView);
        headerFooterWrapper.addFooterView(footerView);
        mSchoolsList.setLayoutManager(new LinearLayoutManager(this));
        mSchoolsList.setAdapter(headerFooterWrapper);
        adapter.setOnItemClickListener(this);
    }

    /**
     * Bounding-box query: latitude within lat ± latOffset and longitude within lon ± lonOffset,
     * bounds included. The bounds are passed as decimal strings. The box is a rectangle, so its
     * corners lie farther from the point than the offsets alone suggest.
     */
    public List<School> querySchoolsInRange(double lat, double lon, double latOffset,
            double lonOffset){
        return schoolDao.queryRaw("where latitude <= ? and latitude >= ?"
                + " and longitude <= ? and longitude >= ?",
                (lat + latOffset) + "", (lat - latOffset) + "",
                (lon + lonOffset) + "", (lon - lonOffset) + "");
    }

    public void searchSchools(String query) {
        // Wrapping the query in % gives a contains match on name, pinyin or py. At most
        // MAX_SEARCH_RESULTS (50) rows come back, so with the extra row the list has at most 51
        // entries.
        query = "%" + query + "%";
        List<School> result = schoolDao.queryRaw(
                "where name like ? or pinyin like ? or py like ? limit ?;", query, query, query, String.valueOf(MAX_SEARCH_RESULTS));

        schools.clear();
        schools.addAll(result);
        // A School with only its name set, always added last, so the user can pick a school
        // missing from the results; clicking it stores that name.
        School otherSchool = new School();
        otherSchool.name = "其他学校";
        schools.add(otherSchool);
        headerFooterWrapper.notifyDataSetChanged();
        located = true;
        resetSearchState();
    }

    @Override
    public void onItemClick(View view, int pagePosition) {
        selectedSchool = schools.get(pagePosition).name;
        signUpInfo.setSchool(selectedSchool);

        // If a caller started this screen for a result, SignUpInfo goes back in a new intent. In
        // the reselect flow the confirm screen opens. Otherwise the year chooser opens while this
        // screen stays open, so onActivityResult or the register event can close it later.
        if(getCallingActivity()!=null){
            Intent intent = new Intent();
            intent.putExtra("sign_up_extra", signUpInfo);
            setResult(RESULT_OK, intent);
            finish();
        } else if (reselect) {
            RouteHelper.openConfirmInfo(this, signUpInfo);
            finish();
        } else {
            RouteHelper.openChooseYear(this, signUpInfo, false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards an OK result from the next screen to this screen's caller and closes; other
        // results keep the screen open.
        if (resultCode != RESULT_OK) return;
        setResult(RESULT_OK, data);
        finish();
    }

    private void startLocating(){
        DataManager.getInstance().reportEvent("schoolChoiceButtonClick", "");
        // Runtime location permission exists only from API 23 (M); on earlier versions locate runs
        // directly.
        if (Compatibility.isApiAtLeast(Build.VERSION_CODES.M)) requestLocationPermission();
        else locate();
    }

    @TargetApi(23)
    private void requestLocationPermission(){
        // Asks only for coarse location.
        if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) {
            locate();
        } else {
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            skipLocateOnResume = true;
            // An empty grantResults counts as a denial.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                locate();
            } else {
                Bubble.showShort("获取定位权限失败");
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void locate() {
        // 获取上一次的定位结果
        BDLocation lastLocation = locationUtil.getLastLocation();
        // A cached fix is used at once; otherwise the fix arrives later through locationListener.
        if (lastLocation == null) locationUtil.startLocation();
        else onLocationFound(lastLocation);
    }

    /**
     * Given to LocationUtil in onCreate; it passes each fix it receives to onLocationFound.
     */
    private LocationUtil.LocationListener locationListener =
        new LocationUtil.LocationListener() {
            @Override
            public void onLocationReceived(BDLocation bdLocation) {
                onLocationFound(bdLocation);
            }
        };

    private void onLocationFound(BDLocation bdLocation) {
        located = true;
        resetSearchState();
        UIUtil.showLoadingDialog(this);
        final double lat = bdLocation.getLatitude();
        final double lon = bdLocation.getLongitude();


        // 计算搜索的范围
        final double latOffset =
                SEARCH_RANGE_METERS / (EARTH_RADIUS * Math.PI) * 180.0; // 纬度变化正比于位移距离
        // Example: latOffset = 5000 / (6378137 · π) · 180 ≈ 0.0449°. At latitude 30°, cos ≈ 0.866,
        // so lonOffset ≈ 0.0519°, a wider longitude range for the same 5 km.
        final double lonOffset = SEARCH_RANGE_METERS / (EARTH_RADIUS * Math.PI
                * Math.cos(lat * Math.PI / 180.0)) * 180.0; // 经度变化正比于位移距离，反比于纬度的余弦值

        List<School> result = querySchoolsInRange(lat, lon, latOffset, lonOffset);

        if (result != null) {
            for (School school : result) {
                // Flat-map approximation: each degree difference becomes metres along its axis,
                // and the east–west part is scaled by the cosine of the school's latitude. A
                // school 0.01° north at the same longitude gets distY ≈ 0.01 · π · 6378137 / 180 ≈
                // 1113 m, distX 0 and distance ≈ 1113 m.
                double distY = Math.abs(school.getLatitude() - lat) * Math.PI * EARTH_RADIUS
                        / 180.0;
                double distX = Math.abs(school.getLongitude() - lon) * Math.PI * EARTH_RADIUS
                        * Math.cos(school.getLatitude() * Math.PI / 180.0) / 180.0;
                school.setDistance(Math.sqrt(distX * distX + distY * distY));    // 勾股定理
            }
            // Sorts by School's natural ordering, after every distance has been set.
            Collections.sort(result);

            UIUtil.dismissLoadingDialog(this);
            schools.clear();
            schools.addAll(result);
            School otherSchool = new School();
            otherSchool.name = "其他学校";
            schools.add(otherSchool);
            headerFooterWrapper.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegisterSuccessEvent(RegisterSuccessEvent event){
        if (!isFinishing() && !isDestroyed()){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stops location updates together with the EventBus unregister.
        locationUtil.stopLocation();
    }

    private void resetSearchState(){

    }

    /**
     * Row cap for searchSchools, bound as a string for the LIMIT clause.
     */
    public static final int MAX_SEARCH_RESULTS = 50;
}
