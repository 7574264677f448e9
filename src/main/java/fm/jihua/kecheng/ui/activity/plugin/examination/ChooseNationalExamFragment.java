/*
 * Shows a list of examinations and opens the editor for the one tapped. onViewCreated binds the
 * list through its view injector, adds a blank header and attaches an adapter over the fragment's
 * own examinations list, which updateExaminations refills from outside. A broadcast receiver
 * registered on the host activity redraws the list when an exam update is announced, and onDestroy
 * unregisters it.
 */
package fm.jihua.kecheng.ui.activity.plugin.examination;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.entities.examination.Examination;
import fm.jihua.kecheng.ui.activity.route.RouteHelper;

import java.util.ArrayList;
import java.util.List;

public class ChooseNationalExamFragment extends Fragment {
    // Injected by ChooseNationalExamFragment$$ViewInjector
    ListView listView;
    ChooseExaminationAdapter adapter;
    /**
     * Final, so the same list object handed to the adapter in onViewCreated stays in use;
     * updateExaminations changes only its contents.
     */
    private final List<Examination> examinations = new ArrayList<>();

    private AdapterView.OnItemClickListener itemClickListener = new ExamItemClickListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.lv, container, false);
    }

    @SuppressLint("InflateParams")
    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);
        listView.setOnItemClickListener(itemClickListener);
        // The blank header shifts item positions by one, so a tap on position 0 hits the header,
        // whose item is null.
        listView.addHeaderView(new View(getActivity()));
        adapter = new ChooseExaminationAdapter(examinations);
        listView.setAdapter(adapter);
        registerExamReceiver();
    }

    /**
     * Call only after onViewCreated, because adapter is created there and used here.
     */
    public void updateExaminations(List<Examination> examinations) {
        this.examinations.clear();
        this.examinations.addAll(examinations);
        adapter.notifyDataSetChanged();
    }

    BroadcastReceiver examUpdateReceiver = new ExamUpdateReceiver(this);

    private void registerExamReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("fm.jihua.kecheng.exam_update");
        getActivity().registerReceiver(examUpdateReceiver, intentFilter);
    }

    private void unregisterExamReceiver() {
        getActivity().unregisterReceiver(examUpdateReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterExamReceiver();
    }

    static class ExamItemClickListener implements AdapterView.OnItemClickListener {
        final ChooseNationalExamFragment fragment;

        ExamItemClickListener(ChooseNationalExamFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            // Reads through the parent's adapter rather than the fragment's so the header is
            // accounted for; the header yields null and is ignored.
            Object obj = parent.getAdapter().getItem(position);
            if (obj == null)
                return;
            if (obj instanceof Examination) {
                Examination examination = (Examination) obj;
                // With course_id cleared, EditExaminationsActivity.bindExamination hides the
                // required-time marker for a public examination.
                examination.course_id = "";
                RouteHelper.openEditExamination(fragment.getActivity(), examination, false);
            }
        }
    }

    static class ExamUpdateReceiver extends BroadcastReceiver {
        final ChooseNationalExamFragment fragment;

        ExamUpdateReceiver(ChooseNationalExamFragment fragment) {
            super();
            this.fragment = fragment;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only redraws the current list; it does not reload examinations, and it does nothing
            // once the activity is finishing.
            if (intent.getAction().equals("fm.jihua.kecheng.exam_update")) {
                if (fragment.getActivity().isFinishing())
                    return;
                if (fragment.adapter != null)
                    fragment.adapter.notifyDataSetChanged();
            }
        }
    }
}
