/*
 * Lets the user browse directories and choose one as the base directory kept by StoragePaths. Each
 * loadFolder runs a FileListTask on the AsyncTask thread pool; its callback passes the listing to
 * showFolder, which sets elements and currentPath, and refreshList then rebinds the adapter and
 * may restore a saved scroll offset. Scroll positions are stored per path in scrollStates when
 * entering a subdirectory and restored when going back up. Back moves up one level until
 * currentPath is "/" or rootPath, and only then closes the screen. onContentCreated first reads
 * saved state, then fills in any empty paths, builds the views and loads the listing.
 */
package com.syrovio.editor.editor.ui.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.BasePresenter;
import app.folder.FileListTask;
import app.folder.LoadCallback;
import app.folder.FolderAdapter;
import app.editor.util.PathUtils;
import app.storage.StoragePaths;

import com.syrovio.editor.editor.base.BaseActivity;
import com.syrovio.editor.editor.ui.adapter.folder.FileParcelable;
import com.syrovio.editor.editor.ui.adapter.folder.LayoutElementParcelable;
import com.trailblazer.supercut.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ChooseFolderActivity extends BaseActivity implements View.OnClickListener, FolderAdapter.OnItemClickListener {
    // Views
    public RecyclerView recyclerView;
    public FolderAdapter adapter;
    // List
    public ArrayList<LayoutElementParcelable> elements;
    public LinearLayoutManager layoutManager;
    /**
     * Empty until onContentCreated fills it; afterwards it changes only when a listing arrives
     * through showFolder, so it names the directory on screen, not one still loading.
     */
    public String currentPath = ""; // current directory we're viewing
    public String rootPath = ""; // Root directory
    /**
     * Keyed by directory path; each bundle holds the "index" and "top" values written by
     * saveScrollPosition.
     */
    public HashMap<String, Bundle> scrollStates = new HashMap<>();
    public TextView titleView;
    /**
     * Reset to 0 by each loadFolder and incremented once per onFolderFound callback from the task.
     */
    public int folderCount;
    public TextView empty;

    /**
     * Records the first visible adapter position and the pixel top of the first child so
     * scrollToPositionWithOffset can return to it; for example index 12 with top -40 means item 12
     * sits 40 px above the list's top edge.
     */
    public void saveScrollPosition() {
        int currentPosition = 0;
        View topView = recyclerView.getChildAt(0);
        if (null != topView) {
            currentPosition = topView.getTop();
        }
        int index = layoutManager.findFirstVisibleItemPosition();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putInt("top", currentPosition);
        scrollStates.put(currentPath, bundle);
    }

    /**
     * 返回上一级
     *
     * @return true 已经到达最上级; false 还可以继续返回上一层
     */
    public final boolean navigateUp() {
        FileParcelable current = new FileParcelable(this.currentPath);
        // Returning true tells onBackPressed to close the screen; the comparison is plain string
        // equality, so "/a/b" and "/a/b/" count as different paths.
        if (currentPath.equals("/") || currentPath.equals(rootPath)) {
            return true;
        }
        // The title shows the parent path, except that when the parent equals rootPath the
        // absolute form of rootPath is shown.
        String title1 = current.getParent();
        if (current.getParent().equals(rootPath)) {
            title1 = new File(rootPath).getAbsolutePath();
        }

        titleView.setText(title1);
        // restorePosition is true so the parent list returns to where it was when the user entered
        // the child; the title updates before the listing arrives.
        this.loadFolder(current.getParent(), true);
        return false;
    }

    public final void initViews() {
        empty = (TextView) findViewById(R.id.empty_view);
        empty.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText(currentPath);
        ((ImageButton) findViewById(R.id.toolbar_quit)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.toolbar_apply)).setOnClickListener(this);

        this.recyclerView = (RecyclerView) findViewById(R.id.recycle_list);
        this.layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        this.recyclerView.setLayoutManager(layoutManager);
    }

    public FileListTask loadTask;

    public void loadFolder(final String path, final boolean restorePosition) {
        // Cancels a listing that is still running so that quick taps leave one active task.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }

        folderCount = 0;
        loadTask = new FileListTask(this, path, new LoadCallback<ArrayList<LayoutElementParcelable>>() {
            @Override
            public void onResult(ArrayList<LayoutElementParcelable> data) {
                // A null result is ignored, leaving the previous directory, its list and
                // currentPath in place.
                if (data != null) {
                    showFolder(data, restorePosition, path);
                }
            }

            @Override
            public void onFolderFound() {
                folderCount++;
            }
        });
        // THREAD_POOL_EXECUTOR runs the task in parallel rather than queuing it behind other
        // AsyncTasks on the serial default executor.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onBackPressed() {
        // navigateUp returns false after it starts loading the parent, which consumes the back
        // press; only at the top does the screen close.
        if (!navigateUp()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.toolbar_quit) {
            finish();
        } else if (id == R.id.toolbar_apply) {
            // Apply stores the directory currently shown, skipping an empty path, while quit
            // closes without storing anything.
            if (!TextUtils.isEmpty(currentPath)) {
                StoragePaths.getInstance().setBaseDir(currentPath);
            }
            finish();
        } else if (id == R.id.empty_view) {
            // The return value is ignored, so at the top level tapping the empty view does
            // nothing.
            navigateUp();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        // Called directly from onContentCreated, where savedInstanceState is null on a first
        // launch and persistentState is always null.
        if (null == savedInstanceState) {
            return;
        }
        Bundle position = new Bundle();
        String fullFilePath = savedInstanceState.getString("current_path");
        // The list, the path and the count are restored only when a path was saved.
        if (null != fullFilePath) {
            position.putInt("list_index", savedInstanceState.getInt("list_index"));
            position.putInt("list_top", savedInstanceState.getInt("list_top"));
            this.scrollStates.put(fullFilePath, position);
            this.elements = savedInstanceState.getParcelableArrayList("list_element");
            this.currentPath = fullFilePath;
            this.folderCount = savedInstanceState.getInt("folder_count", 0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // recyclerView and layoutManager are both assigned in initViews, so a non-null list also
        // means the layout manager exists.
        if (recyclerView != null) {
            // Put list state properties in bundle
            int position = 0;
            View v = recyclerView.getChildAt(0);
            if (null != v) {
                position = v.getTop();
            }
            outState.putInt("list_index", layoutManager.findFirstVisibleItemPosition());
            outState.putInt("list_top", position);
        }
        // Save directory entries
        outState.putParcelableArrayList("list_element", this.elements);
        outState.putString("current_path", currentPath);
        outState.putInt("folder_count", this.folderCount);
    }

    public void showFolder(ArrayList<LayoutElementParcelable> data, boolean restorePosition, String path) {
        if (data != null) {
            this.elements = data;
            this.currentPath = path;
            refreshList(restorePosition);
        }
    }

    /**
     * 刷新列表
     *
     * @param restorePosition 是否跳转到上一次的位置
     */
    public void refreshList(boolean restorePosition) {
        // The adapter is built once with the click listener and afterwards only has its items
        // replaced.
        if (null == this.adapter) {
            this.adapter = new FolderAdapter(this.elements);
            this.adapter.setOnItemClickListener(this);
        } else {
            this.adapter.setItems(this.elements);
        }
        this.recyclerView.setAdapter(this.adapter);
        // The saved offset is applied only when asked for and when this path has an entry;
        // otherwise the list keeps whatever position setAdapter leaves.
        if (restorePosition && this.scrollStates.containsKey(currentPath)) {
            Bundle mSavedState = scrollStates.get(currentPath);
            int index = mSavedState.getInt("index");
            int top = mSavedState.getInt("top");
            this.layoutManager.scrollToPositionWithOffset(index, top);
        }
        // Stops any fling still running from the previous directory so it does not move the new
        // list.
        recyclerView.stopScroll();
    }

    @Override
    public void onItemClick(int position, LayoutElementParcelable item) {
        // Files are ignored; for a directory, the scroll position is saved under the old
        // currentPath before the load replaces it.
        if (item.isDirectory) {
            saveScrollPosition();
            this.loadFolder(item.getPath(), false);
            this.titleView.setText(item.getPath());
        }
    }

    @Override
    public void onContentCreated(View contentView, Bundle extras, Bundle savedInstanceState) {
        // Saved state is read first so a restored currentPath wins; the defaults below fill only
        // empty values, and rootPath, which is never saved, always comes from PathUtils.
        onRestoreInstanceState(savedInstanceState, null);
        if (android.text.TextUtils.isEmpty(rootPath)) {
            rootPath = PathUtils.getRootPath();
        }
        if (android.text.TextUtils.isEmpty(currentPath)) {
            currentPath = StoragePaths.getInstance().getBaseDir();
        }
        // initViews sets the title from currentPath, so it must run after currentPath has been
        // resolved.
        this.initViews();
        this.loadFolder(currentPath, false);
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_folder;
    }
}
