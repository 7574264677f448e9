/*
 * Keeps a queue of audio download tasks, stores it as JSON in the default shared preferences, and
 * downloads waiting tasks one at a time through an AsyncTask. Start intents and the queue-change
 * broadcast both go through prioritizeTask, which reloads the list from storage, moves one url to
 * the front and calls startNextTask. startNextTask marks the first startable task as downloading
 * and launches DownloadAsyncTask for it. When that download ends or is cancelled, its callback
 * saves the list and starts the queue again, so the queue advances without further calls. State
 * and membership changes are saved through saveTasks, while progress reached during a download is
 * only saved when that download ends, pauses or fails.
 */
package fm.jihua.kecheng.audio.service;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import fm.jihua.kecheng.audio.bean.DownloadList;
import fm.jihua.kecheng.audio.bean.DownloadTask;
import fm.jihua.kecheng.audio.bean.DownloadTaskState;
import fm.jihua.kecheng.audio.utils.AudioUtils;
import fm.jihua.kecheng.audio.utils.WifiCheckDialogHelper;
import fm.jihua.kecheng.cbpath.utils.JsonUtils;
import fm.jihua.kecheng.utils.CommonUtils;
import fm.jihua.kecheng.utils.MonitorUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadFileService extends Service {
    private Context context;
    private DownloadAsyncTask downloadTask;
    /**
     * The live queue in order, with index 0 as the first candidate for startNextTask. onCreate,
     * prioritizeTask and resetTasks replace the whole object when they reload from storage, so a
     * list obtained earlier through getTasks may be an older object.
     */
    public List<DownloadTask> tasks=new ArrayList<DownloadTask>();
    SharedPreferences p;
    public static String taskListKey="download_task_list";
    public static String downloadIdExtra="down_the_id";
    public static String queueChangeAction="download_queue_change";

    /**
     * Set to the index of the task being started and reset to 0 by prioritizeTask; it is only read
     * when the download is launched.
     */
    private int  currentIndex=0;
    private Binder binder = new ServiceBinder();
    /**
     * Written by the background thread; the progress, done and pause updates in download find the
     * service's task by this url.
     */
    public String currentUrl = "";

    public class DownQueueChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent){
            // Passes an empty url, so unless a task has an empty url the order stays as stored and
            // only the startNextTask scan runs.
            if(queueChangeAction.equals(intent.getAction()) ) {
                 prioritizeTask("");
            }
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return binder;
    }

    public class ServiceBinder extends Binder {
        public DownloadFileService getService() {
            return DownloadFileService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context=this;
        p = PreferenceManager.getDefaultSharedPreferences(context);
        // With nothing stored, tasks stays the empty list it was declared with.
        String taskListStr=p.getString(taskListKey, "");
        if(!TextUtils.isEmpty(taskListStr)){
            DownloadList tl = JsonUtils.fromJson(taskListStr, DownloadList.class);
            tasks=tl.list;
        }
        IntentFilter filter = new IntentFilter(queueChangeAction);
        registerReceiver(new DownQueueChangeReceiver(), filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
        // The extra names the url to move to the front; START_REDELIVER_INTENT makes the system
        // hand the same intent back if the service is restarted.
        prioritizeTask(intent.getStringExtra(downloadIdExtra));
        return Service.START_REDELIVER_INTENT;
    }

    public synchronized void prioritizeTask(String url){
        // This reload replaces the in-memory list, so any change not yet saved is lost;
        // handleCancelled calls saveTasks first for that reason.
        String taskListStr=p.getString(taskListKey, "");
        if(!TextUtils.isEmpty(taskListStr)){
            DownloadList tl = JsonUtils.fromJson(taskListStr, DownloadList.class);
            tasks=tl.list;
        }
        DownloadTask targetTask = null;
        //put the waiting task to the first place.
        for (DownloadTask task : tasks) {
            if(task.file_url.equals(url)) {
                targetTask = task;
            }
        }
        if(targetTask != null ){
            // Example: [A, B, C] with the url of C becomes [C, A, B], and the others keep their
            // order. clear and addAll rebuild the list in place, so tasks stays the same object.
            List<DownloadTask> newList = new ArrayList<DownloadTask>();
            tasks.remove(targetTask);
            newList.add(targetTask);
            newList.addAll(tasks);
            tasks.clear();
            tasks.addAll(newList);
        }
        currentIndex=0;
        startNextTask();
    }

    public void startNextTask(){
        int start;
        // Example: [DONE, PAUSE, WAITING, WAITING] starts index 2, and [DONE, DOWNLOADING,
        // WAITING] starts nothing. Only a downloading task ahead of the first startable one stops
        // the scan. Any state other than pause, done and downloading counts as startable.
        for(start=0;start<tasks.size();start++){
            //already downloading,break!
            if(tasks.get(start).state==DownloadTaskState.DOWNLOAD_TASK_DOWNLOADING){
                break;
            }
            //skip when the task is paused or done
            if(tasks.get(start).state==DownloadTaskState.DOWNLOAD_TASK_PAUSE
                    || tasks.get(start).state==DownloadTaskState.DOWNLOAD_TASK_DONE){
                continue;
            }
            //start next task!
            tasks.get(start).state=DownloadTaskState.DOWNLOAD_TASK_DOWNLOADING;
            // Saved at once, so a reload in prioritizeTask still sees the task as downloading.
            saveTasks();
            currentIndex = start;
            downloadTask = new DownloadAsyncTask();
            // The task object itself goes to the background thread, which reads its state to
            // notice a pause.
            downloadTask.execute(tasks.get(currentIndex));
            MonitorUtils.getInstance().onEvent("audio_download_android", "1");
            break;
        }
    }

    /**
     * Copies the list into a fresh DownloadList before converting it to JSON. apply writes to disk
     * in the background, but the preferences in memory hold the new value at once, and
     * prioritizeTask's reload reads that value.
     */
    public synchronized void saveTasks(){
        SharedPreferences.Editor pEditor=p.edit();
        DownloadList tl = new DownloadList();
        tl.list=new ArrayList<DownloadTask>();
        tl.list.addAll(tasks);
        pEditor.putString(taskListKey, JsonUtils.toJson(tl));
        pEditor.apply();
    }

    /*
    * Toggle tasks' state.
    * Resume: up to waiting,it will be picked up in startNextTask();
    * Pause: pause the task and cancel the running download.
    * */
    public void toggleTaskState(Context ctx, String url){
        // A downloading or waiting task becomes paused. A paused task goes back to waiting only
        // when the network is available; otherwise the toast is shown and it stays paused. Other
        // states, such as done, are left as they are.
        DownloadTask task=findTask(url);
        if(task.state==DownloadTaskState.DOWNLOAD_TASK_DOWNLOADING){
            task.state=DownloadTaskState.DOWNLOAD_TASK_PAUSE;
            //cancel the current task
            if( downloadTask !=null) {
                // After cancel, AsyncTask calls onCancelled instead of onPostExecute, and that
                // callback saves and re-runs prioritizeTask.
                downloadTask.cancel(true);
            }
        } else if( task.state==DownloadTaskState.DOWNLOAD_TASK_WAITING ){
            task.state=DownloadTaskState.DOWNLOAD_TASK_PAUSE;
        }
        else if(task.state==DownloadTaskState.DOWNLOAD_TASK_PAUSE){
            if(!CommonUtils.isNetworkAvailable(ctx)){
                Toast.makeText(ctx, "请检查网络", Toast.LENGTH_LONG).show();
            }else {
                task.state = DownloadTaskState.DOWNLOAD_TASK_WAITING;
            }
        }
        // startNextTask saves the list itself when it starts a task; the save that follows stores
        // the toggled state either way.
        startNextTask();
        saveTasks();
    }

    /**
     * Returns the first task with this url, or null when none matches.
     */
    public DownloadTask findTask(String url){
        DownloadTask reDT = null;
        for (DownloadTask task : tasks) {
            if(task.file_url.equals(url)){
                reDT=task;
                break;
            }
        }
        return reDT;
    }

    public List<DownloadTask> getTasks(){
        return tasks;
    }

    public synchronized void removeTask(String url){
        DownloadTask targetTask = null;
        // Unlike findTask this loop has no break, so with duplicate urls the last one is removed,
        // and only one task is removed per call.
        for (DownloadTask task : tasks) {
            if(task.file_url.equals(url)) {
                targetTask = task;
            }
        }
        if(targetTask !=null) {
            tasks.remove(targetTask);
            saveTasks();
        }
    }
    public synchronized void removeTasks(List<String> urlList){
        // Each url removes at most its first match, and the list is saved once per removal rather
        // than once per call.
        for (String urlString : urlList){
            DownloadTask targetTask = null;
            for (DownloadTask task : tasks) {
                if(task.file_url.equals(urlString)) {
                    targetTask = task;
                    break;
                }
            }
            if(targetTask !=null) {
                tasks.remove(targetTask);
                saveTasks();
            }
        }
    }

    public void enqueueTask(final DownloadTask task, final Context context){
        // Off wifi, nothing is queued here; only the dialog's onConfirm sets the task to waiting
        // and queues it.
        if(! CommonUtils.isWifiConnected(context)){
            new WifiCheckDialogHelper(context, new WifiCheckDialogHelper.AfterConfirm() {
                @Override
                public void onConfirm() {
                    task.state = DownloadTaskState.DOWNLOAD_TASK_WAITING;
                    List<DownloadTask> taskList=new ArrayList<DownloadTask>();
                    taskList.add(task);
                    addTasksToQueue(taskList);
                }
            }).showDialog(true);
        }else{
            task.state= DownloadTaskState.DOWNLOAD_TASK_WAITING;
            List<DownloadTask> taskList=new ArrayList<DownloadTask>();
            taskList.add(task);
            addTasksToQueue(taskList);
        }
    }

    public void enqueueTasks(final List<DownloadTask> tasks, final Activity activity){

        // Same wifi check as enqueueTask, but the given activity is finished once the tasks are
        // queued, and addTasksToQueue sets their states.
        if(! CommonUtils.isWifiConnected(activity)){
            new WifiCheckDialogHelper(activity, new WifiCheckDialogHelper.AfterConfirm() {
                @Override
                public void onConfirm() {
                    addTasksToQueue(tasks);
                    activity.finish();
                }
            }).showDialog(true);
        }else{
            addTasksToQueue(tasks);
            activity.finish();
        }
    }

    private synchronized void addTasksToQueue(List<DownloadTask> tasks){
        List<DownloadTask> newTasks=new ArrayList<DownloadTask>();
        for(int i=0; i<tasks.size();i++){
            DownloadTask nt=tasks.get(i);
            // A task whose url is already in the queue is skipped and the queued one keeps its
            // state. New tasks become waiting, are appended at the end and are saved before
            // startNextTask runs.
            if(findTask(nt.file_url) == null) {
                nt.state= DownloadTaskState.DOWNLOAD_TASK_WAITING;
                newTasks.add(nt);
            }
        }
        getTasks().addAll(newTasks);
        saveTasks();
        startNextTask();
    }

    /*
    * @Param pause: true: pause all unfinished tasks, false: queue all unfinished tasks.
    * */
    public void resetTasks(boolean pause){
        // Only an empty in-memory list is reloaded from storage; a non-empty one is used as it is.
        if(tasks.size()==0){
            String taskListStr=p.getString(taskListKey, "");
            if(!TextUtils.isEmpty(taskListStr)){
                DownloadList tl = JsonUtils.fromJson(taskListStr, DownloadList.class);
                tasks=tl.list;
            }
        }
        if(downloadTask!=null) {
            // Stops the running download; its onCancelled saves and calls prioritizeTask, which
            // reloads the list saved below.
            downloadTask.cancel(true);
        }
        for (DownloadTask task : tasks) {
            // Done tasks keep their state and progress. Every other task restarts from progress 0
            // and becomes paused or waiting according to pause.
            if(task.state!=DownloadTaskState.DOWNLOAD_TASK_DONE){
                task.progress = 0;
                if(pause) {
                    task.state = DownloadTaskState.DOWNLOAD_TASK_PAUSE;
                }else {
                    task.state = DownloadTaskState.DOWNLOAD_TASK_WAITING;
                }
            }
        }
        saveTasks();
        startNextTask();
    }

    private class DownloadAsyncTask extends AsyncTask<DownloadTask, Void, Boolean> {
        /**
         * Never changed from 0, so download always works on the single task passed to execute.
         */
        int taskIndex =0;

        @Override
        protected Boolean doInBackground(DownloadTask... tasks) {
            return download(tasks);
        }

        @Override
        protected void onCancelled(Boolean aBoolean) {
            // AsyncTask runs this on the main thread instead of onPostExecute once the task has
            // been cancelled.
            handleCancelled(aBoolean);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            handleResult(aBoolean);
        }

        /**
         * Always returns false; any exception or error reply ends the attempt without a message and pauses the task.
         */
        protected Boolean download(DownloadTask... tasks) {
            try {
                // A task paused between startNextTask and this point is not downloaded at all.
                if (tasks[taskIndex].state == DownloadTaskState.DOWNLOAD_TASK_PAUSE){
                    return false;
                }
                currentUrl=tasks[taskIndex].file_url;
                OkHttpClient client=new OkHttpClient();
                Response response=client.newCall(new Request.Builder().url(currentUrl).build()).execute();
                // An error reply is not the file: it fails the attempt like a network error.
                if (!response.isSuccessful()) {
                    response.close();
                    throw new IOException("download failed: " + response.code());
                }
                InputStream is = response.body().byteStream();
                long file_length = response.body().contentLength();
                // Data goes to a temporary path and is renamed to the final music path only after
                // the whole body has been read.
                File targetfile=new File(AudioUtils.getTempMusicPath(context, tasks[taskIndex].file_url));
                if(!targetfile.getParentFile().exists()){
                    targetfile.getParentFile().mkdirs();
                }
                OutputStream output=new FileOutputStream(targetfile);
                // Reads 1024 bytes at a time, and checks for cancellation and a pause once per
                // chunk.
                byte data[] = new byte[1024];
                long total = 0;
                int count;
                while ((count = is.read(data)) != -1) {
                    //stop when the task got cancelled or paused.
                    if (isCancelled() || tasks[taskIndex].state == DownloadTaskState.DOWNLOAD_TASK_PAUSE){
                        output.close();
                        is.close();
                        return false;
                    }
                    total += count;
                    output.write(data, 0, count);
                    // Progress is looked up by url in the service's current list, because
                    // prioritizeTask may have replaced that list after this download began. The main thread
                    // changes the list too, so it is read and edited here under the service's lock only.
                    synchronized (DownloadFileService.this) {
                        for (DownloadTask task : DownloadFileService.this.tasks) {
                            if(task.file_url.equals(currentUrl)) {
                                // Example: 256000 of 1024000 bytes gives 25. With integer
                                // division, 100 is reached only once total reaches file_length.
                                task.progress = (total * 100) / file_length;
                                if (task.progress== 100) {
                                    task.state = DownloadTaskState.DOWNLOAD_TASK_DONE;
                                }
                            }
                        }
                    }
                }
                // The stream has ended, so the task is marked done and the temporary file moved
                // even if progress never showed 100.
                synchronized (DownloadFileService.this) {
                    for (DownloadTask task : DownloadFileService.this.tasks) {
                        if(task.file_url.equals(currentUrl)) {
                            task.state = DownloadTaskState.DOWNLOAD_TASK_DONE;
                            targetfile.renameTo(new File(AudioUtils.getMusicPath(context, tasks[taskIndex].file_url)));
                        }
                    }
                    // saveTasks is synchronized on the service as well, so calling it here reuses
                    // the lock already held and the stored JSON includes the done state.
                    saveTasks();
                }
                // flushing output
                output.flush();
                // closing streams
                output.close();
                is.close();
            } catch (Exception e) {
                // A failed download is paused, so startNextTask moves past it and the user can
                // resume it; a cancelled one keeps the state its canceller gave it.
                if (!isCancelled()) {
                    synchronized (DownloadFileService.this) {
                        for (DownloadTask task : DownloadFileService.this.tasks) {
                            if (task.file_url.equals(currentUrl)) {
                                task.state = DownloadTaskState.DOWNLOAD_TASK_PAUSE;
                            }
                        }
                    }
                }
            }
            // Success, a pause and a failure all return here with the same value, so handleResult
            // does not depend on it.
            return false;
        }

        protected void handleResult(Boolean aBoolean) {
            // Starts the next waiting task before saving, so storage gets both the new downloading
            // state and the state this download left.
            startNextTask();
            saveTasks();
            super.onPostExecute(aBoolean);
        }

        protected void handleCancelled(Boolean aBoolean) {

            // Saves first so that prioritizeTask's reload from storage keeps the states set during
            // cancellation, then runs the queue again.
            super.onCancelled(aBoolean);
            saveTasks();
            prioritizeTask("");
        }
    }

}
