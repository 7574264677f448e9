/*
 * Lets the user pick a school, either by typing a search query or from schools found near the
 * device, then opens ChooseDepartmentActivity and returns both choices together. Typing feeds
 * searchSchools, which builds rows through refreshList and shows them with showSchools. An empty
 * query instead shows the nearby list, or the local-school panel when the stored location
 * preference is off. Location requests run through BaiduLocationManager and fill nearbySchools,
 * which the empty-query view reads. A tap stores the school, opens the department screen for a
 * result, and onActivityResult adds the school to that result and finishes.
 */
package fm.jihua.kecheng.ui.activity.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.common.utils.AppLogger;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.rest.entities.School;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.adapter.BottomTipsWrapperAdapter;
import fm.jihua.kecheng.ui.adapter.ChooseSchoolAdapter;
import fm.jihua.kecheng.ui.helper.SwipeBackHelper;
import fm.jihua.kecheng.ui.view.BiasHintView;
import fm.jihua.kecheng.utils.BaiduLocationManager;
import fm.jihua.kecheng.utils.DefaultSPHelper;
import fm.jihua.kecheng.utils.SchoolDBHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ChooseSchoolActivity extends BaseActivity {

    /**
     * Created lazily by ensureHintView and registered as the list's empty view.
     */
    private BiasHintView hintView;

    ListView searchListView;

    EditText searchBox;

    RelativeLayout localParent;

    TextView promptView;

    Button localSchoolButton;

    /**
     * Label of the extra row appended to short search results.
     */
    String otherSchoolName;

    /**
     * Name shown in the title row placed above search results.
     */
    String titleLabel;
    String hintText;

    /**
     * Set by the item click listener just before the department screen opens, then copied into the
     * final result.
     */
    int selectedSchoolId;
    String selectedSchoolName;

    BottomTipsWrapperAdapter wrapperAdapter;

    BaiduLocationManager locationManager;

    private TextView footerView;

    /**
     * Schools from the last location fix; null until a fix arrives, then cleared and refilled in
     * place.
     */
    List<School> nearbySchools;

    /**
     * Both radii are in meters; they turn the search distance into degrees and coordinate
     * differences back into meters.
     */
    double earthRadius = 6378137;
    double searchRadius = 5000;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwipeBackHelper.createSwipeBack(this, 2130903086);
        // Views must be bound before bindListeners and setupViews touch them.
        ButterKnife.inject(this);
        loadStrings();
        bindListeners();
        setupViews();
    }

    /**
     * Hides the soft keyboard through the search box's window token before the normal finish.
     */
    @Override
    public void finish() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
        super.finish();
    }

    private void loadStrings() {
        otherSchoolName = getString(2131231613);
        titleLabel = getString(2131231745);
        hintText = getString(2131231582);
    }

    /**
     * Creates the location manager once, shows a progress indicator and starts listening; the
     * listener acts on the first non-null fix and then stops the manager.
     */
    final void requestLocation() {
        if (locationManager == null) {
            locationManager = new BaiduLocationManager(this);
        }
        UIUtil.showProgress(this);
        locationManager.startLocation(new BDLocationListener() {

            public void onReceiveLocation(BDLocation location) {
                // A null fix is only logged; the manager is not stopped in this branch, so a later
                // callback can still deliver a fix.
                if (location == null) {
                    AppLogger.logInfo("BDLocationListener", "location == null");
                } else {

                    BaiduLocationManager.logLocation(location);

                    // half sizes, in degrees, of the box around the location that covers searchRadius meters
                    double latDiff = searchRadius / (earthRadius * Math.PI) * 180;
                    // With searchRadius 5000 and earthRadius 6378137, latDiff is 5000 / (6378137 ×
                    // π) × 180 ≈ 0.0449°. lngDiff also divides by cos(latitude) because meridians
                    // converge, which gives about 0.0519° at latitude 30°.
                    double lngDiff = searchRadius / (earthRadius * Math.PI * Math.cos(location.getLatitude() * Math.PI / 180)) * 180;
                    SchoolDBHelper schoolDBHelper = SchoolDBHelper.getInstance(getApplicationContext());

                    // A null result takes the else branch, which shows its own message instead of
                    // hintText.
                    List<School> arrSchools = schoolDBHelper.queryNearbySchools(location.getLatitude(), location.getLongitude(), latDiff, lngDiff);

                    if (arrSchools != null) {
                        for (Iterator<School> iter = arrSchools.iterator(); iter.hasNext();) {
                            School school = iter.next();
                            // distance in meters
                            double distanceLat = Math.abs(school.getLatitude() - location.getLatitude()) * Math.PI * earthRadius
                                    / 180;
                            double distanceLng = Math.abs(school.getLongitude() - location.getLongitude()) * Math.PI * earthRadius
                                    * Math.cos(school.getLatitude() * Math.PI / 180) / 180;
                            // Flat approximation: one degree of latitude is about 111,319 m, so a
                            // school 0.01° north at the same longitude gets dist ≈ 1113 m; the
                            // longitude part shrinks by cos(latitude).
                            double dist = Math.sqrt(distanceLat * distanceLat + distanceLng * distanceLng);
                            school.setDistance(dist);
                        }

                        // Uses School's own ordering, which it must provide as a Comparable.
                        Collections.sort(arrSchools);
                        UIUtil.dismissProgress(ChooseSchoolActivity.this);
                        if (nearbySchools == null) {
                            nearbySchools = new ArrayList<School>();
                        }
                        // Makes sure the hint view exists and is the list's empty view before the
                        // nearby list is shown.
                        ensureHintView();
                        nearbySchools.clear();
                        nearbySchools.addAll(arrSchools);
                        // Redraws only when the search box is empty, so a fix arriving mid-search
                        // does not replace the typed results.
                        showNearbySchools(hintText);
                    } else {
                        UIUtil.dismissProgress(ChooseSchoolActivity.this);
                        showNearbySchools(getString(2131231428));
                    }


                    // Stopping after the first usable fix makes each request a single lookup; the
                    // button or dialog starts a new one.
                    locationManager.stopLocation();
                }
            }});
    }

    /**
     * Header and footer are added here, before showSchools sets any adapter, which ListView on
     * older platform versions requires.
     */
    private void setupViews() {
        addHeaderFooter();
        searchBox.clearFocus();
        searchBox.setHint(2131231496);
        searchListView.setBackgroundResource(2131623944);
        searchListView.setDivider(null);
    }

    /**
     * Builds the hint once, inserts it at index 0 of the list's parent, starts it hidden and
     * registers it as the list's empty view; later calls do nothing.
     */
    final void ensureHintView() {
        if (hintView == null) {
            hintView = new BiasHintView(this);
            hintView.setText(2131231356);
            hintView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            hintView.setVisibility(View.GONE);
            ((ViewGroup) searchListView.getParent()).addView(hintView, 0);
            searchListView.setEmptyView(hintView);
        }
    }

    private void bindListeners() {
        searchBox.addTextChangedListener(new MyTextWatcher(this));

        searchListView.setOnItemClickListener(new MyOnItemClickListener(this));

        // With the location preference on, locate straight away; otherwise ask first through
        // showLocationDialog, which stores the answer.
        localSchoolButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                boolean useLocation = DefaultSPHelper.getInstance().getBoolean("preference_use_position");
                if (useLocation) {
                    requestLocation();
                } else {
                    showLocationDialog();
                }
            }
        });
    }

    /**
     * Opens ChooseDepartmentActivity for the chosen school, passing on the YEAR extra this
     * activity received (0 if absent); its result arrives in onActivityResult.
     */
    void initActionBar() {
        Intent intent = new Intent(this, ChooseDepartmentActivity.class);
        intent.putExtra("SCHOOL_ID", selectedSchoolId);
        intent.putExtra("YEAR", getIntent().getIntExtra("YEAR", 0));
        startActivityForResult(intent, 0);
    }

    void searchSchools(String key) {
        App application = (App) getApplication();
        List<School> arrSchools = application.getSchoolSearcher().search(key);
        boolean isEmpty = "".equals(key);
        // Bottom tips show for any query longer than one character, or for a shorter one with
        // fewer than 5 matches: "a" with 12 matches gives false, "ab" gives true, and "a" with 3
        // matches gives true.
        boolean isCommonly = key.length() > 1 || arrSchools.size() < 5;
        refreshList(isEmpty, arrSchools, isCommonly, hintText);
    }

    /**
     * Builds the adapter rows in one of three modes: empty query with location on (nearby schools
     * and footer), empty query with location off (list hidden, local panel shown), or a typed
     * query (title row, then matches).
     */
    private void refreshList(boolean isEmpty, List<School> arrSchools, boolean isCommonly, String emptyTip) {
        List<HashMap<String, Object>> arrResult = new ArrayList<HashMap<String, Object>>();

        if (isEmpty) {
            // An empty query discards the search results, so the loop below adds nothing in that
            // mode.
            arrSchools.clear();
            boolean useLocation = DefaultSPHelper.getInstance().getBoolean("preference_use_position");
            if (useLocation) {
                if (nearbySchools != null && nearbySchools.size() > 0) {
                    for (School school : nearbySchools) {
                        arrResult.add(school.toHashMap());
                    }
                    // The footer shows only when there are nearby schools above it.
                    footerView.setVisibility(View.VISIBLE);
                } else {
                    footerView.setVisibility(View.GONE);
                }
                localParent.setVisibility(View.GONE);
                searchListView.setVisibility(View.VISIBLE);
            } else {
                localParent.setVisibility(View.VISIBLE);
                searchListView.setVisibility(View.GONE);
            }
        } else {
            footerView.setVisibility(View.GONE);
            localParent.setVisibility(View.GONE);
            searchListView.setVisibility(View.VISIBLE);
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            // The title row carries "type" set to "title" and titleLabel as its name, and has no
            // "id" entry.
            hashMap.put("type", "title");
            hashMap.put("name", titleLabel);
            arrResult.add(hashMap);
        }

        for (School school : arrSchools) {
            arrResult.add(school.toHashMap());
        }

        // The extra row is appended while a query's list, title included, has fewer than 50 rows:
        // 48 matches make 49 rows plus the extra, while 49 matches make 50 rows and no extra.
        if (!isEmpty && arrResult.size() < 50) {
            School school = new School(0, otherSchoolName);
            arrResult.add(school.toHashMap());
        }
        showSchools(arrResult, isCommonly);

    }

    /**
     * A fresh adapter pair is built on each refresh; wrapperAdapter always holds the latest
     * wrapper.
     */
    private void showSchools(List<HashMap<String, Object>> arrResult, boolean isCommonly) {
        ChooseSchoolAdapter schoolAdapter = new ChooseSchoolAdapter(arrResult, this);
        wrapperAdapter = new BottomTipsWrapperAdapter(schoolAdapter);
        wrapperAdapter.setShowBottomTips(isCommonly);
        searchListView.setAdapter(wrapperAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful department result is passed on: its intent gets the school id and name
        // added and becomes this activity's result.
        if (resultCode == RESULT_OK) {
            // Any exception here, a null data intent included, is printed and the screen stays
            // open.
            try {
                data.putExtra("SCHOOL_ID", selectedSchoolId);
                data.putExtra("SCHOOL", selectedSchoolName);
                setResult(Activity.RESULT_OK, data);
                finish();
                // Passing 0 for both animations removes the closing transition.
                overridePendingTransition(0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing while the search box holds text; otherwise reruns an empty search, which lists
     * nearbySchools when location is on.
     */
    final void showNearbySchools(String emptyTip) {
        String text = searchBox.getText().toString();
        if ("".equals(text)) {
            App application = (App) getApplication();
            // Whatever this returns is cleared inside refreshList, since isEmpty is true.
            List<School> arrResult = application.getSchoolSearcher().search("");
            refreshList(true, arrResult, false, emptyTip);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any location listening that requestLocation started.
        if (locationManager != null) {
            locationManager.stopLocation();
        }
    }

    /**
     * Asks whether to use location and stores the answer under preference_use_position; agreeing
     * also starts a request at once, and either answer changes the prompt text.
     */
    final void showLocationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(2131231679);
        builder.setMessage(2131231549);

        builder.setPositiveButton(2131230916, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                DefaultSPHelper.getInstance().putBoolean("preference_use_position", true);
                requestLocation();
                promptView.setText(2131231420);
            }
        });
        builder.setNegativeButton(2131231303, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                DefaultSPHelper.getInstance().putBoolean("preference_use_position", false);
                promptView.setText(2131231477);
                dialog.dismiss();
            }});
        builder.show();
    }

    /**
     * The footer is a centered line of text that starts visible and is then shown or hidden by
     * refreshList. Header and footer are added without data, so their getItem is null and the item
     * listener skips taps on them.
     */
    private void addHeaderFooter() {
        footerView = new TextView(this);
        footerView.setText(2131231890);
        footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        footerView.setGravity(Gravity.CENTER);
        footerView.setPadding(0, 30, 0, 20);
        footerView.setTextColor(getResources().getColor(2131624100));
        footerView.setTextSize(14.0F);
        footerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

            }
        });
        searchListView.addFooterView(footerView);

        LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(2130903382, null);
        searchListView.addHeaderView(view);
    }

    static class MyOnItemClickListener
        implements AdapterView.OnItemClickListener
    {
      final ChooseSchoolActivity activity;

      MyOnItemClickListener(ChooseSchoolActivity activity)
      {
        this.activity = activity;
      }

      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        // getItem goes through the list's header and footer wrapper, so position counts the header
        // row, and the null data of header and footer fails the check below.
        Object item = parent.getAdapter().getItem(position);
        if ((item != null) && ((item instanceof HashMap)))
        {
          HashMap map = (HashMap)item;
          // The id is read as an Integer under "id" and the name under "name" from the tapped
          // row's map.
          activity.selectedSchoolId = ((Integer)map.get("id")).intValue();
          activity.selectedSchoolName = ((String)map.get("name"));
          // Opens the department screen; the school waits in the fields until that result comes
          // back.
          activity.initActionBar();
        }
      }
    }

    static class MyTextWatcher
        implements TextWatcher
    {
      final ChooseSchoolActivity activity;

      MyTextWatcher(ChooseSchoolActivity activity)
      {
        this.activity = activity;
      }

      /**
       * Every edit, including clearing the box, reruns the search on the whole current text.
       */
      public void afterTextChanged(Editable editable)
      {
        activity.searchSchools(editable.toString());
      }

      public void beforeTextChanged(CharSequence s, int start, int count, int after)
      {
      }

      public void onTextChanged(CharSequence s, int start, int before, int count)
      {
      }
    }
}
