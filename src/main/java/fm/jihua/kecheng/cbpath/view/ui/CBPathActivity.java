/*
 * Shows the user's projects for the day in a list, with a footer holding a collapsible list of
 * projects skipped today, and places one native ad entry among the projects. On resume it loads
 * projects with the token stored in the "CBPath" preferences, syncs the user when no "first" flag
 * has been saved, and compares category project ids to decide whether the add button shows a
 * red-dot icon. Presenter results come back through the MyProjectView callbacks (showUser,
 * showMyProjects, onActionResult), which rebuild projectList and hideProjectList in place. Both
 * adapters are built from those list objects, and each change is followed by notifyDataSetChanged.
 * Skipped ids, the last dismissed ad title, reminder entries and category ids persist in those
 * preferences.
 */
package fm.jihua.kecheng.cbpath.view.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.mobstat.StatService;
import com.inad.advertising.NativeAdInfo;
import com.inad.advertising.OnNativeAdEventListener;

import de.greenrobot.event.EventBus;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.cbpath.bean2.CBPathNativeAd;
import fm.jihua.kecheng.cbpath.bean2.CBPathUser;
import fm.jihua.kecheng.cbpath.bean2.HideProjectId;
import fm.jihua.kecheng.cbpath.bean2.MyProject;
import fm.jihua.kecheng.cbpath.bean2.MyProjects;
import fm.jihua.kecheng.cbpath.bean2.Project;
import fm.jihua.kecheng.cbpath.bean2.Projects;
import fm.jihua.kecheng.cbpath.bean2.ProjectsId;
import fm.jihua.kecheng.cbpath.bean2.RemindProject;
import fm.jihua.kecheng.cbpath.bean2.RemindProjects;
import fm.jihua.kecheng.cbpath.eventbus.ChangeProjectEvent;
import fm.jihua.kecheng.cbpath.presenter.CategoryPresenter;
import fm.jihua.kecheng.cbpath.presenter.MyProjectPresenter;
import fm.jihua.kecheng.cbpath.receive.AlarmReceiver;
import fm.jihua.kecheng.cbpath.utils.JsonUtils;
import fm.jihua.kecheng.cbpath.view.adapter.HideProjectAdapter;
import fm.jihua.kecheng.cbpath.view.adapter.MyProjectAdapter;
import fm.jihua.kecheng.cbpath.view.ui.cutom.ScrollListView;
import fm.jihua.kecheng.cbpath.view.view.CategoryView;
import fm.jihua.kecheng.cbpath.view.view.MyProjectView;
import fm.jihua.kecheng.rest.adapter.CommonGenericDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.FullAppDataResult;
import fm.jihua.kecheng.ui.activity.campus.CampusUriHelper;
import fm.jihua.kecheng.ui.view.KechengActionbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class CBPathActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, MyProjectView {

    /**
     * Package-private so the generated injector can assign these four views during
     * ButterKnife.inject in onCreate.
     */
    ListView projectListView;
    LinearLayout loadErrorLayout;
    LinearLayout noProjectLayout;
    Button reloadButton;
    /**
     * Lives in the list footer rather than the content layout, so it is found on the inflated
     * footer view in initViews.
     */
    private ScrollListView hideListView;
    private MyProjectAdapter projectAdapter;

    private KechengActionbar actionBar;
    private MyProjectView projectView;
    /**
     * Set by ChangeProjectEvent and consumed by the next showMyProjects, which moves the matching
     * project to the top and then clears it.
     */
    private String pendingProjectId;
    private Context context;
    private TextView hideToggleText;
    /**
     * Tracks whether the footer list of skipped projects is shown; the toggle text and this flag
     * must change together.
     */
    private boolean hideListExpanded = false;
    private SharedPreferences preferences;
    private MyProjectPresenter projectPresenter;
    private CBPathUser user;
    /**
     * Ordered with projects not yet checked in first, then checked-in ones; it may also hold one
     * ad entry whose type is 1.
     */
    private ArrayList<MyProject> projectList;
    private ArrayList<MyProject> hideProjectList;
    HideProjectAdapter hideProjectAdapter;

    CategoryPresenter categoryPresenter;
    private NativeAdInfo.NativeAd nativeAd;
    /**
     * The ad entry most recently built; it is taken out of the list that the edit button sends to
     * EditActivity.
     */
    private MyProject adProject;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration is undone in onDestroy; ChangeProjectEvent is delivered through
        // onEventMainThread while the activity exists.
        EventBus.getDefault().register(this);

        setContentView(R.layout.fragment_cbpath);
        ButterKnife.inject(this);
        // A self reference that the anonymous listeners pass to the presenter so results come back
        // to this activity.
        projectView = this;
        context = this;
        // isNetworkAvailable() changes projectListView and loadErrorLayout, so the views must already be bound at
        // this point.
        isNetworkAvailable();
        // Must run after inject and after preferences-independent setup, because initViews
        // attaches adapters and listeners to projectListView.
        initData();
        StatService.onEvent(App.getInstance(), "cb_path_my_projects_page", "");
    }


    private void initData() {
        // Preferences have to be opened first: getToken, initViews' ad-close handler and every
        // later load read from them.
        preferences = getSharedPreferences("CBPath", Context.MODE_PRIVATE);
        projectPresenter = new MyProjectPresenter();
        getToken();
        // The lists must exist before initViews, since both adapters are built from these list
        // objects.
        initLists();
        initViews();
    }

    private void initViews() {
        projectAdapter = new MyProjectAdapter(projectList, context);
        projectListView.setOnItemClickListener(this);
        projectListView.setOnItemLongClickListener(this);
        hideProjectAdapter = new HideProjectAdapter(hideProjectList, context);
        // The footer is inflated with no parent and becomes a ListView footer below; its views are
        // looked up on the footer itself.
        View footer = LayoutInflater.from(context).inflate(R.layout.footer_view_my_project, null);
        hideListView = (ScrollListView) footer.findViewById(R.id.project_hide_path);
        hideToggleText = (TextView) footer.findViewById(R.id.text_expose_hide_project);
        hideListView.setAdapter(hideProjectAdapter);
        hideListView.setVisibility(View.GONE);
        hideListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent detailIntent = new Intent(context, ProjectDetailsActivity.class);
                // The position comes from the footer list's own adapter, so it indexes
                // hideProjectList directly.
                detailIntent.putExtra("ProjectId", hideProjectList.get(position).getId());
                detailIntent.putExtra("ProjectName", hideProjectList.get(position).getName());
                startActivity(detailIntent);
            }
        });
        hideListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Returning true consumes the long click so the ordinary item click does not also
                // fire.
                showRestoreDialog(hideProjectList.get(i));
                return true;
            }
        });
        hideToggleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between the collapsed and expanded footer list, updating the toggle text
                // and hideListExpanded together.
                if (!hideListExpanded) {
                    hideListView.setVisibility(View.VISIBLE);
                    hideToggleText.setText("隐藏今日跳过项目");
                    hideListExpanded = true;
                } else {
                    hideListView.setVisibility(View.GONE);
                    hideToggleText.setText("显示今日跳过项目");
                    hideListExpanded = false;
                }

            }
        });
        // The footer is added before setAdapter, which older Android ListView versions require for
        // footers to appear.
        projectListView.addFooterView(footer);
        projectListView.setAdapter(projectAdapter);
        projectAdapter.setOnAdCloseClickListener(new MyProjectAdapter.OnAdCloseClickListener() {


            @Override
            public void onAdClose(MyProject project, View v) {
                // The dismissed ad's title is stored so loadNativeAd will not insert an ad with
                // the same title again; the row is then collapsed and removed.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("shared_preferences_last_ad", project.ad.title);
                editor.apply();
                CBPathActivity.this.removeWithAnimation(v, project);
            }
        });

    }

    /**
     * The "first" flag is written true only by showUser after a user is stored, so until then the
     * user is fetched before projects can load. With no current app user id, full app data is
     * loaded first and its user id is passed to loadUser; a failed result does nothing and a null
     * result shows a network toast. Once the flag is set, projects load directly.
     */
    private void syncData() {
        boolean isFirst = preferences.getBoolean("first", false);


        if (!isFirst) {
            String userId = App.getInstance().getCurrentUserId();
            if (userId == null) {
                Toast.makeText(context, "正在同步数据,请稍后", Toast.LENGTH_SHORT).show();


                CommonGenericDataAdapter dataAdapter = new CommonGenericDataAdapter<>(context,
                        new DataCallback() {
                            @Override
                            public void deliver(Message msg) {
                                FullAppDataResult result = ((FullAppDataResult) msg.obj);
                                if (result != null) {

                                    if (result.success) {
                                        // The loaded user arrives in showUser, which saves the
                                        // token and then loads projects.
                                        projectPresenter.loadUser(result.user.id, projectView);

                                    }
                                } else {
                                    Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();

                                }
                            }
                        });
                dataAdapter.loadFullAppData();

            } else {
                projectPresenter.loadUser(userId, this);

            }

        } else {
            loadProjects(this);

        }
    }

    /**
     * An empty token means no user has been synced yet, so nothing is requested; results go to the
     * given view's showMyProjects.
     */
    public void loadProjects(MyProjectView projectView) {
        String token = getToken();
        if (!token.equals("")) {
            projectPresenter.loadMyProjects(token, projectView);
        }

    }

    private void initLists() {
        projectList = new ArrayList<>();
        hideProjectList = new ArrayList<>();
    }


    /**
     * The custom action bar and its button listeners are created only once; later calls just
     * reattach it as the custom view.
     */
    void setupActionBar() {
        if (actionBar == null) {
            actionBar = new KechengActionbar(context);
            actionBar.setLeftImage(R.drawable.actionbar_icon_return);
            actionBar.setRightTwoImage(R.drawable.actionbar_icon_edit);
            actionBar.setRightImage(R.drawable.actionbar_icon_add_main);

            SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
            long time = System.currentTimeMillis();
            Date mDate = new Date(time);
            String strTime = format.format(mDate);

            actionBar.setTitle("目标");
            actionBar.getRightTwoButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The edit screen receives every project, visible and skipped, as one
                    // MyProjects JSON string under the "MyProjects" extra.
                    MyProjects projects = new MyProjects();
                    ArrayList<MyProject> projectList1 = new ArrayList<>();
                    projectList1.addAll(projectList);
                    projectList1.addAll(hideProjectList);
                    if (adProject != null) {
                        // The ad entry is not a real project, so it is taken out of the copy
                        // before serializing.
                        projectList1.remove(adProject);
                    }
                    projects.setProjects(projectList1);
                    String projectStr = JsonUtils.toJson(projects);
                    Intent intent = new Intent(context, EditActivity.class);
                    intent.putExtra("MyProjects", projectStr);
                    startActivity(intent);
                }
            });
            actionBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            actionBar.getRightButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent categoryIntent = new Intent(context, CategoryActivity.class);
                    startActivity(categoryIntent);
                }
            });

        }

        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(actionBar);

    }

    /**
     * 获得分类数据
     */
    private void loadCategories() {
        // Fetches categories and compares their project ids with a stored snapshot under
        // "shared_preferences_projects_id". Ids not in the snapshot are added to the pending list
        // under "SHARED_PREFERENCES_PROJECTS_NEW", and the snapshot is replaced. Example: snapshot
        // [a, b], fetched [a, b, c] gives new ids [c], pending list gains c, snapshot becomes [a,
        // b, c], and the add icon gets the red dot. Uses actionBar, so setupActionBar must have
        // run first.
        categoryPresenter = new CategoryPresenter();
        categoryPresenter.loadCategory(getToken(), new CategoryView() {
            @Override
            public void showProjects(Response<Projects> response) {
                Projects projects = response.body();
                if (projects != null) {

                    ProjectsId newProjectIds = null;
                    ProjectsId oldProjectIds;
                    String oldProjectIdsStr = preferences.getString("shared_preferences_projects_id", "");
                    String newProjectIdsStr = preferences.getString("SHARED_PREFERENCES_PROJECTS_NEW", "");
                    // The icon first reflects the stored pending list, so ids found on an earlier
                    // run still show the red dot.
                    if (!newProjectIdsStr.equals("")) {
                        newProjectIds = JsonUtils.fromJson(newProjectIdsStr, ProjectsId.class);
                        if (newProjectIds.projectIds.size() > 0) {
                            actionBar.setRightImage(R.drawable.actionbar_icon_add_red_point);
                        } else {
                            actionBar.setRightImage(R.drawable.actionbar_icon_add_main);
                        }
                    }
                    // On the first run only the snapshot is saved; no id counts as new.
                    if (oldProjectIdsStr.equals("")) {
                        ProjectsId projectsId = buildProjectsId(projects);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("shared_preferences_projects_id", JsonUtils.toJson(projectsId));
                        editor.apply();
                    } else {
                        ArrayList<String> projectIdList = new ArrayList<>();
                        oldProjectIds = JsonUtils.fromJson(oldProjectIdsStr, ProjectsId.class);
                        ProjectsId projectsId = buildProjectsId(projects);
                        List<String> projectIds1 = projectsId.projectIds;
                        for (String id : projectIds1) {
                            if (!oldProjectIds.projectIds.contains(id)) {
                                projectIdList.add(id);
                            }
                        }

                        // With no newly seen ids the plain icon is set, replacing the red dot the
                        // stored pending list may have set above.
                        if (projectIdList.size() != 0) {
                            if (newProjectIds != null) {
                                if (newProjectIds.projectIds.size() > 0) {
                                    newProjectIds.projectIds.addAll(projectIdList);
                                } else {
                                    newProjectIds.projectIds = projectIdList;
                                }
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putString("SHARED_PREFERENCES_PROJECTS_NEW", JsonUtils.toJson(newProjectIds));
                                editor.putString("shared_preferences_projects_id", JsonUtils.toJson(projectsId));
                                editor.apply();

                            } else {
                                ProjectsId newId = new ProjectsId();
                                newId.projectIds = projectIdList;
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putString("SHARED_PREFERENCES_PROJECTS_NEW", JsonUtils.toJson(newId));
                                editor.putString("shared_preferences_projects_id", JsonUtils.toJson(projectsId));
                                editor.apply();
                            }
                            actionBar.setRightImage(R.drawable.actionbar_icon_add_red_point);
                        } else {
                            actionBar.setRightImage(R.drawable.actionbar_icon_add_main);
                        }
                    }
                }

            }

            public void b(Response<CBPathUser> response) {

            }
        });

    }


    /**
     * Flattens every category's project ids into one ProjectsId in category order, then project
     * order.
     */
    private ProjectsId buildProjectsId(Projects projects) {
        ProjectsId projectsId = new ProjectsId();
        List<Projects.CategoriesBean> categoriesBeen = projects.categories;
        for (Projects.CategoriesBean category : categoriesBeen) {
            List<Project> projectList1 = category.projects;
            for (Project project : projectList1) {
                projectsId.projectIds.add(project.getId());
            }
        }
        return projectsId;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);

    }

    /**
     * A null id is ignored, so an earlier pending id stays until showMyProjects uses it.
     */
    public void onEventMainThread(ChangeProjectEvent event) {
        if (event.projectId != null) {
            pendingProjectId = event.projectId;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (i >= projectList.size()) {
            return;
        }

        MyProject project = projectList.get(i);
        if (project.type == 0) {
            Intent detailIntent = new Intent(context, ProjectDetailsActivity.class);
            detailIntent.putExtra("ProjectId", projectList.get(i).getId());
            detailIntent.putExtra("ProjectName", projectList.get(i).getName());
            startActivity(detailIntent);
        } else if (project.type == 1) {
            // nativeAd is assigned in loadNativeAd's success callback before the ad entry is
            // inserted, so an ad row implies it is set.
            nativeAd.sendClickLink();

            StringRequest request = new StringRequest(Request.Method.GET, project.ad.clickUrl,
                    new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("classbox", "on response");
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("classbox", "on error");
                }
            });
            App.getInstance().getRequestQueue().add(request);
            Uri uri = Uri.parse(project.ad.clickUrl);
            String path = uri.getQueryParameter("target");
            CampusUriHelper.openUri(context, path, "");
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (i >= projectList.size()) {
            return false;
        }
        MyProject project = projectList.get(i);

        if (project.type == 0) {

            if (!projectList.get(i).isToday_checkin()) {
                showCheckInDialog(projectList.get(i));
            }
        } else if (project.type == 1) {

        }
        return true;
    }

    /**
     * Check-in suppresses today's alarm for the project and asks the presenter to check in;
     * onActionResult then reloads on success. Without a token, only the dialog closes. Skip moves
     * the project into the footer list, collapses that list and records the id for today.
     */
    public void showCheckInDialog(final MyProject project) {
        final AppCompatDialog dialog = new AppCompatDialog(context, R.style.CompatAudioDialog);
        View customView = LayoutInflater.from(context).inflate(R.layout.dialog_cbpath_check, null);
        TextView checkInTextView = (TextView) customView.findViewById(R.id.check_in);
        TextView skipTextView = (TextView) customView.findViewById(R.id.skip);
        checkInTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String token = getToken();
                if (!token.equals("")) {
                    AlarmReceiver.getInstance().skipToday(context, project.getId());
                    projectPresenter.checkin(token, project.getId(), projectView);
                }
                dialog.dismiss();
            }
        });
        skipTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                projectList.remove(project);
                hideProjectList.add(project);
                hideProjectAdapter.notifyDataSetChanged();
                projectAdapter.notifyDataSetChanged();
                // Resets the footer to its collapsed state so the newly skipped project is hidden
                // until the toggle is tapped.
                if (hideProjectList.size() > 0) {
                    hideToggleText.setVisibility(View.VISIBLE);
                    hideListExpanded = false;
                    hideToggleText.setText("显示今日跳过项目");
                    hideListView.setVisibility(View.GONE);
                }
                // The project is already in hideProjectList here, so saveHideProjects takes its
                // append branch.
                saveHideProjects(project.getId());
                dialog.dismiss();
            }
        });
        dialog.setContentView(customView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Reuses the check-in layout with the skip option and divider hidden, so the only action
     * checks in a skipped project and returns it to the main list.
     */
    public void showRestoreDialog(final MyProject project) {
        final AppCompatDialog dialog = new AppCompatDialog(context, R.style.CompatAudioDialog);
        View customView = LayoutInflater.from(context).inflate(R.layout.dialog_cbpath_check, null);
        TextView checkInTextView = (TextView) customView.findViewById(R.id.check_in);
        TextView skipTextView = (TextView) customView.findViewById(R.id.skip);
        View divider = customView.findViewById(R.id.divider);
        skipTextView.setVisibility(View.GONE);
        divider.setVisibility(View.INVISIBLE);
        checkInTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String token = getToken();
                if (!token.equals("")) {
                    projectPresenter.checkin(token, project.getId(), projectView);
                    AlarmReceiver.getInstance().skipToday(context, project.getId());
                }
                // The local move shows the change at once; the reload then rebuilds both lists
                // from the server. Stored skip ids only hide projects not checked in, so once the
                // server reports this project checked in it stays in the main list.
                project.setToday_checkin(true);
                hideProjectList.remove(project);
                projectList.add(project);
                hideProjectAdapter.notifyDataSetChanged();
                projectAdapter.notifyDataSetChanged();
                loadProjects(projectView);
                if (hideProjectList.size() == 0) {
                    hideToggleText.setVisibility(View.GONE);
                } else {
                    hideToggleText.setVisibility(View.VISIBLE);
                }
                dialog.dismiss();
            }
        });
        dialog.setContentView(customView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }


    /**
     * 记录今日跳过的项目ID；隐藏列表为空时清空记录
     *
     * @param projectId 项目ID
     */

    private void saveHideProjects(String projectId) {

        // The recorded ids are cleared when the skipped list is empty. Otherwise the id is
        // appended to today's stored ids; ids stored on an earlier day are dropped.
        if (hideProjectList.size() != 0) {

            // Read before the date is rewritten, so ids stored on an earlier day come back empty
            // and the list restarts. Example: date stored yesterday with [a]; skipping b stores
            // only [b].
            String hideProjectIddJson = readHideProjects();
            // commit writes synchronously, so the date is in place before the ids are written.
            preferences.edit().putString("hideProjectDate", new SimpleDateFormat("yyyyMMdd").format(new Date())).commit();
            if (!hideProjectIddJson.equals("")) {
                HideProjectId hideProjectId = JsonUtils.fromJson(hideProjectIddJson, HideProjectId.class);
                hideProjectId.getHoldProjectIdList().add(projectId);
                String holdProjectId = JsonUtils.toJson(hideProjectId);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("hideProject", holdProjectId);
                editor.commit();

            } else {
                HideProjectId hideProjectId = new HideProjectId();
                hideProjectId.getHoldProjectIdList().add(projectId);
                String holdProjectId = JsonUtils.toJson(hideProjectId);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("hideProject", holdProjectId);
                editor.commit();
            }


        } else {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("hideProject", "");
            editor.commit();
        }


    }

    /**
     * Returns the stored skip ids only when their saved date equals today in yyyyMMdd form;
     * otherwise an empty string.
     */
    private String readHideProjects() {
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        if (!today.equals(preferences.getString("hideProjectDate", ""))) {
            return "";
        }
        return preferences.getString("hideProject", "");
    }

    @Override
    public void showUser(Response<CBPathUser> response) {
        // A null body shows a network toast. A body without a user changes nothing.
        user = response.body();
        if (user != null) {
            if (user.getUser() != null) {
                // Token, id, avatar and the "first" flag are written before loadProjects, which
                // reads the token back from preferences.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("first", true);
                editor.putString("token", user.getUser().getToken());
                editor.putString("id", user.getUser().getId());
                editor.putString("user_avatar", user.getUser().getAvatar_url());
                editor.commit();
                loadProjects(this);
            }

        } else {
            Toast.makeText(context, "数据获取失败，请检查网络", Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    public void showMyProjects(Response<MyProjects> response) {
        if (response.body() != null) {
            loadErrorLayout.setVisibility(View.GONE);
            if (response.body().getProjects() != null) {
                projectList.clear();
                projectList.addAll(response.body().getProjects());
                // Pruning runs on the full server list before skipped projects are moved, so
                // skipped projects keep their reminders.
                filterRemindProjects(projectList);
                ArrayList<MyProject> projectListCheckIn = new ArrayList<>();
                ArrayList<MyProject> projectListNotCheckIn = new ArrayList<>();
                for (int i = 0; i < projectList.size(); i++) {
                    if (projectList.get(i).isToday_checkin()) {
                        projectListCheckIn.add(projectList.get(i));
                    } else {
                        projectListNotCheckIn.add(projectList.get(i));
                    }
                }
                projectList.clear();
                projectList.addAll(projectListNotCheckIn);
                projectList.addAll(projectListCheckIn);
                hideProjectList.clear();
                String projectIdJosn = readHideProjects();
                if (!projectIdJosn.equals("")) {
                    HideProjectId projectId = JsonUtils.fromJson(projectIdJosn, HideProjectId.class);
                    if (projectId.getHoldProjectIdList().size() != 0) {
                        ArrayList<String> projectIdList = projectId.getHoldProjectIdList();
                        // Only projects not checked in can be hidden; a checked-in project whose
                        // id is still stored stays in the main list.
                        for (MyProject project : projectListNotCheckIn) {
                            for (String id : projectIdList) {
                                if (id.equals(project.getId())) {
                                    hideProjectList.add(project);
                                    projectList.remove(project);
                                }
                            }

                        }
                    }
                }
                if (projectList.size() > 0) {
                    // The ad request runs asynchronously, so the ad entry is placed later against
                    // whatever order the list has then.
                    loadNativeAd();
                }

                if (hideProjectList.size() > 0) {
                    hideToggleText.setVisibility(View.VISIBLE);
                } else {
                    hideToggleText.setVisibility(View.GONE);
                }

                if (projectList.size() == 0 && hideProjectList.size() == 0) {
                    projectListView.setVisibility(View.GONE);
                    noProjectLayout.setVisibility(View.VISIBLE);
                } else {
                    projectListView.setVisibility(View.VISIBLE);
                    noProjectLayout.setVisibility(View.GONE);
                }

                // Only the main list is searched; if several entries match, the last one wins. The
                // pending id is cleared even when nothing matches.
                if (pendingProjectId != null) {
                    MyProject pendingProject = null;
                    for (MyProject project : projectList) {
                        if (pendingProjectId.equals(project.getId())) {
                            pendingProject = project;
                        }
                    }
                    if (pendingProject != null) {
                        projectList.remove(pendingProject);
                        projectList.add(0, pendingProject);
                    }
                    pendingProjectId = null;
                }
            } else {
                Toast.makeText(context, "数据获取失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "请检查网络,点击重试", Toast.LENGTH_SHORT).show();
            loadErrorLayout.setVisibility(View.VISIBLE);
        }


    }


    @Override
    public void onActionResult(Response<ResponseBody> response) {
        // Only HTTP 200 triggers a reload; other codes change nothing on screen.
        if (response.code() == 200) {
            loadProjects(projectView);
        }
    }

    @Override
    public void showLoading() {
        Toast.makeText(context, "数据获取失败，请检查网络", Toast.LENGTH_SHORT).show();
    }

    public String getToken() {
        String token = preferences.getString("token", "");
        return token;
    }

    /**
     * Projects load first with whatever token is stored; an empty one makes that a no-op. The
     * action bar is set up before loadCategories, which changes its right image. syncData then
     * covers the case where no user has been stored.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadProjects(this);
        isNetworkAvailable();
        setupActionBar();
        syncData();
        isNetworkAvailable();
        loadCategories();
        if (actionBar != null) {
            this.loadCategories();
        }
    }

    /**
     * 提醒项目中只保留界面中显示的项目
     *
     * @param projectList 界面上显示的项目集合
     */

    public void filterRemindProjects(ArrayList<MyProject> projectList) {
        // Keeps only stored reminder entries whose id matches a project in the given list.
        // Example: reminders [a, b] with projects [a, c] leave [a]. The loop walks a copy, so
        // removing from the stored list during the loop is allowed. An empty stored list returns
        // without rewriting.
        String jsonString = preferences.getString("project_remind", "");
        if (!jsonString.equals("")) {
            RemindProjects remindProjectss = JsonUtils.fromJson(jsonString, RemindProjects.class);
            ArrayList<RemindProject> remindProjects = new ArrayList<>();
            remindProjects.addAll(remindProjectss.getRemindProjects());
            if (remindProjectss.getRemindProjects().size() == 0) {
                return;
            }
            for (RemindProject remindProject : remindProjects) {
                boolean isIn = false;
                for (MyProject myProject : projectList) {
                    if (myProject.getId().equals(remindProject.getId())) {
                        isIn = true;
                    }
                }
                if (!isIn) {
                    remindProjectss.getRemindProjects().remove(remindProject);
                }
            }
            String j = JsonUtils.toJson(remindProjectss);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("project_remind", j);
            editor.apply();

        }
    }

    @Override
    public boolean isNetworkAvailable() {
        ConnectivityManager mConnectivity = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = mConnectivity.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isAvailable()) {

            projectListView.setVisibility(View.GONE);

            loadErrorLayout.setVisibility(View.VISIBLE);
            return false;
        } else {
            String activeName = networkInfo.getTypeName();
            projectListView.setVisibility(View.VISIBLE);
            loadErrorLayout.setVisibility(View.GONE);
            return true;
        }
    }

    /**
     * Only the reload button is handled. The projects are reloaded only when isNetworkAvailable() reports a
     * network.
     */
    void onReloadClick(View view) {
        switch (view.getId()) {
            case R.id.reload_button:
                // The check also restores the list or error layout before a reload is requested.
                if (isNetworkAvailable()) {
                    loadProjects(projectView);
                    projectListView.setVisibility(View.VISIBLE);
                    loadErrorLayout.setVisibility(View.GONE);
                } else {
                    Toast.makeText(context, "请检查网络连接", Toast.LENGTH_LONG).show();
                }
                break;

        }
    }

    public void loadNativeAd() {
        // Requests one native ad asynchronously. On success the ad is kept for click reporting and
        // sendMonlink is called. An empty title, or the title last dismissed by the user, inserts
        // nothing. Otherwise existing ad entries are removed, so the list holds at most one, and a
        // new entry is placed among the projects. Both adapters are refreshed on every outcome.
        NativeAdInfo nativeAdInfo = new NativeAdInfo();
        String key = "YOUR_AD_KEY", secret = "YOUR_AD_SECRET";
        nativeAdInfo.getNativeAdInfo(context, 200, 50, 4, secret, key, "show", "target", new OnNativeAdEventListener() {
            @Override
            public void nativeAdShowSucess(NativeAdInfo.NativeAd nativeAds) {
                nativeAds.sendMonlink();

                CBPathActivity.this.nativeAd = nativeAds;
                String title = nativeAds.getTitle();
                String clickLink = nativeAds.getClickLink();
                String imageLink = nativeAds.getImageLink();
                if (title == null || "".equals(title) || CBPathActivity.this.preferences.getString("shared_preferences_last_ad", "").equals(title)) {
                    hideProjectAdapter.notifyDataSetChanged();
                    projectAdapter.notifyDataSetChanged();
                    return;
                } else {
                    // 移除已有的广告项
                    Iterator<MyProject> iterator = projectList.iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().type == 1) {
                            iterator.remove();
                        }
                    }

                    CBPathNativeAd cbPathNativeAd = new CBPathNativeAd(title, clickLink, imageLink);
                    adProject = new MyProject();

                    adProject.ad = cbPathNativeAd;
                    adProject.type = 1;
                    // With fewer than four entries the ad goes last. Otherwise it goes at index 3
                    // unless that entry is checked in; then it goes right after the last
                    // not-checked-in entry among indexes 0 to 2, or at 0 if all three are checked
                    // in. Example: [B, D, A done, C done, E done] puts it at index 2.
                    if (projectList.size() < 4) {
                        projectList.add(adProject);
                    } else if (projectList.size() >= 4) {
                        if (projectList.get(3).isToday_checkin()) {
                            int index = 2;
                            while (index > -1 && projectList.get(index).isToday_checkin()) {
                                index--;
                            }
                            if (index == -1) {
                                projectList.add(0, adProject);
                            } else {
                                projectList.add(index + 1, adProject);
                            }

                        } else {
                            projectList.add(3, adProject);
                        }

                    }

                }

                hideProjectAdapter.notifyDataSetChanged();
                projectAdapter.notifyDataSetChanged();
            }

            @Override
            public void nativeAdShowFailed() {
                hideProjectAdapter.notifyDataSetChanged();
                projectAdapter.notifyDataSetChanged();
            }
        });
    }

    private void removeWithAnimation(final View view, final MyProject project) {

        final int ogHeight = view.getMeasuredHeight();//原始高度

        Animation removeAnimation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The final frame is skipped. The row's removal and the adapter refresh in
                // onAnimationEnd rebuild the list.
                if (interpolatedTime != 1) {
                    view.getLayoutParams().height = ogHeight - (int) (ogHeight * interpolatedTime);//差值动画
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        Animation.AnimationListener listener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removing the entry only after the animation keeps the adapter's data and the
                // visible row in step while the row collapses.
                projectList.remove(project);
                projectAdapter.notifyDataSetChanged();
                animation.cancel();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
        if (listener != null) {
            removeAnimation.setAnimationListener(listener);
        }


        removeAnimation.setDuration(50);
        view.startAnimation(removeAnimation);

    }


}
