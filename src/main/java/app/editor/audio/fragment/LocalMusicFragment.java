/*
 * Lists the device's local audio files for the editor. onCreateView wires the views and calls
 * showLoading, which shows a spinner and hands loadMusicTask to GlobalPool. That task queries
 * local audios into musicFiles and posts updateViewTask to the main thread, which either gives the
 * list to the adapter or shows the empty state. Playback through the shared musicLoader, which the
 * adapter also receives, is stopped on onStop, on requestRefresh and when the page becomes hidden.
 * onDestroy drops the pending tasks.
 */
package app.editor.audio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.AppContext;
import app.editor.adapter.MusicListAdapter;
import app.editor.base.EditBaseFragment;
import app.editor.media.AudioHelper;
import app.editor.media.AudioPlaybackController;
import app.editor.util.MediaPickerLauncher;
import app.statistics.StatisticsManager;
import app.threadpool.GlobalPool;
import app.timeline.model.AudioFile;

import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.bean.AudioType;
import com.trailblazer.supercut.R;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicFragment extends EditBaseFragment {
    public RecyclerView musicListView;
    public View loadFailView;
    public TextView extractAudioView;
    public TextView contentText;
    public TextView retryView;
    public ProgressBar progressBar;
    public MusicListAdapter musicAdapter;

    /**
     * loadMusicTask replaces this list as a whole rather than changing it in place. It is null if
     * the query returns null, and updateViewTask treats that the same as an empty list.
     */
    public List<AudioFile> musicFiles = new ArrayList<>();
    /**
     * The same instance is passed to MusicListAdapter in initRecyclerView, so the stop calls in
     * this class act on the controller the list uses.
     */
    public AudioPlaybackController musicLoader = new AudioPlaybackController(AudioPlaybackController.AudioType2.Music);
    public Runnable loadMusicTask = new Runnable() {
        @Override
        public void run() {
            // Only musicFiles is written here; every view change waits for updateViewTask, which
            // is posted to the main thread.
            musicFiles = AudioHelper.queryLocalAudios(AppContext.getContext());
            GlobalPool.postToMain(updateViewTask);
        }
    };

    public Runnable updateViewTask = new Runnable() {
        @Override
        public void run() {
            // A null result and an empty result both lead to the empty-state view with retry
            // hidden. The progress bar is hidden in both branches.
            if (musicFiles != null && !musicFiles.isEmpty()) {
                progressBar.setVisibility(View.GONE);
                musicListView.setVisibility(View.VISIBLE);
                loadFailView.setVisibility(View.GONE);
                musicAdapter.setEffects(musicFiles);
            } else {
                progressBar.setVisibility(View.GONE);
                musicListView.setVisibility(View.GONE);
                loadFailView.setVisibility(View.VISIBLE);
                contentText.setText(AppContext.getContext().getString(R.string.txt_load_empty));
                retryView.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void requestRefresh() {
        super.requestRefresh();
        reloadMusic();
    }

    /**
     * Only stops the controller's playback; the loaded list is left as it is.
     */
    public final void reloadMusic() {
        if (musicLoader != null) {
            musicLoader.stop();
        }
    }

    public final void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        musicListView.setVisibility(View.GONE);
        loadFailView.setVisibility(View.GONE);
        // The views are switched before the task is queued, so the spinner is already showing by
        // the time updateViewTask can run.
        GlobalPool.execute(loadMusicTask);
    }

    @Override
    public void setUserVisibleHint(boolean menuVisible) {
        // Only react when the state actually changed while resumed
        boolean difference = menuVisible != getUserVisibleHint();
        // difference must be read before super updates the hint. The stop fires only on a
        // visible-to-hidden change while resumed, not on repeated hides.
        super.setUserVisibleHint(menuVisible);
        if (isResumed() && difference && !getUserVisibleHint()) {
            reloadMusic();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes a queued updateViewTask and cancels loadMusicTask, so a load still in flight
        // does not go on to update this fragment's views after destroy.
        GlobalPool.removeFromMain(updateViewTask);
        GlobalPool.cancel(loadMusicTask);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (musicLoader != null) {
            musicLoader.stop();
        }
    }

    public final void initRecyclerView(View rootView) {
        musicAdapter = new MusicListAdapter(musicLoader, AudioType.FILES);
        LinearLayoutManager musicListManager = new LinearLayoutManager(getActivity());
        musicListManager.setOrientation(LinearLayoutManager.VERTICAL);
        musicListView = rootView.findViewById(R.id.music_list_recyclerview);
        musicListView.setLayoutManager(musicListManager);
        musicListView.setAdapter(musicAdapter);
    }

    public final void initViews(View rootView) {
        extractAudioView = rootView.findViewById(R.id.extract_audio_tv);
        extractAudioView.setOnClickListener(v -> {
            // Logs the extraction click before opening the video folder picker.
            StatisticsManager.getInstance().sendNormalExtras("video", "music", new String[]{"file", "music_extraction_click"});
            MediaPickerLauncher.pickVideoFolder(getActivity());
        });
        loadFailView = rootView.findViewById(R.id.view_loading_fail);
        contentText = rootView.findViewById(R.id.tv_content);
        retryView = rootView.findViewById(R.id.tv_retry);
        progressBar = rootView.findViewById(R.id.progress);
        // Retry reruns the whole load through showLoading.
        loadFailView.findViewById(R.id.tv_retry).setOnClickListener(v -> {
            showLoading();
        });
        // initRecyclerView must run before showLoading. showLoading hides musicListView and
        // updateViewTask calls musicAdapter.setEffects, and both fields are null until this call.
        initRecyclerView(rootView);
        showLoading();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_ve_local_music_list_layout, container, false);
        initViews(rootView);
        return rootView;
    }
}
