/*
 * Hosts the examination screen: a ViewPager with two tabs of exam lists, a remind mark, and
 * actions to add, open or delete exams. onViewCreated wires these up in order, then loads stored
 * exams and starts a sync through ExamDataAdapter, whose results come back to deliver as messages.
 * A broadcast receiver, registered there and removed in onDestroyView, refreshes tab titles when
 * exams change. Titles are also refreshed on resume and whenever the fragment becomes visible. The
 * listeners it hands out open an exam's detail screen on tap and offer deletion on long press.
 */
package fm.jihua.kecheng.ui.activity.plugin.examination;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.viewpagerindicator.TabPageIndicator;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.common.utils.AppLogger;
import fm.jihua.kecheng.App;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.function_mark.RemindMarkManager;
import fm.jihua.kecheng.rest.adapter.ExamDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.BaseResult;
import fm.jihua.kecheng.rest.entities.SyncExamsResult;
import fm.jihua.kecheng.rest.entities.examination.Examination;
import fm.jihua.kecheng.ui.activity.route.RouteHelper;
import fm.jihua.kecheng.ui.fragment.NotifyVisibleChangedFragment;
import fm.jihua.kecheng.ui.helper.Hint;
import fm.jihua.kecheng.ui.view.KechengActionbar;
import fm.jihua.kecheng.ui.widget.RemindMarkContainer;
import fm.jihua.kecheng.utils.CommonUtils;

public class ExaminationsFragment extends NotifyVisibleChangedFragment implements DataCallback, IExaminationItemAction {
    ExaminationsPagerAdapter pagerAdapter;
    TabPageIndicator tabIndicator;
    private ViewPager viewPager;
    RemindMarkContainer remindMarkContainer;
    KechengActionbar actionbar;
    ExamDataAdapter examDataAdapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injection has to come first, because remindMarkContainer is used further down and stays
        // null until this call.
        ButterKnife.inject(this, view);

        getActivity().supportInvalidateOptionsMenu();

        // Passing this as the DataCallback routes sync and remove results to deliver.
        examDataAdapter = new ExamDataAdapter(getActivity(), this);
        // Registered here and unregistered in onDestroyView, so the receiver lives only as long as
        // the view.
        registerExamReceiver();

        viewPager = (ViewPager) view.findViewById(R.id.exam_view_pager);
        pagerAdapter = new ExaminationsPagerAdapter(getChildFragmentManager(), getActivity());
        viewPager.setAdapter(pagerAdapter);

        tabIndicator = (TabPageIndicator) view.findViewById(R.id.pager_tab_indicator);
        // The indicator reads page count and titles from the pager, so the pager's adapter must be
        // set before this call.
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setVisibility(View.VISIBLE);
        remindMarkContainer.setRemindMark(RemindMarkManager.Category.EXAM_FINISH.name());
        // Loads stored exams, then starts a sync whose result reaches deliver under code 75.
        examDataAdapter.loadExams();
        examDataAdapter.syncExams();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater is cloned with a theme wrapper, so the inflated layout uses that theme
        // instead of the activity's.
        LayoutInflater themeInflater = inflater.cloneInContext(
                new ContextThemeWrapper(getActivity(), 2131362185));
        return themeInflater.inflate(2130903226, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tab titles carry exam counts, so they are rebuilt each time the fragment resumes.
        tabIndicator.notifyDataSetChanged();
        // The statistics event is sent only when this fragment is the page the user sees.
        if (getUserVisibleHint()) {
            StatService.onEvent(App.getInstance(), "show_exam", "");
        }
    }

    public void setActionbar(KechengActionbar kechengActionbar) {
        // The bar is configured only when a different one is passed, so repeated calls with the
        // same bar skip the setup.
        if (this.actionbar != kechengActionbar) {
            this.actionbar = kechengActionbar;
            this.actionbar.setRightImage(2130838187);
            actionbar.getTitleView().setVisibility(View.VISIBLE);
            actionbar.getTitleView().setText(2131231095);
            actionbar.getRightButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RouteHelper.startActivity(getActivity(), ChooseExaminationActivity.class);
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters before super, as the counterpart of the registration in onViewCreated.
        unregisterExamReceiver();
        super.onDestroyView();
    }

    @Override
    public AdapterView.OnItemClickListener getItemClickListener() {
        // A new listener is built on each call, and it reads the tapped item from the list's own
        // adapter.
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    Examination examination = (Examination) adapterView.getAdapter().getItem(position);
                    if (examination != null) {
                        Intent intent = new Intent(getActivity(), ExaminationDetailActivity.class);
                        intent.putExtra("EXAMINATION", examination);
                        // Any exception while reading the item or starting the detail screen, such
                        // as a failed cast, is logged instead of being thrown.
                        startActivityForResult(intent, 3301);
                    }
                } catch (Exception e) {
                    AppLogger.printStackTrace(e);
                }
            }
        };
    }

    @Override
    public AdapterView.OnItemLongClickListener getItemLongClickListener() {
        return new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                Examination examination = (Examination) adapterView.getAdapter().getItem(position);
                if (examination != null) {
                    confirmDelete(examination);
                    // Returning true only when an exam was found consumes the long press.
                    return true;
                }
                return false;
            }
        };
    }

    @SuppressLint("InflateParams")
    private void openExamChooser() {
        RouteHelper.startActivity(getActivity(), ChooseExaminationActivity.class);
    }

    private void confirmDelete(final Examination examination) {
        // Confirming shows a progress dialog, which stays up until deliver handles the remove
        // result under code 70.
        new AlertDialog.Builder(getActivity())
                .setTitle(2131231679)
               .setMessage(2131231960)
                .setPositiveButton(2131231272, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        UIUtil.showProgressDialog(getActivity());
                        examDataAdapter.removeExam(examination);
                    }
                })
                .setNegativeButton(2131231130,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }).show();
    }

    @Override
    public void deliver(Message msg) {
        // Both handled codes dismiss the progress dialog and treat a null result as a failure; any
        // other code does nothing.
        switch (msg.what) {
            // sync exams result
            case 75: {
                SyncExamsResult data = (SyncExamsResult) msg.obj;
                UIUtil.dismissProgressDialog(getActivity());
                // A successful sync shows nothing; only a null or unsuccessful result shows a tip.
                if (data == null || !data.success) {
                    Hint.showTips(getActivity(), 2131231502);
                }
            }

            break;
            // remove exam result
            case 70: {
                UIUtil.dismissProgressDialog(getActivity());
                BaseResult data = (BaseResult) msg.obj;
                if (data != null && data.success) {
                    Hint.showTips(getActivity(), 2131231281);
                } else {
                    Hint.showTips(getActivity(), 2131231280);
                }
            }
            break;
            default:

        }
    }

    /**
     * Refreshes tab titles and the options menu when an exam update broadcast arrives.
     */
    BroadcastReceiver receiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("fm.jihua.kecheng.exam_update")){
                tabIndicator.notifyDataSetChanged();
                getActivity().supportInvalidateOptionsMenu();
            }
        }

    };

    private void registerExamReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("fm.jihua.kecheng.exam_update");
        getActivity().registerReceiver(receiver, filter);
    }
    private void unregisterExamReceiver(){
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.add_examination:
                // This menu item and the action bar's right button both open
                // ChooseExaminationActivity.
                openExamChooser();
                break;
            default:
                break;
        }
        // super is called even after the item was handled, so the return value is whatever the
        // base class reports.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Each time the fragment becomes visible, the tab titles are recounted through a task
            // handed to CommonUtils.postDelayed with delay 0 instead of inline.
            CommonUtils.postDelayed(0, new Runnable() {
                @Override
                public void run() {
                    tabIndicator.notifyDataSetChanged();
                }
            });
        }
    }
}
