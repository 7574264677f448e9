/*
 * Shows the signed-in user's projects, with unchecked ones first, and lets them be checked in or
 * skipped for the day. loadData fetches the user through MyProjectPresenter on the first visit and
 * stores the token in the "目标" preferences. Later visits, resumes, ChangeProjectEvent and check-in
 * replies all call loadProjects, whose result comes back to showMyProjects. Project IDs skipped
 * today are kept in preferences under today's date and moved into a footer list that can be
 * expanded. The adapters wrap the same two list objects for the fragment's whole life, so every
 * update clears and refills them in place and then calls notifyDataSetChanged.
 */
package fm.jihua.kecheng.ui.activity.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.cbpath.bean2.CBPathUser;
import fm.jihua.kecheng.cbpath.bean2.HideProjectId;
import fm.jihua.kecheng.cbpath.bean2.MyProject;
import fm.jihua.kecheng.cbpath.bean2.MyProjects;
import fm.jihua.kecheng.cbpath.bean2.RemindProject;
import fm.jihua.kecheng.cbpath.bean2.RemindProjects;
import fm.jihua.kecheng.cbpath.eventbus.ChangeProjectEvent;
import fm.jihua.kecheng.cbpath.presenter.MyProjectPresenter;
import fm.jihua.kecheng.cbpath.utils.JsonUtils;
import fm.jihua.kecheng.cbpath.view.adapter.HideProjectAdapter;
import fm.jihua.kecheng.cbpath.view.adapter.MyProjectAdapter;
import fm.jihua.kecheng.cbpath.view.ui.CategoryActivity;
import fm.jihua.kecheng.cbpath.view.ui.ProjectDetailsActivity;
import fm.jihua.kecheng.cbpath.view.view.MyProjectView;
import fm.jihua.kecheng.cbpath.view.view.ScrollListView;
import fm.jihua.kecheng.ui.activity.BaseActivity;
import fm.jihua.kecheng.ui.fragment.BaseFragment;
import fm.jihua.kecheng.ui.view.KechengActionbar;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * 项目列表框架
 */

public class CBPathFragment extends BaseFragment  implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,MyProjectView {

    /**
     * These four views are filled by the view injector in onViewCreated, so they are null before
     * then.
     */
    ListView projectListView;
    LinearLayout loadErrorLayout;
    LinearLayout noProjectLayout;
    Button reloadButton;
    /**
     * Adapter over hiddenProjects, shown in the footer's inner list.
     */
    HideProjectAdapter hideProjectAdapter;
    private KechengActionbar actionBar;
    /**
     * Today's visible projects, unchecked first, and the same object the main adapter wraps;
     * reassigning it would detach the adapter.
     */
    ArrayList<MyProject> projects;
    /**
     * Unchecked projects whose IDs were skipped today; shared with hideProjectAdapter in the same
     * way.
     */
    ArrayList<MyProject> hiddenProjects;
    MyProjectAdapter projectAdapter;
    private CBPathUser user;
    MyProjectPresenter presenter;
    /**
     * Opened in loadData; saveHiddenProject, readHiddenProject, showUser and cleanRemindProjects
     * all depend on it.
     */
    private SharedPreferences preferences;
    /**
     * Listener passed to the presenter from the dialogs, onActionResult and the reload button; set
     * to this in onViewCreated.
     */
    MyProjectView projectView;
    ScrollListView hiddenListView;
    TextView hideToggleText;
    /**
     * Whether the footer's skipped list is expanded; the toggle flips it, and a new skip resets it
     * to collapsed.
     */
    boolean hideListShown=false;
    /**
     * Registering in the constructor lets onEventMainThread receive ChangeProjectEvent; onDestroy
     * unregisters it.
     */
    public CBPathFragment() {
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cb_fragment,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before updateNetworkState, which changes projectListView and loadErrorLayout.
        ButterKnife.inject(this, view);
        updateNetworkState();
        initData();
        projectView = this;
    }

    /**
     * The presenter has to exist before loadData uses it, and initLists has to run before
     * setupListViews hands the lists to the adapters.
     */
    private void initData() {
        presenter = new MyProjectPresenter();
        getToken2();
        loadData();
        initLists();
        setupListViews();
    }

    /**
     * Builds the main adapter and a footer holding a toggle label and an inner list of skipped
     * projects, then adds that footer below the main list.
     */
    private void setupListViews() {
        projectAdapter=new MyProjectAdapter(projects,getActivity());
        projectListView.setAdapter(projectAdapter);
        projectListView.setOnItemClickListener(this);
        projectListView.setOnItemLongClickListener(this);
        hideProjectAdapter=new HideProjectAdapter(hiddenProjects,getActivity());

        View headerView;
        headerView= LayoutInflater.from(getActivity()).inflate(R.layout.header_hided_project,null);
        hiddenListView=(ScrollListView)headerView.findViewById(R.id.hidden_list);
        hideToggleText = (TextView) headerView.findViewById(R.id.hidden_label);
        // The label stays hidden until showMyProjects or a skip puts a project into
        // hiddenProjects.
        if(hiddenProjects.size()==0){
            hideToggleText.setVisibility(View.GONE);
        }
        hiddenListView.setAdapter(hideProjectAdapter);
        hiddenListView.setVisibility(View.GONE);
        hiddenListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(getActivity(), ProjectDetailsActivity.class);
                // The inner list has no header or footer, so position indexes hiddenProjects
                // directly.
                intent.putExtra("ProjectId",hiddenProjects.get(position).getId());
                intent.putExtra("ProjectName",hiddenProjects.get(position).getName());
                startActivity(intent);
            }
        });
        hiddenListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so no item click follows it.
                showSkipDialog(hiddenProjects.get(position));
                return true;
            }
        });
        hideToggleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips both the inner list's visibility and the label text, keeping
                // hideListShown in step with what is shown.
                if(!hideListShown){
                    hiddenListView.setVisibility(View.VISIBLE);
                    hideToggleText.setText("隐藏今日跳过项目");
                    hideListShown=true;
                }else {
                    hiddenListView.setVisibility(View.GONE);
                    hideToggleText.setText("显示今日跳过项目");
                    hideListShown=false;
                }
            }
        });
        // Added as a footer, after every project row, so positions 0 to size-1 of the main list
        // still match indexes in projects.
        projectListView.addFooterView(headerView);
    }

    /**
     * showUser sets "first" only after it has stored a token. Until then each call fetches the
     * user; afterwards it goes straight to loading projects.
     */
    private void loadData() {
        preferences = getApplication().getSharedPreferences("目标", getActivity().MODE_PRIVATE);
        if (preferences.getBoolean("first", false)) {
            loadProjects(this);
        } else {
            presenter.loadUser(App.getInstance().getCurrentUserId(), this);
        }
    }
    /**
     * The token is read fresh from preferences each time, and no request is sent while it is still
     * empty, before showUser has stored one.
     */
    public void loadProjects(MyProjectView myProjectView) {
        String token=getToken2();
        if(!token.equals("")){
            presenter.loadMyProjects(token, myProjectView);
        }
    }

    private void initLists() {
        projects = new ArrayList<>();
        hiddenProjects = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {//调用顺序 create onCreateViews
        super.onCreate(savedInstanceState);
    }

    /**
     * The bar is built once and reused; each time the page becomes visible it is installed again
     * as the activity's custom action bar view.
     */
    void showActionBar() {
        if (actionBar == null) {
            actionBar = new KechengActionbar(getActivity());
            actionBar.setRightImage(R.drawable.category);
            SimpleDateFormat df = new SimpleDateFormat("MM月dd日");
            String date = df.format(new Date(System.currentTimeMillis()));
            actionBar.setTitle("目标");
            actionBar.getRightButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(getActivity(), CategoryActivity.class);
                    startActivity(intent);
                }
            });
        }
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
        ((BaseActivity) getActivity()).getSupportActionBar().setCustomView(actionBar);
    }

    /**
     * Called when the page is shown to the user; it restores this page's action bar and refreshes
     * both the data and the network state.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            showActionBar();
            loadData();
            updateNetworkState();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so loadProjects may touch the views.
     */
    public void onEventMainThread(ChangeProjectEvent event) {
        loadProjects(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Footer rows come after all project rows, so position maps straight into projects.
        Intent intent=new Intent(getActivity(), ProjectDetailsActivity.class);
        intent.putExtra("ProjectId",projects.get(position).getId());
        intent.putExtra("ProjectName",projects.get(position).getName());
        startActivity(intent);
    }

    /**
     * Only projects not yet checked in today get the dialog; the long press is consumed in every
     * case.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (!projects.get(position).isToday_checkin()) {
            showCheckInDialog(projects.get(position));
        }
        return true;
    }

    /**
     * "打卡" asks the presenter to check in, and the reply reaches onActionResult, which reloads.
     * "今日跳过" moves the project into the collapsed footer list and stores its ID for today.
     */
    public void showCheckInDialog(final MyProject project) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("你想做什么 ？");
        builder.setPositiveButton("打卡", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                String token=getToken2();
                if(!token.equals("")){
                    presenter.checkin(token, project.getId(), projectView);
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("今日跳过", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                projects.remove(project);
                hiddenProjects.add(project);
                hideProjectAdapter.notifyDataSetChanged();
                projectAdapter.notifyDataSetChanged();
                // Always true right after the add; the footer is shown and collapsed so that the
                // new entry is behind the label.
                if(hiddenProjects.size()>0){
                    hideToggleText.setVisibility(View.VISIBLE);
                    hideListShown=false;
                    hideToggleText.setText("显示今日跳过项目");
                    hiddenListView.setVisibility(View.GONE);
                }
                // Called after the add, so saveHiddenProject sees a non-empty list and appends
                // this ID rather than clearing the stored value.
                saveHiddenProject(project.getId());
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Used for skipped projects in the footer. Checking one in marks it done locally and moves it
     * back into projects, then loadProjects reloads so the server's order and state replace the
     * local guess.
     */
    public void showSkipDialog(final MyProject project) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("今天完成目标了吗 ？");
        builder.setPositiveButton("打卡", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                String token=getToken2();
                if(!token.equals("")){
                    presenter.checkin(token, project.getId(), projectView);
                }
                project.setToday_checkin(true);
                hiddenProjects.remove(project);
                projects.add(project);

                hideProjectAdapter.notifyDataSetChanged();
                projectAdapter.notifyDataSetChanged();
                loadProjects(projectView);
                // Hides the label once the last skipped project has been checked in.
                if(hiddenProjects.size()==0){
                    hideToggleText.setVisibility(View.GONE);
                }else{
                    hideToggleText.setVisibility(View.VISIBLE);
                }
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();

    }
    /**
     * Appends projectId to today's stored list. readHiddenProject returns an empty string when the
     * saved date is not today, so the first skip of a new day starts a fresh list. For example, if
     * [a] is stored with yesterday's date and b is skipped, the stored list becomes [b]. The date
     * is rewritten on every save. The same ID is appended again if it is already present. An empty
     * hiddenProjects clears the stored value.
     */
    private void saveHiddenProject(String projectId){
        if(hiddenProjects.size()!=0){
            String hiddenProject=readHiddenProject();
            preferences.edit().putString("hideProjectDate",new SimpleDateFormat("yyyyMMdd").format(new Date())).commit();
            if(!hiddenProject.equals("")){
                HideProjectId hideProjectIds=JsonUtils.fromJson(hiddenProject, HideProjectId.class);
                hideProjectIds.getHoldProjectIdList().add(projectId);

                String newHide= JsonUtils.toJson(hideProjectIds);
                SharedPreferences.Editor editor=preferences.edit();
                editor.putString("hideProject",newHide);
                editor.commit();
            }else{
                HideProjectId hideProjectIds=new HideProjectId();
                hideProjectIds.getHoldProjectIdList().add(projectId);
                String newHide= JsonUtils.toJson(hideProjectIds);
                SharedPreferences.Editor editor=preferences.edit();
                editor.putString("hideProject",newHide);
                editor.commit();
            }
        }else {
            SharedPreferences.Editor editor=preferences.edit();
            editor.putString("hideProject","");
            editor.commit();
        }
    }

    /**
     * Compares today's yyyyMMdd string with the stored one, so IDs saved on an earlier day read as
     * empty and the skips expire at midnight.
     */
    private String readHiddenProject(){
        String today=new SimpleDateFormat("yyyyMMdd").format(new Date());
        if(!today.equals(preferences.getString("hideProjectDate",""))){
            return "";
        }
        return preferences.getString("hideProject","");
    }

    @Override
    public void showLoading() {

    }

    /**
     * With a null body or no nested user nothing is stored, "first" stays false, and the next
     * loadData asks for the user again.
     */
    @Override
    public void showUser(Response<CBPathUser> response) {
        user = response.body();
        if (user != null && user.getUser() != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("first", true);
            editor.putString("token", user.getUser().getToken());
            editor.putString("id", user.getUser().getId());
            editor.putString("user_avatar", user.getUser().getAvatar_url());
            editor.commit();
            // The token has just been committed, so loadProjects reads it and sends the request.
            loadProjects(this);
        }
    }

    /**
     * For example, if the server returns A (checked in), B and C, and today's stored IDs are [C],
     * projects ends as [B, A] and hiddenProjects as [C]. Only unchecked projects are matched
     * against the skipped IDs, so a skipped project that was since checked in stays in the main
     * list.
     */
    @Override
    public void showMyProjects(Response<MyProjects> response) {
        // An error answer has no body; the lists keep what they showed.
        if (response.body() == null) return;
        projects.clear();
        projects.addAll(response.body().getProjects());
        // Removes stored reminders whose project is no longer in the server's list.
        cleanRemindProjects(projects);
        ArrayList<MyProject> checkProject =new ArrayList<>();
        ArrayList<MyProject> unCheckProject =new ArrayList<>();
        for (int i = 0; i < projects.size(); i++) {
            if (projects.get(i).isToday_checkin()) {
                checkProject.add(projects.get(i));
            } else {
                unCheckProject.add(projects.get(i));
            }
        }
        // Rebuilt in place: unchecked projects first, checked ones after, each group in server
        // order.
        projects.clear();
        projects.addAll(unCheckProject);
        projects.addAll(checkProject);
        hiddenProjects.clear();
        String hiddenProject=readHiddenProject();
        if(!hiddenProject.equals("")){
            HideProjectId hideProjectIds=JsonUtils.fromJson(hiddenProject, HideProjectId.class);
            if(hideProjectIds.getHoldProjectIdList().size()!=0){
                ArrayList<String> holdList=hideProjectIds.getHoldProjectIdList();
                // Loops over unCheckProject rather than projects, so removing from projects does
                // not disturb the iteration.
                for(MyProject project:unCheckProject){
                    for(String projectId:holdList){
                        if(projectId.equals(project.getId())){
                            hiddenProjects.add(project);
                            projects.remove(project);
                        }
                    }
                }
            }
        }
        hideProjectAdapter.notifyDataSetChanged();
        projectAdapter.notifyDataSetChanged();
        if(hiddenProjects.size()>0){
            hideToggleText.setVisibility(View.VISIBLE);
        }else {
            hideToggleText.setVisibility(View.GONE);
        }
        // The empty-state layout replaces the list only when there are neither visible nor skipped
        // projects.
        if(projects.size()==0&&hiddenProjects.size()==0){
            projectListView.setVisibility(View.GONE);
            noProjectLayout.setVisibility(View.VISIBLE);
        }else {
            projectListView.setVisibility(View.VISIBLE);
            noProjectLayout.setVisibility(View.GONE);
        }
    }


    /**
     * The list is reloaded after every check-in reply, whether it succeeded or failed. The body is
     * read only when the reply succeeded, and an IOException from reading it is printed without
     * rethrowing.
     */
    @Override
    public void onActionResult(Response<ResponseBody> response) {
        try {
            loadProjects(projectView);
            String s=response.isSuccessful()?response.body().string():"";
            s.length();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the same "目标" preferences file as loadData, through the activity, and returns an empty
     * string until showUser has stored a token.
     */
    public String getToken2(){
        SharedPreferences preferences = getActivity().getSharedPreferences("目标", getActivity().MODE_PRIVATE);
        String token = preferences.getString("token", "");
        return token;
    }

    /**
     * Reloads on every resume, for example on returning from ProjectDetailsActivity or
     * CategoryActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadProjects(this);
        updateNetworkState();
    }

    /**
     * Loops over the copy in temps and removes from the original list, so removing does not
     * disturb the loop. For example, stored reminders [x, y] with projects [y, z] become [y]. The
     * result is written back only when the stored list was not empty.
     */
    public void cleanRemindProjects(ArrayList<MyProject> Projects){
        String remindProject=preferences.getString("project_remind","");
        if(!remindProject.equals("")){
            RemindProjects remindProjects= JsonUtils.fromJson(remindProject, RemindProjects.class);
            ArrayList<RemindProject> temps=new ArrayList<>();
            temps.addAll(remindProjects.getRemindProjects());
            if(remindProjects.getRemindProjects().size()!=0){
                for(RemindProject remindProject1:temps){
                    boolean exist=false;
                    for(MyProject myProject:Projects){
                        if(myProject.getId().equals(remindProject1.getId())){
                            exist=true;
                        }
                    }
                    if(!exist){
                        remindProjects.getRemindProjects().remove(remindProject1);
                    }
                }
                String newRemind= JsonUtils.toJson(remindProjects);
                SharedPreferences.Editor editor=preferences.edit();
                editor.putString("project_remind",newRemind);
                editor.commit();
                newRemind.length();
            }
        }
    }

    /**
     * Shows the list when a network is active and available, otherwise shows the error layout; the
     * return value tells onReloadClick whether to reload.
     */
    public boolean updateNetworkState() {
        ConnectivityManager manager = (ConnectivityManager) getActivity().getSystemService(getActivity().CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        if (network != null && network.isAvailable()) {
            projectListView.setVisibility(View.VISIBLE);
            loadErrorLayout.setVisibility(View.GONE);

            String name = network.getTypeName();

            return true;
        } else {
            projectListView.setVisibility(View.GONE);
            loadErrorLayout.setVisibility(View.VISIBLE);
            return false;
        }
    }

    /**
     * Reached through the injector's debouncing listener on the reload button. With the network
     * back it reloads and shows the list, otherwise it shows a long toast.
     */
    void onReloadClick(View v) {
        switch (v.getId()) {
            case R.id.reload_btn:
                if (updateNetworkState()) {
                    loadProjects(projectView);
                    projectListView.setVisibility(View.VISIBLE);
                    loadErrorLayout.setVisibility(View.GONE);
                } else {
                    Toast.makeText(getActivity(), "请检查网络连接", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
