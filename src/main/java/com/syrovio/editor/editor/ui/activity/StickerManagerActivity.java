/*
 * Lists imported stickers from stickerImportDao in a four-column grid and lets the user tick items
 * and delete them. The list is driven only by the observed loadAll query. Every emission replaces
 * the shared stickers list, drops any selection and resets the toolbar delete button. Ticking
 * items enables that button, and deleteSelected logs the action and removes the ticked rows
 * through DatabaseManager.
 */
package com.syrovio.editor.editor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.BasePresenter;
import app.editor.adapter.StickerImportAdapter;
import app.editor.util.DimenUtils;
import app.statistics.StatisticsManager;
import app.editor.listener.ItemCheckListener;
import com.syrovio.editor.editor.ui.wiget.GridSpacingDecoration;

import com.syrovio.editor.editor.base.BaseActivity;
import com.syrovio.editor.editor.database.DatabaseManager;
import com.syrovio.editor.editor.database.entity.StickerImportEntity;
import com.trailblazer.supercut.R;

import java.util.ArrayList;
import java.util.List;

public class StickerManagerActivity extends BaseActivity implements ItemCheckListener<StickerImportEntity> {

    /**
     * The same list instance is passed to the adapter; updateStickers changes it in place rather
     * than reassigning it.
     */
    public List<StickerImportEntity> stickers = new ArrayList<>();
    public StickerImportAdapter adapter;
    public RecyclerView recyclerView;

    public ImageButton deleteButton;
    /**
     * Launch category from key_type, used as the statistics category in deleteSelected.
     */
    public String type;

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sticker_manager;
    }

    public final void setupDeleteButton() {
        // The delete button lives in the toolbar and starts disabled until something is ticked.
        deleteButton = setupToolbar(true, getString(R.string.txt_manager)).findViewById(R.id.toolbar_setting_button);

        //设置删除按钮
        deleteButton.setImageResource(R.drawable.selector_sticker_delete);
        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setEnabled(false);
        deleteButton.setOnClickListener(view -> deleteSelected());
    }

    public static void start(Context context, String type) {
        Intent starter = new Intent(context, StickerManagerActivity.class);
        starter.putExtra("key_type", type);
        context.startActivity(starter);
    }

    @Override
    public void onContentCreated(View view, Bundle extras, Bundle savedInstanceState) {
        // Must run before the observer is attached, since updateStickers enables or disables
        // deleteButton.
        setupDeleteButton();

        recyclerView = view.findViewById(R.id.rv_import_sticker_manager);

        // Four columns with 8dp gaps; the decoration's column count must match the
        // GridLayoutManager span of 4.
        recyclerView.addItemDecoration(new GridSpacingDecoration(4, DimenUtils.dpToPx(this, 8.f),
                false));
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));

        adapter = new StickerImportAdapter(this, stickers);
        adapter.setItemListener(this);
        recyclerView.setAdapter(adapter);
        // The observer is tied to this activity's lifecycle, so updates stop once it is destroyed.
        DatabaseManager.getInstance().getAppDatabase().stickerImportDao().loadAll().observe(this, this::updateStickers);

        type = getIntent().getStringExtra("key_type");
    }

    @Override
    public void onItemChecked(int position, StickerImportEntity entity,
                              View itemView, boolean checked) {
        deleteButton.setEnabled(!adapter.getSelectedEntities().isEmpty());
    }

    public final void updateStickers(List<StickerImportEntity> stickerEntities) {
        stickers.clear();
        // Selection is cleared before the new rows go in, so ticks from the old list cannot land
        // on different stickers.
        adapter.clearSelection();
        stickers.addAll(stickerEntities);
        adapter.notifyDataSetChanged();
        deleteButton.setEnabled(!adapter.getSelectedEntities().isEmpty());
    }

    public final void deleteSelected() {
        // A "video" type sends one event with two extras; any other type, null included, sends
        // sticker_import_delete under that type.
        if ("video".equals(type)) {
            StatisticsManager.getInstance().sendNormalExtras(type, "sticker_click", new String[]{"files_click", "manage_delete_done"});
        } else {
            StatisticsManager.getInstance().sendNormal(type, "sticker_import_delete");
        }
        StickerImportEntity[] deletedEntities = adapter.getSelectedEntities().toArray(new StickerImportEntity[]{});
        // The stickers list is not edited here; the grid changes only through updateStickers.
        DatabaseManager.getInstance().delete(deletedEntities);
    }
}
