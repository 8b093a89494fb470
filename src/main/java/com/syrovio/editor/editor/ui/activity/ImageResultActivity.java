/*
 * Shows a saved image and a horizontal row of share targets below it. start puts the path and a
 * type number into extras. onContentCreated reads them back, loads the image with Glide and logs a
 * show event. Type 2 is logged as "photo_result" and type 1 as "collage_result". Taps on targets
 * are debounced through lastClickTime and then sent to the matching ShareUtils call.
 */
package com.syrovio.editor.editor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.BasePresenter;
import app.editor.model.ShareTarget;
import app.editor.listener.ItemClickListener;
import com.syrovio.editor.editor.ui.wiget.ListSpacingItemDecoration;
import app.editor.util.DimenUtils;
import app.editor.util.PackageUtils;
import app.editor.util.ShareUtils;
import app.editor.util.ToastUtils;
import app.statistics.StatisticsManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.syrovio.editor.editor.base.BaseActivity;
import com.syrovio.editor.editor.ui.adapter.ShareItemAdapter;
import com.trailblazer.supercut.R;
import com.bumptech.glide.Glide;

public class ImageResultActivity extends BaseActivity implements ItemClickListener<ShareTarget> {

    /**
     * Stays 0 when no extras arrive. Neither the show event nor the home event is logged for 0,
     * and share clicks are then logged as "collage_result".
     */
    public int resultType;
    public String resultPath;
    /**
     * Time of the last tap on a share item, whether it was accepted or dropped. Only onItemClick
     * reads and writes it.
     */
    public long lastClickTime = 0L;

    public static void start(Context context, String resultPath, int type) {
        Intent intent = new Intent(context, ImageResultActivity.class);
        intent.putExtra("key_image_result", resultPath);
        intent.putExtra("key_image_result_type", type);
        context.startActivity(intent);
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_result;
    }

    @Override
    public ViewGroup setupToolbar(boolean backEnable, CharSequence title) {
        ViewGroup toolbarView = (ViewGroup) super.setupToolbar(backEnable, title);
        ImageButton saveButton = toolbarView.findViewById(R.id.toolbar_setting_button);

        saveButton.setVisibility(View.VISIBLE);
        saveButton.setImageResource(R.drawable.icon_home);
        // The home button logs an event only for types 1 and 2, but it starts MainActivity for any
        // type.
        saveButton.setOnClickListener(v -> {
            if (resultType == 2) {
                StatisticsManager.getInstance().sendNormal("photo_result", "home_click");
            } else if (resultType == 1) {
                StatisticsManager.getInstance().sendNormal("collage_result", "home_click");
            }
            MainActivity.start(this);
        });
        return toolbarView;
    }

    @Override
    public void onContentCreated(View rootView, Bundle extras, Bundle savedInstanceState) {
        setupToolbar(true, getString(R.string.txt_save));
        RecyclerView shareList = findViewById(R.id.rv_share);
        ShareItemAdapter shareAdapter = new ShareItemAdapter(this);
        shareList.setAdapter(shareAdapter);

        shareList.addItemDecoration(new ListSpacingItemDecoration(0,
                DimenUtils.dpToPx(this, 24.0F),
                DimenUtils.dpToPx(this, 24.0F),
                DimenUtils.dpToPx(this, 24.0F)));
        shareList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        shareAdapter.setListener(this);

        // Type and path are read from the extras only when they are present. Otherwise they
        // keep their defaults of 0 and null.
        if (extras != null) {
            resultType = extras.getInt("key_image_result_type");
            resultPath = extras.getString("key_image_result");
        }
        ImageView resultView = rootView.findViewById(R.id.iv_result);
        // The image is cached on disk but not in memory, so a reload reads it from the disk cache
        // or the file.
        Glide.with(this)
                .load(resultPath)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .into(resultView);

        if (resultType == 2) {
            StatisticsManager.getInstance().sendNormal("photo_result", "show");
        } else if (resultType == 1) {
            StatisticsManager.getInstance().sendNormal("collage_result", "show");
        }
    }

    @Override
    public void onItemClick(int pos, ShareTarget shareTarget, View view) {
        // A tap less than 300 ms after the previous one is dropped, and its time still becomes the
        // new reference. For example, taps at 0, 200 and 450 ms: 0 is accepted, 200 is dropped and
        // resets the time, and 450 is only 250 ms later, so it is dropped too.
        if (System.currentTimeMillis() - lastClickTime < 300) {
            lastClickTime = System.currentTimeMillis();
            return;
        } else {
            lastClickTime = System.currentTimeMillis();
        }
        // Every type other than 2 is logged as "collage_result".
        String statName = resultType == 2 ? "photo_result" : "collage_result";
        if (shareTarget == ShareTarget.MORE) {
            StatisticsManager.getInstance().sendNormalEx1(statName, "share_click", "more");
            ShareUtils.share(this, resultPath, "image/*");
        } else if (shareTarget == ShareTarget.EMAIL) {
            StatisticsManager.getInstance().sendNormalEx1(statName, "share_click", "email");
            ShareUtils.shareByEmail(this, resultPath, "image/*");
        } else {
            // A target that needs a specific app is checked first. If the app is missing, a toast
            // shows the target's label and nothing is logged or shared.
            if (!PackageUtils.isAppInstalled(shareTarget.packageName)) {
                ToastUtils.showToast(getString(R.string.app_not_installed, shareTarget.label));
                return;
            }
            StatisticsManager.getInstance().sendNormalEx1(statName, "share_click", shareTarget.packageName);
            ShareUtils.shareTo(this, resultPath, shareTarget.packageName, "image/*");
        }
    }
}
