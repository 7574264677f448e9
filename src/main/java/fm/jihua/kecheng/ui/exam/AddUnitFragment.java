/*
 * Shows user events fetched through fetchUserEvent with "3" and opens AddEditExamActivity for the
 * one tapped. Views are bound in onViewCreated and released in onDestroyView. Every onResume calls
 * loadEvents, which sets a new adapter over the shared events list and requests the events; when
 * both the response and the result succeed, the list contents are replaced and the adapter
 * notified.
 */
package fm.jihua.kecheng.ui.exam;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.entities.UpdateUserEventResult;
import fm.jihua.kecheng.entities.UserEvent;
import fm.jihua.kecheng.net.DataManager;
import fm.jihua.kecheng.net.SimpleCallback;
import fm.jihua.kecheng.net.SimpleResponse;
import fm.jihua.kecheng.ui.adapter.OnItemClickListener;
import fm.jihua.kecheng.ui.adapter.UnitEventAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AddUnitFragment extends Fragment implements OnItemClickListener {

    @BindView(R.id.event_list) RecyclerView mEventList;

    /**
     * Kept so onDestroyView can release the bindings made in onViewCreated.
     */
    private Unbinder unbinder;

    private UnitEventAdapter adapter;
    /**
     * The adapter holds this same list object; the fetch callback replaces its contents in place.
     */
    private List<UserEvent> events = new ArrayList<>();

    public static AddUnitFragment newInstance() {
        Bundle args = new Bundle();
        AddUnitFragment fragment = new AddUnitFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_unit, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
    }


    /**
     * Runs on each resume: the adapter and layout manager are created again, so the list shows
     * whatever events already holds until the fetch returns.
     */
    private void loadEvents() {
        adapter = new UnitEventAdapter(getActivity(), R.layout.item_add_unit_exam, events);
        mEventList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mEventList.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        SimpleCallback<UpdateUserEventResult> callback = new SimpleCallback<UpdateUserEventResult>() {
            @Override
            public void onCallback(SimpleResponse<UpdateUserEventResult> r) {
                if (r.isSuccess()) {
                    UpdateUserEventResult result = r.getData();
                    // Only a successful result replaces the list; otherwise the earlier entries
                    // stay on screen.
                    if (result.success) {

                        events.clear();
                        events.addAll(Arrays.asList(result.events));
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        };
        DataManager.getInstance().fetchUserEvent(callback, "3");
    }



    @OnClick(R.id.event_list)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.event_list:
                break;
        }
    }



    /**
     * Releases the bound view field and its click listener once the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes events directly, and the fetched event object itself goes into the
        // intent.
        UserEvent event = events.get(position);
        Intent intent = new Intent(getContext(), AddEditExamActivity.class);
        intent.putExtra(AddEditExamActivity.EXTRA_EXAM_EVENT, event);
        startActivity(intent);
    }

    /**
     * Fetches again each time the fragment resumes, so the list is reloaded after returning from
     * the edit screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadEvents();
    }
}
