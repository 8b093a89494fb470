/*
 * Abstract detail screen for one downloadable resource of type T. The resource either comes
 * straight from the extras through parseResource, or is fetched by the KEY_ID extra through
 * loadResource. Both paths end in resourceManager, whose observer (this activity) swaps the
 * loading views for content and sets the download button's state. Subclasses supply parsing,
 * loading, the downloaded check and startDownload. Download progress returns through
 * onDownloadStart and onFinish, which show and hide a non-cancelable dialog.
 */
package com.syrovio.editor.editor.ui.activity;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.ui.BasePresenter;
import app.download.DownloadListener;
import app.download.DownloadZipResult;
import app.http.ApiException;
import app.http.ResultCallback;
import app.editor.util.DimenUtils;
import app.editor.util.ToastUtils;

import com.syrovio.editor.editor.base.BaseActivity;
import com.syrovio.editor.editor.database.entity.resource.BaseResource;
import com.syrovio.editor.editor.ui.dialog.CustomLoadingDialog;
import com.trailblazer.supercut.R;
import app.log.Logger2;

public abstract class ResourceDetailActivity<T extends BaseResource> extends BaseActivity
        implements DownloadListener<T>, Observer<T>, ResultCallback<T> {

    /**
     * Holds the shown resource and stays null until one is parsed or loaded. It is set with
     * setValue on the main thread and with postValue from onSuccess, which may be called from a
     * background thread.
     */
    public MutableLiveData<T> resourceManager;
    /**
     * -1 means no id was supplied.
     */
    public long resourceId = -1L;
    public TextView numberView;
    public TextView downloadButton;
    public ImageView coverView;

    public CustomLoadingDialog loadingDialog;
    public ProgressBar progressBar;
    public View loadFailView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_store_detail;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onContentCreated(View rootView, Bundle extras, Bundle savedInstanceState) {
        resourceManager = new MutableLiveData<>();
        setupToolbar(true, getString(R.string.loading));
        // With this activity as both owner and observer, onChanged is delivered only while the
        // activity is started.
        resourceManager.observe(this, this);

        downloadButton = findViewById(R.id.tv_download);
        numberView = findViewById(R.id.tv_num);
        coverView = findViewById(R.id.iv_cover);

        downloadButton = findViewById(R.id.tv_download);
        numberView = findViewById(R.id.tv_num);
        coverView = findViewById(R.id.iv_cover);
        progressBar = findViewById(R.id.progress);
        loadFailView = findViewById(R.id.view_loading_fail);

        // extras may be null here, so parseResource must accept null.
        T resource = parseResource(extras);
        if (extras != null) {
            resourceId = extras.getLong("KEY_ID", -1L);
        }
        // With neither a resource nor an id there is nothing to show, so the screen closes.
        if (resource == null && resourceId < 0) {
            Logger2.logError("entity is null");
            finish();
            return;
        }

        // A parsed resource wins; the id starts a load only when parsing gave nothing.
        if (resource != null) {
            resourceManager.setValue(resource);
        } else if (resourceId >= 0) {
            showLoadingState();
        }

        downloadButton.setOnClickListener(v -> {
            // A tap starts a download only when the subclass reports the resource as not yet
            // downloaded; otherwise it does nothing.
            if (!isDownloaded(resourceManager.getValue())) {
                startDownload();
            }
        });
    }

    @Override
    public void onSuccess(T data) {
        resourceManager.postValue(data);
    }

    @Override
    public void onChanged(T entity) {
        // Ignores a null value and reads the stored value rather than the argument.
        if (resourceManager.getValue() == null) {
            return;
        }
        loadFailView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        downloadButton.setVisibility(View.VISIBLE);
        coverView.setVisibility(View.VISIBLE);
        numberView.setVisibility(View.VISIBLE);

        updateDownloadButton();
    }

    @Override
    public void onFinish(DownloadZipResult<T> result) {
        // On both success and failure the dialog is closed and the button refreshed;
        // result.exception decides the toast.
        hideLoadingDialog();
        updateDownloadButton();
        if (result.exception == null) {
            ToastUtils.showToast(R.string.download_success);
        } else {
            ToastUtils.showToast(R.string.download_failed);
        }
    }

    @Override
    public void onProgress(int progress) {

    }

    public abstract T parseResource(Bundle args);

    public abstract boolean isDownloaded(T data);

    public abstract void loadResource();

    /**
     * Hides all content, shows the spinner, then starts loadResource. Its outcome arrives in
     * onSuccess or onError.
     */
    public void showLoadingState() {
        downloadButton.setVisibility(View.GONE);
        loadFailView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        coverView.setVisibility(View.GONE);
        numberView.setVisibility(View.GONE);

        loadResource();
    }

    public void updateDownloadButton() {
        // A downloaded resource shows only a check icon with no padding. Otherwise the button
        // shows the free label with an 8dp gap after its icon.
        if (isDownloaded(resourceManager.getValue())) {
            downloadButton.setText("");
            downloadButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_ok_green, 0, 0, 0);
            downloadButton.setCompoundDrawablePadding(0);
        } else {
            downloadButton.setText(R.string.txt_free);
            downloadButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_black_download, 0, 0, 0);
            downloadButton.setCompoundDrawablePadding(DimenUtils.dpToPx(this, 8.0F));
        }
    }

    @Override
    public void onError(ApiException exception) {
        // Leaves only the failure view visible.
        loadFailView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        downloadButton.setVisibility(View.GONE);
        coverView.setVisibility(View.GONE);
        numberView.setVisibility(View.GONE);
    }

    @Override
    public void onDownloadStart() {
        showDownloadingDialog();
    }

    public abstract void startDownload();

    public void showDownloadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new CustomLoadingDialog(this);
            loadingDialog.setMessage(R.string.txt_downloading);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    public String getSource() {
        String source = getIntent().getStringExtra("KEY_SOURCE");
        // Falls back to "store" when the extra is missing or empty.
        return TextUtils.isEmpty(source) ? "store" : source;
    }

    public void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

}
