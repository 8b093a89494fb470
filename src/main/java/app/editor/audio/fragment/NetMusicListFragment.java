/*
 * Shows a list of sound effects for one category, requested through MusicManager. The fragment
 * itself is the result callback: onSuccess and onError post into two LiveData holders, and the
 * observers registered in initViews switch between the progress bar, the list and the failure
 * view. One AudioPlaybackController is shared with the adapter for previews, and it is stopped on
 * refresh, when the fragment is hidden and on stop.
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

import app.core.AppContext;
import app.editor.adapter.MusicEffectAdapter;
import app.editor.base.EditBaseFragment;
import app.editor.media.AudioPlaybackController;
import app.http.ApiException;
import app.http.ResultCallback;
import app.resource.MusicManager;

import androidx.lifecycle.MutableLiveData;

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

/**
 * 配乐
 */
public class NetMusicListFragment extends EditBaseFragment implements ResultCallback<BasePageResponse<MusicEntity>> {
    /**
     * 列表
     */
    public RecyclerView recyclerView;
    /**
     * 适配器
     */
    public MusicEffectAdapter musicAdapter;
    /**
     * 音频加载器
     */
    public AudioPlaybackController musicLoader = new AudioPlaybackController(AudioPlaybackController.AudioType2.Effect);
    /**
     * 音乐列表数据
     */
    public MutableLiveData<List<MusicEntity>> musicListData = new MutableLiveData<>();
    /**
     * 错误数据
     */
    public MutableLiveData<Exception> errorData = new MutableLiveData<>();
    /**
     * 加载失败视图
     */
    public View loadFailView;
    /**
     * 内容文本
     */
    public TextView contentText;
    /**
     * 重试按钮
     */
    public TextView retryButton;
    /**
     * 当前类型
     */
    public String category;
    /**
     * 进度条
     */
    public ProgressBar progressBar;

    /**
     * 读取参数
     */
    public final void readArguments() {
        Bundle arguments = getArguments();
        // Without a category argument the field stays null, and it is still put into the request
        // filter.
        if (arguments != null) {
            if (arguments.containsKey("category")) {
                category = arguments.getString("category");
            }
        }
    }

    @Override
    public void requestRefresh() {
        super.requestRefresh();
        // Any preview started from the list is stopped as part of the refresh.
        if (musicLoader != null) {
            musicLoader.stop();
        }
    }

    /**
     * 请求音乐
     */
    public final void requestMusic() {
        // The filter map is serialized with org.json and the text is parsed back into a Gson
        // JsonObject. The response arrives in this fragment's onSuccess or onError.
        Map<String, Object> mapFilter = new HashMap<>();
        mapFilter.put("category", category);
        MusicManager.getInstance().fetchSoundEffectList(this,
                (JsonObject) new JsonParser().parse(new JSONObject(mapFilter).toString()));
    }

    /**
     * 显示加载
     */
    public final void showLoading() {
        // Shows only the progress bar and sends a new request. The retry button calls this too, so
        // each retry sends a fresh request.
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        loadFailView.setVisibility(View.GONE);
        requestMusic();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_ve_net_music_list_layout, container, false);

        // readArguments must run before showLoading, because the request uses category.
        readArguments();
        initViews(view);
        showLoading();
        return view;
    }

    /**
     * 初始化视图
     *
     * @param view 整个布局
     */
    public final void initViews(View view) {
        loadFailView = view.findViewById(R.id.view_loading_fail);
        contentText = view.findViewById(R.id.tv_content);
        retryButton = view.findViewById(R.id.tv_retry);
        // Retry is visible only after a request error; the empty-result state hides it.
        loadFailView.findViewById(R.id.tv_retry).setOnClickListener(v -> showLoading());

        progressBar = view.findViewById(R.id.progress);

        initRecyclerView(view);

        // A null or empty list after filtering shows the failure view with the empty text and no
        // retry button. Otherwise the list is shown with the filtered data.
        musicListData.observe(this, list -> {
            List<MusicEntity> data = filterValidMusic(list);
            if (data == null || data.isEmpty()) {
                progressBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                loadFailView.setVisibility(View.VISIBLE);
                contentText.setText(AppContext.getContext().getString(R.string.txt_load_empty));
                retryButton.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                loadFailView.setVisibility(View.GONE);
                musicAdapter.setEntities(data);
            }
        });

        // Any error shows the failure view with retry enabled; the exception itself is not
        // displayed.
        errorData.observe(this, exception -> {
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            loadFailView.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.VISIBLE);
            contentText.setText(AppContext.getContext().getString(R.string.txt_load_failed));
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding stops the preview, and showing again rebinds every row of the adapter.
        if (hidden) {
            if (musicLoader != null) {
                musicLoader.stop();
            }
        } else {
            if (musicAdapter != null) {
                musicAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Preview playback is also stopped whenever the fragment stops.
        if (musicLoader != null) {
            musicLoader.stop();
        }
    }

    /**
     * 过滤掉没有文件名的音乐
     *
     * @param list 上层数据
     */
    public final List<MusicEntity> filterValidMusic(List<MusicEntity> list) {
        // Null and empty input are returned unchanged, and the observer treats both as empty.
        if (list == null || list.isEmpty()) {
            return list;
        }

        // Builds a new list keeping only entries with a non-empty fileName, so three entries with
        // one blank fileName give two. If all are blank, the result is empty and the empty state
        // is shown.
        List<MusicEntity> result = new ArrayList<>();
        for (MusicEntity bean : list) {
            if (TextUtils.isEmpty(bean.fileName)) {
                continue;
            }

            result.add(bean);
        }

        return result;
    }

    /**
     * 初始化音乐列表
     */
    public final void initRecyclerView(View view) {
        // The adapter gets the same controller that the fragment stops, so stopping it ends
        // previews started from the rows.
        musicAdapter = new MusicEffectAdapter(musicLoader, AudioType.EFFECT);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView = view.findViewById(R.id.music_list_recyclerview);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(musicAdapter);
    }

    @Override
    public void onSuccess(BasePageResponse<MusicEntity> response) {
        // postValue may be called from any thread and delivers the value to the observers on the
        // main thread. If several values are posted before delivery, only the last one is seen.
        musicListData.postValue(response.dataList);
    }

    @Override
    public void onError(ApiException e) {
        // Errors take the same LiveData path, so the failure view is also updated on the main
        // thread.
        errorData.postValue(e);
    }
}
