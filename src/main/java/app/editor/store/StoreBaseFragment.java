/*
 * Generic store list. onViewCreated binds the views, observes two LiveData and starts the first
 * load. reloadData shows the progress bar and calls the subclass's registerListener, which fetches
 * with this fragment as the callback. onSuccess and onError post to the LiveData, so results reach
 * the views on the main thread. Success shows the list and logs one show event per item. Failure
 * shows the retry view and a toast. A resource picked in onItemClick is handed to the adapter on
 * the next onResume.
 */
package app.editor.store;

import androidx.lifecycle.MutableLiveData;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.listener.ItemClickListener;
import app.editor.util.DimenUtils;
import app.editor.util.ToastUtils;
import com.syrovio.editor.editor.ui.wiget.ListSpacingItemDecoration;
import app.http.ApiException;
import app.http.ResultCallback;
import app.statistics.StatisticsManager;
import app.store.BaseResourceAdapter;
import app.ui.BaseFragment;
import app.ui.BasePresenter;

import com.syrovio.editor.editor.database.entity.resource.BaseResource;
import com.syrovio.editor.editor.http.model.BasePageResponse;
import com.trailblazer.supercut.R;

import java.util.List;

public abstract class StoreBaseFragment<T extends BaseResource> extends BaseFragment implements ItemClickListener<T>, ResultCallback<BasePageResponse<T>> {
    public BaseResourceAdapter<T> adapter;
    public ProgressBar progressBar;
    public RecyclerView recyclerView;

    public View loadFailView;

    /**
     * postValue can be called from any thread, and the observers run on the main thread. If
     * several values are posted before the main thread runs, only the last one is delivered.
     */
    public MutableLiveData<List<T>> resourceLiveData = new MutableLiveData<>();
    public MutableLiveData<Exception> errorLiveData = new MutableLiveData<>();
    public T selectedResource;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_store;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onViewCreated(View root, Bundle arguments, Bundle savedInstanceState) {
        progressBar = root.findViewById(R.id.progress);
        loadFailView = root.findViewById(R.id.view_loading_fail);
        // Retry calls reloadData, which puts the progress bar back and starts the fetch again.
        root.findViewById(R.id.tv_retry).setOnClickListener(v -> reloadData());
        recyclerView = root.findViewById(R.id.rv_store);
        int spacing = DimenUtils.dpToPx(getContext(), 16.0F);
        recyclerView.addItemDecoration(new ListSpacingItemDecoration(RecyclerView.VERTICAL, 0, spacing, 0));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        // Observing with the fragment as owner means a result posted while the fragment is stopped
        // is delivered once it starts again.
        resourceLiveData.observe(this, list -> {
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            loadFailView.setVisibility(View.GONE);
            // The list comes straight from response.dataList and may be null. trackResourceShow
            // then logs nothing.
            adapter.setItems(list);
            trackResourceShow(list);
        });
        errorLiveData.observe(this, e -> {
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            loadFailView.setVisibility(View.VISIBLE);
            ToastUtils.showToast(R.string.network_loading_error);
        });
        // Clicks reach the subclass's onItemClick, which sets selectedResource.
        adapter.setOnItemClickListener(this);
        reloadData();
    }

    /**
     * This must only run after onViewCreated has bound progressBar, recyclerView and loadFailView.
     */
    public final void reloadData() {
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        loadFailView.setVisibility(View.GONE);
        registerListener();
    }

    public abstract BaseResourceAdapter<T> createAdapter();

    public abstract void registerListener();

    @Override
    public void onResume() {
        super.onResume();
        // The selection is applied once and then cleared, so later resumes do not re-apply it.
        if (selectedResource != null) {
            selectResource(selectedResource);
            selectedResource = null;
        }
    }

    public void trackResourceShow(List<T> list) {
        if (list != null) {
            for (T resource : list) {
                // One event per item, so a page of 20 resources sends 20 show events named by
                // getShowEventName().
                StatisticsManager.getInstance().sendNormalEx1("store", getShowEventName(), String.valueOf(resource.id));
            }
        }
    }

    public void selectResource(T entity) {
        adapter.onResourceChanged(entity);
    }

    public abstract String getShowEventName();

    @Override
    public void onSuccess(BasePageResponse<T> response) {
        // The callback may arrive on any thread. postValue hands the list to the main-thread
        // observer above.
        resourceLiveData.postValue(response.dataList);
    }

    @Override
    public void onError(ApiException ex) {
        // The error goes through its own LiveData, so the fail view and toast appear on the main
        // thread.
        errorLiveData.postValue(ex);
    }

}
