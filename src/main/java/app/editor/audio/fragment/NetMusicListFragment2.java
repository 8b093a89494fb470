/*
 * Loads and lists the online tracks of one category, passed in as the "category" argument, with a
 * player shared by the list rows. onCreateView reads the category, builds the views and LiveData
 * observers, and then requests the list from MusicManager with this fragment as the callback.
 * onSuccess and onError post to LiveData, so the view updates run on the main thread under the
 * view's lifecycle. The screen shows one of three states: progress, the track list, or a fail view
 * that reads as either empty or a retryable error. Playback stops when the fragment is hidden or
 * stopped, or when requestRefresh is called.
 */
package app.editor.audio.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.lifecycle.MutableLiveData;

import app.core.AppContext;
import app.editor.adapter.MusicItemAdapter;
import app.editor.base.EditBaseFragment;
import app.editor.media.AudioPlaybackController;
import app.http.ApiException;
import app.http.ResultCallback;
import app.resource.MusicManager;
import app.statistics.StatisticsManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.syrovio.editor.editor.database.entity.resource.MusicEntity;
import com.syrovio.editor.editor.http.model.BasePageResponse;
import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.bean.AudioType;
import com.trailblazer.supercut.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NetMusicListFragment2 extends EditBaseFragment implements ResultCallback<BasePageResponse<MusicEntity>> {
    private String category;

    /**
     * Passed to MusicItemAdapter, so stopping it here stops playback started from any row of this
     * list.
     */
    private AudioPlaybackController loader = new AudioPlaybackController(AudioPlaybackController.AudioType2.Music);
    private MusicItemAdapter adapter;

    private RecyclerView recyclerView;
    private View loadFailView;
    private TextView contentText, retryText;
    private ProgressBar progressBar;

    /**
     * Replaced in initViews; onSuccess and onError read these fields when they fire, so results
     * reach the instances belonging to the current view.
     */
    private MutableLiveData<List<MusicEntity>> musicListLiveData = new MutableLiveData<>();
    private MutableLiveData<Exception> errorLiveData = new MutableLiveData<>();

    /**
     * A refresh here only stops playback; it does not fetch the list again.
     */
    @Override
    public void requestRefresh() {
        super.requestRefresh();
        if (loader != null) {
            loader.stop();
        }
    }

    private void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("category")) {
            category = bundle.getString("category");
        }
    }

    /**
     * The request body is {"category": category}, built as org.json text and then parsed again
     * into a Gson JsonObject for MusicManager.
     */
    private void loadMusic() {
        Map<String, Object> map = new HashMap<>();
        map.put("category", category);
        MusicManager.getInstance().fetchMusicList(this, (JsonObject) new JsonParser().parse(new JSONObject(map).toString()));
    }

    /**
     * Only the progress bar stays visible until a LiveData observer picks the list state or the
     * fail state; the retry button also leads here.
     */
    private void reload() {
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        loadFailView.setVisibility(View.GONE);
        loadMusic();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_ve_net_music_list_layout, container, false);
        // Order matters: the category must be read before loading, and initViews must create the
        // LiveData and its observers before reload starts the request whose callback posts to
        // them.
        loadArguments();
        initViews(view);
        reload();
        return view;
    }

    private void initViews(View view) {
        loadFailView = view.findViewById(R.id.view_loading_fail);
        contentText = view.findViewById(R.id.tv_content);
        retryText = view.findViewById(R.id.tv_retry);
        loadFailView.findViewById(R.id.tv_retry).setOnClickListener(v -> reload());
        progressBar = view.findViewById(R.id.progress);
        initRecycler(view);
        // New instances per view, so a value held from an earlier view is not replayed to the new
        // observers before the new request finishes.
        musicListLiveData = new MutableLiveData<>();
        errorLiveData = new MutableLiveData<>();
        musicListLiveData.observe(getViewLifecycleOwner(), musicEntities -> {
            List<MusicEntity> validMusic = filterValid(musicEntities);
            // An empty result, or one where every entry lacks a file name, shows the fail view
            // with the empty text and no retry button.
            if (validMusic == null || validMusic.isEmpty()) {
                progressBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                contentText.setText(AppContext.getContext().getString(R.string.txt_load_empty));
                retryText.setVisibility(View.GONE);
                loadFailView.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                loadFailView.setVisibility(View.GONE);
                adapter.setEntities(validMusic);
            }
        });

        // Any error shows the fail view with retry visible and records a no_network statistics
        // event.
        errorLiveData.observe(getViewLifecycleOwner(), e -> {
            StatisticsManager.getInstance().sendNormalExtras("video", "music", new String[]{"music", "no_network"});
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            loadFailView.setVisibility(View.VISIBLE);
            retryText.setVisibility(View.VISIBLE);
            contentText.setText(AppContext.getContext().getString(R.string.txt_load_failed));
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (loader != null) {
                loader.stop();
            }
        } else {
            // Rows are rebound when the fragment is shown again; adapter is null before the view
            // exists.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (loader != null) {
            loader.stop();
        }
    }

    /**
     * Null or empty input is returned as is; otherwise a new list keeps only the entries whose
     * fileName is non-empty. For example, three tracks where one lacks a file name give a list of
     * two.
     */
    private List<MusicEntity> filterValid(List<MusicEntity> musicEntities) {
        if (musicEntities == null || musicEntities.isEmpty()) {
            return musicEntities;
        }
        List<MusicEntity> models = new ArrayList<>();
        for (MusicEntity entity : musicEntities) {
            if (!TextUtils.isEmpty(entity.fileName)) {
                models.add(entity);
            }
        }
        return models;
    }

    private void initRecycler(View view) {
        adapter = new MusicItemAdapter(loader, AudioType.MUSIC);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView = view.findViewById(R.id.music_list_recyclerview);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onSuccess(BasePageResponse<MusicEntity> response) {
        // postValue hands the page's dataList to the main thread, where the observer filters it.
        musicListLiveData.postValue(response.dataList);
    }

    @Override
    public void onError(ApiException e) {
        errorLiveData.postValue(e);
    }
}
