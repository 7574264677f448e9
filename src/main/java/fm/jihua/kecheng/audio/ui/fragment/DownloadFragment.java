/*
 * Lists the audio files already downloaded through DownloadFileService and lets the user play or
 * delete them, or open the batch-delete and in-progress screens. onViewCreated binds
 * DownloadFileService and AudioPlayerService with this fragment as the shared connection.
 * onServiceConnected tells the two apart by binder type: it rebuilds the lists from the download
 * service and attaches a media controller to the player so the playing item can be marked. While
 * the fragment is resumed, a Timer posts a message every second to a main-thread Handler, which
 * calls refreshList only when a task has newly finished.
 */
package fm.jihua.kecheng.audio.ui.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.app.AppCompatDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.audio.adapter.AgoRadioAdapter;
import fm.jihua.kecheng.audio.bean.AudioContent;
import fm.jihua.kecheng.audio.bean.DownloadTask;
import fm.jihua.kecheng.audio.bean.DownloadTaskState;
import fm.jihua.kecheng.audio.bean.Radio;
import fm.jihua.kecheng.audio.service.AudioPlayerService;
import fm.jihua.kecheng.audio.service.DownloadFileService;
import fm.jihua.kecheng.audio.ui.DeleteBatchDownloadedActivity;
import fm.jihua.kecheng.audio.ui.DownloadingActivity;
import fm.jihua.kecheng.audio.ui.FullScreenPlayerActivity;
import fm.jihua.kecheng.audio.ui.LessonDetailActivity;
import fm.jihua.kecheng.audio.utils.AudioUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DownloadFragment extends Fragment implements ServiceConnection, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{

    private AgoRadioAdapter adapter;
    TextView downloadNumText;
    TextView downloadedNumText;
    ListView downloadedList;
    LinearLayout downedLayout;
    LinearLayout noDownloadedLayout;
    /**
     * Tags the timer's refresh messages so the handler can tell them from other messages.
     */
    private final int refreshWhat = 10121;
    /**
     * Null until the download service connects; refreshList returns early while it is null.
     */
    private DownloadFileService downloadService;

    private Handler handler;
    private Timer timer;
    private Context context;
    private AudioPlayerService playerService;
    private MediaControllerCompat mediaController;
    private MediaControllerCompat.Callback mediaCallback;
    private OnPlayingListener playingListener;
    /**
     * Holds the tasks the service returned at the last refresh. doneTasks and undoneTasks split
     * them by state, and doneRadios holds the same objects as doneTasks in the same order, so an
     * index into one list is valid for the other.
     */
    private List<DownloadTask> downloadTasks = new ArrayList<DownloadTask>();
    private List<Radio> doneRadios = new ArrayList<Radio>();
    private List<DownloadTask> doneTasks = new ArrayList<DownloadTask>();
    private List<DownloadTask> undoneTasks = new ArrayList<DownloadTask>();
    /**
     * Remembered so that each adapter built by refreshList can be told which file is playing.
     */
    String playingUrl = "";

    public static DownloadFragment newInstance() {
        DownloadFragment fragment = new DownloadFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public DownloadFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_audio_my_download, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Injection and the captured context come before the services are bound, because the
        // connection callbacks use both the view fields and context.
        ButterKnife.inject(this, view);
        context = getActivity();
        Intent intent = new Intent(getActivity(), DownloadFileService.class);
        // Bound through the application context, which onDestroyView also uses to unbind.
        getActivity().getApplicationContext().bindService(intent, this, Context.BIND_AUTO_CREATE);
        initViews();
        // initMediaCallback creates the callback that onServiceConnected registers, and then binds
        // the player service.
        initMediaCallback();
        // Created on the main thread without a Looper argument, so messages sent from the Timer
        // thread are handled on the main thread, where the views may be touched.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if(msg.what == refreshWhat){
                    // refresh only when a task has finished since the last refresh
                    boolean needUpdate = false;
                    for(DownloadTask task : downloadTasks){
                        // Compares against doneTasks from the last refresh, using the state held
                        // by the task objects in downloadTasks. A task added to the service since
                        // then is not in downloadTasks, so it cannot trigger a refresh here.
                        if(task.state == DownloadTaskState.DOWNLOAD_TASK_DONE && !doneTasks.contains(task)){
                            needUpdate = true;
                            break;
                        }
                    }
                    if(!needUpdate)
                        return;
                    refreshList();
                }
            }
        };
        super.onViewCreated(view, savedInstanceState);
    }

    public void initViews(){
    }

    private void refreshList(){
        if(downloadService == null)
            return;
        downloadTasks.clear();
        downloadTasks.addAll(downloadService.getTasks());
        doneRadios.clear();
        doneTasks.clear();
        undoneTasks.clear();
        int doneTaskNum = 0;
        int undoneTaskNum = 0;
        // The loop walks backwards, so the lists come out in reverse of the service's order. For
        // example, tasks [A done, B pending, C done] give doneTasks [C, A] and undoneTasks [B],
        // with counts 2 and 1.
        for(int i = downloadTasks.size() -1; i >= 0; i--){
            DownloadTask task = downloadTasks.get(i);
            if(task.state == DownloadTaskState.DOWNLOAD_TASK_DONE){//如果已经下载完成
                doneTaskNum ++;
                // The same task object goes into both done lists, which keeps doneRadios and
                // doneTasks index-aligned.
                doneRadios.add(task);
                doneTasks.add(task);
            }
            else{
                undoneTaskNum ++;
                undoneTasks.add(task);
            }
        }
        // With no finished tasks, the list area is swapped for the empty layout.
        if(doneTaskNum > 0){
            downedLayout.setVisibility(View.VISIBLE);
            noDownloadedLayout.setVisibility(View.GONE);
        }else{
            downedLayout.setVisibility(View.GONE);
            noDownloadedLayout.setVisibility(View.VISIBLE);
        }
        downloadedNumText.setText(String.format("共%1$d条音频", doneTaskNum));
        // The pending-count badge is hidden at zero instead of showing 0.
        if(undoneTaskNum == 0){
            downloadNumText.setVisibility(View.GONE);
        }
        else{
            downloadNumText.setVisibility(View.VISIBLE);
            downloadNumText.setText(undoneTaskNum + "");
        }
        // A new adapter is built on every refresh, so the playing URL has to be set on it again.
        adapter = new AgoRadioAdapter(doneRadios, getActivity(), null, doneTasks, true);
        adapter.setPlayingUrl(playingUrl);
        downloadedList.setAdapter(adapter);
        downloadedList.setOnItemLongClickListener(this);
        adapter.setOnLookOverClickListener(new AgoRadioAdapter.OnLookOverClickListener() {
            @Override
            public void onLookOverClick(int position) {
                Intent intent = new Intent(getActivity(), LessonDetailActivity.class);
                // position indexes doneRadios as it stood when this adapter was built.
                intent.putExtra("lesson_id", doneRadios.get(position).id);
                startActivity(intent);
            }
        });
        downloadedList.setOnItemClickListener(this);
    }

    public void onClick(View v){
        switch (v.getId()) {
            case R.id.downloading:
                Intent intent = new Intent(getActivity(), DownloadingActivity.class);
                // Both screens get the lists as they stood at the last refresh; the Serializable
                // casts work because the fields are ArrayLists.
                intent.putExtra(DownloadingActivity.DOWNLOADING_LIST_KEY, (Serializable) undoneTasks);
                startActivity(intent);
                break;
            case R.id.delete_parent:
                Intent intent1 = new Intent(getActivity(), DeleteBatchDownloadedActivity.class);
                intent1.putExtra(DeleteBatchDownloadedActivity.DOWNLOAD_LIST_KEY, (Serializable) doneTasks);
                getActivity().startActivity(intent1);
                break;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        showDeleteDialog(position);
        // Returning true consumes the long press, so it does not also fire onItemClick.
        return true;
    }

    private void showDeleteDialog(final int position) {
        // Indexes doneRadios, which matches the row position because the adapter was built on that
        // list.
        final Radio radio = doneRadios.get(position);
        final AppCompatDialog dialog = new AppCompatDialog(getActivity(), R.style.CompatAudioDialog);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_audio_downloaded_delete, null);
        TextView cancel = (TextView)contentView.findViewById(R.id.cancel);
        TextView delete = (TextView)contentView.findViewById(R.id.confirm);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // radio was captured when the dialog opened, so a later refresh does not change
                // which item is deleted.
                String path = AudioUtils.getMusicPath(getActivity(), radio.file_url);
                File file = new File(path);
                // When no file exists at the path, nothing is removed and the dialog just closes.
                if(file.exists()){
                    boolean delete = file.delete();
                    if(delete){
                        Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                        // The task is removed from the service only after the file is deleted, and
                        // then the list is rebuilt from the service.
                        downloadService.removeTask(radio.file_url);
                        refreshList();
                    }
                    else
                        Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // If the download service has not connected yet, the refresh happens in onServiceConnected
        // instead.
        if(downloadService != null) {
            refreshList();
            if(playerService != null && playerService.getCurrentAudio() != null)
                adapter.setPlayingUrl(playerService.getCurrentAudio().file_url);
        }
        // A cancelled Timer cannot be rescheduled, so a new one is made on each resume and
        // cancelled in onPause. The first message is sent at once and then every 1000 ms.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(refreshWhat);
            }
        }, 0, 1000);
    }

    @Override
    public void onPause() {
        super.onPause();
        timer.cancel();
    }

    @Override
    public void onDestroyView() {
        // The media controller exists only after the player service has connected.
        if(mediaController != null)
            mediaController.unregisterCallback(mediaCallback);
        // Unbinds through the same application context and connection object that were used for
        // both bindings.
        getActivity().getApplicationContext().unbindService(this);
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Builds a playlist of every finished item, not only the tapped one. For example, tapping
        // the second of three rows sends all three items with current_item 1. The fourth
        // constructor argument is always an empty string.
        ArrayList<AudioContent> audios = new ArrayList<AudioContent>();
        for(int i = 0; i < doneRadios.size(); i++){
            Radio radio = doneRadios.get(i);
            // isRadio is taken from doneTasks at the same index, which relies on the two lists
            // being aligned.
            AudioContent audioContent = new AudioContent(radio.id, radio.cover_image_url, radio.title, "", radio.file_url, radio.published_at, radio.file_size, radio.duration, doneTasks.get(i).isRadio);
            audios.add(audioContent);
        }
        Intent intent = new Intent(getActivity(), FullScreenPlayerActivity.class);
        intent.putExtra("current_item", position);
        intent.putExtra("play_list", audios);
        startActivity(intent);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Both services connect through this one callback, and the binder type decides which
        // branch runs.
        if(service instanceof DownloadFileService.ServiceBinder) {
            downloadService = ((DownloadFileService.ServiceBinder)service).getService();
            refreshList();
        }
        if(service instanceof  AudioPlayerService.ServiceBinder){
            try {
                playerService = ((AudioPlayerService.ServiceBinder)service).getService();
                // The controller is built from the player service's session token and the context
                // captured in onViewCreated.
                mediaController = new MediaControllerCompat(context, playerService.getSessionToken());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            mediaController.registerCallback(mediaCallback);
            // The URL is stored even when no adapter exists yet, so the next refreshList picks it
            // up.
            if(playerService.getCurrentAudio() != null){
                playingUrl = playerService.getCurrentAudio().file_url;
                if(adapter != null)
                    adapter.setPlayingUrl(playingUrl);
            }
            // Reports playing to the listener once on connect, based on the current state; a
            // paused state is not reported here.
            if(mediaController.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING && playingListener != null){
                playingListener.onPlayStateChanged(true);
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    public interface OnPlayingListener{
        void onPlayStateChanged(boolean state);
    }

    /**
     * The listener stays null until set, and every call site checks for null first.
     */
    public void setOnPlayingListener(OnPlayingListener listener){
        playingListener = listener;
    }

    private void initMediaCallback(){
        mediaCallback = new MediaControllerCompat.Callback() {
            @Override
            public void onMetadataChanged(MediaMetadataCompat metadata) {
                super.onMetadataChanged(metadata);
            }

            @Override
            public void onPlaybackStateChanged(PlaybackStateCompat state) {
                // Only playing and paused are acted on; other states leave the listener and
                // playingUrl unchanged.
                switch (state.getState()){
                    case PlaybackStateCompat.STATE_PLAYING:
                        if(playingListener != null)
                            playingListener.onPlayStateChanged(true);
                        // The playing URL is read again from the player service each time playback
                        // starts.
                        playingUrl = playerService.getCurrentAudio().file_url;
                        if(adapter != null)
                            adapter.setPlayingUrl(playingUrl);
                        break;
                    case PlaybackStateCompat.STATE_PAUSED:
                        if(playingListener != null)
                            playingListener.onPlayStateChanged(false);
                        break;
                }
            }
        };
        Intent intent = new Intent(getActivity(), AudioPlayerService.class);
        // Binds with this fragment as the connection, the same object used for the download
        // service.
        getActivity().getApplicationContext().bindService(intent, this, Context.BIND_AUTO_CREATE);
    }
}
