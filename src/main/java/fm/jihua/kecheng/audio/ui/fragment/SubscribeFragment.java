/*
 * Shows the channels the user has paid for, fetched through CommonDataAdapter, and opens a
 * channel's lesson list on tap. initViews builds the adapter over paidChannels and starts the
 * request when the network is available; otherwise it shows the error layout with a reload button.
 * The result arrives in deliver, which refills paidChannels in place and switches between the list
 * and the empty layout. The adapter and the click handler share paidChannels, so list positions
 * index it directly.
 */
package fm.jihua.kecheng.audio.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import fm.jihua.common.ui.helper.UIUtil;
import fm.jihua.kecheng.R;
import fm.jihua.kecheng.audio.adapter.IntroduceChannelsAdapter;
import fm.jihua.kecheng.audio.bean.Channel;
import fm.jihua.kecheng.audio.bean.IntroduceChannel;
import fm.jihua.kecheng.audio.ui.LessonListActivity;
import fm.jihua.kecheng.rest.adapter.CommonDataAdapter;
import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class SubscribeFragment extends Fragment implements AdapterView.OnItemClickListener, DataCallback {

    private IntroduceChannelsAdapter channelsAdapter;
    ListView channelList;
    LinearLayout emptyLayout;
    ImageView loadErrorImage;
    TextView loadErrorText;
    Button reloadButton;
    private List<Channel> paidChannels = new ArrayList<>();

    private CommonDataAdapter dataAdapter;
    private IntroduceChannel introduceChannel;

    /**
     * 展示所有已购买的专栏列表
     * A simple {@link Fragment} subclass.
     * Use the {@link SubscribeFragment#newInstance} factory method to
     * create an instance of this fragment.
     *
     */
    public static SubscribeFragment newInstance() {
        SubscribeFragment fragment = new SubscribeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public SubscribeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_subscribe, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injection must run before initViews, which uses channelList, emptyLayout and the error
        // views.
        ButterKnife.inject(this, view);
        initViews();
    }

    private void initViews() {
        // The fragment is passed as the DataCallback, so the response to the request below comes
        // back through deliver.
        dataAdapter = new CommonDataAdapter(getActivity(), this);
        // The adapter is given paidChannels and is never replaced; deliver refills that same list
        // and then calls notifyDataSetChanged.
        channelsAdapter = new IntroduceChannelsAdapter(paidChannels, getActivity());
        channelList.setAdapter(channelsAdapter);
        channelList.setOnItemClickListener(this);
        if(CommonUtils.isNetworkAvailable(getActivity())) {
            dataAdapter.getIntroduceChannels(1);
            // The progress indicator is dismissed in deliver when message 185 arrives.
            UIUtil.showProgress(getActivity());
        }
        else{
            channelList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            loadErrorImage.setImageResource(R.drawable.browser_refresh_pic);
            loadErrorText.setText("请检查网络");
            reloadButton.setVisibility(View.VISIBLE);
        }
        // The listener is attached on both paths, so a retry is possible after an offline start
        // and after a failed response. A retry hides the error layout at once, and deliver decides
        // the final visibility.
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CommonUtils.isNetworkAvailable(getActivity())){
                    channelList.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    dataAdapter.getIntroduceChannels(1);
                    UIUtil.showProgress(getActivity());
                }else{
                    Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void deliver(Message msg) {
        switch (msg.what){
            case 185:
                IntroduceChannel responseChannel = (IntroduceChannel) msg.obj;
                UIUtil.dismissProgress(getActivity());
                // A null or unsuccessful response goes to the failure branch below.
                if(responseChannel != null && responseChannel.success){
                    introduceChannel = responseChannel;
                    paidChannels.clear();
                    // Keeps only channels with paid set, in response order. For example, A paid, B
                    // unpaid and C paid leave paidChannels as [A, C].
                    for(Channel channel : responseChannel.channels){
                        if(channel.paid)
                            paidChannels.add(channel);
                    }
                    channelsAdapter.notifyDataSetChanged();
                    // An empty result after a successful response shows the empty layout with its
                    // own image and text instead of the network-error ones.
                    if(paidChannels.size() == 0){
                        channelList.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        loadErrorImage.setImageResource(R.drawable.audio_no_downloaded);
                        loadErrorText.setText("没有已订阅的专栏");
                    }else{
                        channelList.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                    }
                }else{
                    // On failure the toast appears only when the network is down, and the error
                    // image and text keep whatever they last showed.
                    if(!CommonUtils.isNetworkAvailable(getActivity())){
                        Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
                    }
                    channelList.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                return;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes paidChannels directly, because the adapter was built on that list.
        Channel channel = paidChannels.get(position);
        Intent intent = new Intent(getActivity(), LessonListActivity.class);
        intent.putExtra("channel_id", channel.id);
        intent.putExtra("channel_name", channel.title);
        intent.putExtra("channel_pic", channel.cover_image_url);
        getActivity().startActivity(intent);
    }
}
