/*
 * Home screen: three feature buttons (collage 1001, video 1002, photo 1003) pass a
 * storage-permission check before opening a media picker, and the picker result is routed in
 * onActivityResult to the matching editor by result code 110, 120 or 130. The request-code flow
 * runs checkStoragePermissions, then launchFeature directly or requestStoragePermissions, then
 * onRequestPermissionsResult, which ends in launchFeature or, on permanent denial, the app
 * settings page. A draft button and popup follow DraftManager's recent-drafts LiveData. A
 * horizontal recommendation row is filled first from the list cached in AppPrefs, then from a
 * network load started in onResume and guarded by recommendState.
 */
package com.syrovio.editor.editor.ui.activity;

import androidx.lifecycle.MutableLiveData;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.http.ApiException;
import app.http.AppService;
import app.http.ResultCallback;
import app.editor.audio.AudioRecorder;
import app.editor.draft.DraftManager;
import app.statistics.CacheReporter;
import app.statistics.StatisticsManager;
import app.ui.BasePresenter;
import app.editor.adapter.HomeRecommendAdapter;
import app.editor.lib.core.ui.widget.VideoDraftPopup;
import com.syrovio.editor.editor.ui.wiget.ListSpacingItemDecoration;
import app.editor.util.AssetCopier;
import app.editor.util.DimenUtils;
import app.editor.util.MediaPickerLauncher;
import app.editor.util.PermissionUtils;
import app.editor.util.ToastUtils;
import app.threadpool.GlobalPool;
import app.prefs.AppPrefs;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.internal.entity.Item;

import com.syrovio.editor.editor.base.BaseActivity;
import com.syrovio.editor.editor.model.HomeRecommendModel;
import com.syrovio.editor.editor.ui.activity.videoeditor.VEDraftBoxActivity;
import com.syrovio.editor.editor.ui.activity.videoeditor.VideoEditorActivity;
import com.trailblazer.supercut.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own ResultCallback, so AppService.loadHomeRecommend(this) reports back
 * through onSuccess and onError.
 */
public class MainActivity extends BaseActivity implements ResultCallback<List<HomeRecommendModel>> {

    public ImageView draftButton;//草稿按钮

    /**
     * Time of the press that showed the exit toast; starting at 0 makes the first back press show
     * the toast instead of leaving.
     */
    public long lastBackPressTime = 0;//处理最后一次按下返回键的时间

    /**
     * Set in onContentCreated and refreshed by the drafts observer; launchFeature reads it to
     * choose between the draft popup and the video picker.
     */
    public boolean hasDraft;

    public HomeRecommendAdapter materialAdapter;//首页推荐区域adapter数据
    /**
     * Rebuilt on every check on API 23 and above and read by requestStoragePermissions; it stays
     * null below API 23.
     */
    public List<String> missingPermissions;//没有得到权限


    /**
     * Observed in onContentCreated, seeded there with the cached list, then updated from onSuccess
     * with postValue, which also works off the main thread.
     */
    public MutableLiveData<List<HomeRecommendModel>> recommendLiveData = new MutableLiveData<>();
    /**
     * 推荐数据加载状态：-1 未加载或加载失败，2 加载中，1 加载成功
     */
    public int recommendState = -1;

    /**
     * Built in onContentCreated at 158 by 268 dp, given drafts by the recent-drafts observer, and
     * shown anchored to draftButton from launchFeature.
     */
    public VideoDraftPopup draftPopup;

    /**
     * NEW_TASK with CLEAR_TASK wipes the current task so this screen becomes its only activity;
     * NEW_TASK also allows a non-activity context as caller.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public final void setTransparentStatusBar() {
        Window window = this.getWindow();
        int newUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE;        //SYSTEM_UI_FLAG_VISIBLE:表明StatusBar是可见的,并且不隐藏
        newUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;//SYSTEM_UI_FLAG_LAYOUT_STABLE:让View的边界更加稳定，即短暂地在顶部弹出来时View的Edges不会调整位置
        newUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;    // SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN: 内容延伸到状态栏下方
        window.getDecorView().setSystemUiVisibility(newUiVisibility);//实现了Android设置透明状态栏

        // From API 21 the window must draw system bar backgrounds itself, or setStatusBarColor has
        // no effect.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);//WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS: 当设置透明状态栏或透明导航栏时，window会调用该flag，也就是说如果只是想设置透明状态栏或透明导航栏，那么可以不去使用FLAG_TRANSLUCENT_STATUS和FLAG_TRANSLUCENT_NAVIGATION，而直接调用该FLAG即可。
            window.setStatusBarColor(Color.TRANSPARENT);//只有SDK>=21上才会有setStatusBarColor API
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTransparentStatusBar();//实现了Android设置透明状态栏
        super.onCreate(savedInstanceState);
        CacheReporter.getInstance().reportAppOpen("main");
    }


    @Override
    public void onContentCreated(View rootView, Bundle extras, Bundle savedInstanceState) {

        // Each feature button's request code is reused as the permission request code and as the
        // launchFeature selector, and getPermissionSourceName turns it into the statistics label.
        findViewById(R.id.iv_puzzle).setOnClickListener(v -> {
            StatisticsManager.getInstance().sendNormal("home", "collage_click");
            checkStoragePermissions(1001);//拼图功能
        });

        findViewById(R.id.iv_video_edit).setOnClickListener(v -> {
            StatisticsManager.getInstance().sendNormal("home", "video_click");
            checkStoragePermissions(1002);//视频编辑功能
        });

        findViewById(R.id.iv_photo_edit).setOnClickListener(v -> {
            StatisticsManager.getInstance().sendNormal("home", "photo_click");
            checkStoragePermissions(1003);//照片编辑
        });

        draftButton = (ImageView) findViewById(R.id.iv_video_draft);
        // Sets the initial visibility only; the recent-drafts observer further down keeps it
        // current.
        hasDraft = DraftManager.getInstance().hasDrafts();
        if (hasDraft) {
            StatisticsManager.getInstance().sendNormal("home", "draft_show");
        }
        draftButton.setVisibility(hasDraft ? View.VISIBLE : View.GONE);
        draftButton.setOnClickListener(v -> {
            StatisticsManager.getInstance().sendNormal("home", "draft_click");//草稿箱
            VEDraftBoxActivity.start(this);
        });

        findViewById(R.id.btn_setting).setOnClickListener(v -> {
            StatisticsManager.getInstance().sendNormal("home", "setting_click");
            startActivity(new Intent(MainActivity.this, SettingActivity.class));//跳到设置页面
        });

        findViewById(R.id.btn_vip).setOnClickListener(v -> startActivity(new Intent(MainActivity.this, StoreActivity.class)));//跳到商店界面

        findViewById(R.id.tv_all).setOnClickListener(v -> {
            StatisticsManager.getInstance().sendNormal("home", "sell_all_click");
            startActivity(new Intent(MainActivity.this, StoreActivity.class));
        });

        RecyclerView rvRecommendView = (RecyclerView) findViewById(R.id.rv_recommend_materials);//推荐模块
        rvRecommendView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));//横向排列
        rvRecommendView.addItemDecoration(new ListSpacingItemDecoration(0, DimenUtils.dpToPx(this, 8f), 0, 0));//间隔
        // Starts with no items; the recommendLiveData observer supplies them.
        materialAdapter = new HomeRecommendAdapter(this, null);
        rvRecommendView.setAdapter(materialAdapter);//设置adapter
        recommendLiveData.observe(this, homeRecommendModels -> materialAdapter.setItems(homeRecommendModels));//liveData订阅
        // The observer is registered first, so this cached list reaches the adapter right away,
        // before the network load finishes.
        recommendLiveData.setValue(AppPrefs.getHomeRecommendList());
        materialAdapter.setOnItemClickListener((position, item, view) -> {
            StatisticsManager.getInstance().sendNormalEx1("home", "material_click", String.valueOf(item.id));
            // An id of zero or below counts as unloaded data and shows an error toast; types other
            // than static_sticker and filter do nothing.
            if (item.id <= 0) {
                ToastUtils.showToast(R.string.network_loading_error);
            } else if (TextUtils.equals(item.type, "static_sticker")) {
                StickerDetailActivity.startById(this, item.relationId, "home");
            } else if (TextUtils.equals(item.type, "filter")) {
                LutFilterDetailActivity.startWithId(this, item.relationId, "home");
            }
        });

        draftPopup = new VideoDraftPopup(LayoutInflater.from(this).inflate(R.layout.popup_video_draft_select_layout,
                null), DimenUtils.dpToPx(this, 158), DimenUtils.dpToPx(this, 268), false);
        // On each change to the recent drafts, hasDraft, the button's visibility and the popup
        // contents are recomputed together.
        DraftManager.getInstance().getRecentDrafts().observe(this, drafts -> {
            hasDraft = DraftManager.getInstance().hasDrafts();
            draftButton.setVisibility(hasDraft ? View.VISIBLE : View.GONE);
            draftPopup.setDrafts(drafts);
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onBackPressed() {
        // Example: the first press at 5000 ms (last press 0) gives 5000 ≥ 2000, so it shows the
        // toast and records 5000; a press at 6500 gives 1500 and exits through super; a press at
        // 7000 or later shows the toast again.
        if (System.currentTimeMillis() - lastBackPressTime >= 2000) {
            ToastUtils.showToast(getString(R.string.txt_exit_once_more));
            lastBackPressTime = System.currentTimeMillis();
            return;
        }
        super.onBackPressed();
    }

    /**
     * 按功能请求码打开对应的功能入口：1001 拼图、1002 视频、1003 照片
     * @param requestCode
     */
    public void launchFeature(int requestCode) {
        // When drafts exist, code 1002 opens the popup at -133 dp, 9 dp relative to the draft
        // button instead of the picker; ensureRecordDir runs in both branches. Unknown codes do
        // nothing.
        switch (requestCode) {
            case 1001:
                MediaPickerLauncher.pickCollage(this);//拼图
                break;
            case 1002:
                if (hasDraft) {
                    draftPopup.show(draftButton,
                            DimenUtils.dpToPx(this, -133), DimenUtils.dpToPx(this, 9));
                } else {
                    MediaPickerLauncher.pickVideo(this, false);//跳到视频界面
                }
                AudioRecorder.getSharedInstance().ensureRecordDir();
                break;
            case 1003:
                MediaPickerLauncher.pickPhotoFolder(this);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing result Intent stops handling before any request code is checked.
        if (data == null) {
            return;
        }

        // Code 110 reads Uri results; an empty selection shows an error toast instead of opening
        // the image editor.
        if (requestCode == 110 && resultCode == RESULT_OK) {
            ArrayList<Uri> paths = (ArrayList<Uri>) Matisse.obtainResult(data);
            if (paths == null || paths.size() == 0) {
                ToastUtils.showToast(R.string.txt_error);
                return;
            } else {
                ImageEditorActivity.start(this, paths);
            }
        } else if (requestCode == 120 && resultCode == RESULT_OK) {
            // The current draft is created before VideoEditorActivity starts, and the selection is
            // reported afterwards.
            DraftManager.getInstance().createCurrentDraft();
            VideoEditorActivity.start(this, false);
            reportSelectedMedia(data);
        } else if (requestCode == 130 && resultCode == RESULT_OK) {
            PuzzleActivity.start(this, (ArrayList<Item>) Matisse.obtainItemResult(data));
        }
    }

    public void checkStoragePermissions(int requestCode) {
        // Below API 23 storage permissions are granted at install time, so the feature opens at
        // once.
        if (Build.VERSION.SDK_INT < 23) {
            launchFeature(requestCode);

        } else {
            // A fresh list on every call keeps entries from an earlier check out of the request.
            missingPermissions = new ArrayList<>();
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE); //检查读写权限
            }
            if (missingPermissions.size() == 0) {
                launchFeature(requestCode);
            } else {
                // false means the system permission dialog is tried before any redirect to
                // settings.
                requestStoragePermissions(requestCode, false);
            }
        }
    }

    /**
     * With forceGo2Settings the app settings page opens with a toast and no dialog; otherwise the
     * show event is logged and only the missing permissions are requested, or the feature opens
     * when none are missing.
     */
    public final void requestStoragePermissions(int requestCode, boolean forceGo2Settings) {
        if (forceGo2Settings) {
            PermissionUtils.openAppSettings(this);
            ToastUtils.showToast(getString(R.string.sdcard_permission_system_toast));
        } else {
            StatisticsManager.getInstance().sendNormalEx1("permission", "storage_permission_show",
                    getPermissionSourceName(requestCode));
            if (missingPermissions == null || missingPermissions.size() == 0) {
                launchFeature(requestCode);
            } else {
                ActivityCompat.requestPermissions(this, missingPermissions.toArray(new String[0]), requestCode);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Results for other request codes are ignored here.
        if (1001 == requestCode ||
                1002 == requestCode ||
                1003 == requestCode) {
            // An empty result array, which Android delivers when the request is interrupted, is
            // ignored.
            if (grantResults.length > 0) {
                boolean granted = true;
                // Starts true and is overwritten for each denied permission, so the last denied
                // one decides. Example: WRITE denied with rationale true gives false, then READ
                // denied with rationale false gives true, a permanent denial.
                boolean forceGo2Settings = true;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        forceGo2Settings = !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                    }
                }
                if (granted) {
                    StatisticsManager.getInstance().sendNormalEx1("permission", "storage_permission_enable",
                            getPermissionSourceName(requestCode));
                    // Asset copying runs on the global pool while launchFeature runs on the main
                    // thread right away, so the feature does not wait for the copy.
                    GlobalPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            AssetCopier.copyVideoEditAssets(getAssets());
                            AssetCopier.initGradients();
                        }
                    });
                    launchFeature(requestCode);
                } else {
                    if (forceGo2Settings) {
                        StatisticsManager.getInstance().sendNormalEx1("permission", "storage_permission_close_forever",
                                getPermissionSourceName(requestCode));
                    } else {
                        StatisticsManager.getInstance().sendNormalEx1("permission", "storage_permission_close",
                                getPermissionSourceName(requestCode));
                    }
                    // Both kinds of denial are logged separately before being handed on.
                    onStoragePermissionDenied(requestCode, forceGo2Settings);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the -1 state starts a load; setting 2 right after stops later resumes from sending
        // a second request while one is in flight.
        if (recommendState == -1) {
            AppService.loadHomeRecommend(this);
            recommendState = 2;
        }
    }

    @Override
    public void onSuccess(List<HomeRecommendModel> response) {
        // The response is cached in prefs, so the next launch seeds the row with it before its own
        // load completes.
        recommendState = 1;
        AppPrefs.setHomeRecommendList(response);
        recommendLiveData.postValue(response);
    }

    @Override
    public void onError(ApiException e) {
        // Going back to -1 makes the next onResume retry; the list already shown stays as it was.
        recommendState = -1;
    }

    /**
     * An ordinary denial does nothing more, so the button can ask again; a permanent denial goes
     * to the settings page.
     */
    public void onStoragePermissionDenied(int requestCode, boolean forceGo2Settings) {

        if (forceGo2Settings) {
            requestStoragePermissions(requestCode, true);
        }
    }

    /**
     * 1001 maps to collage and 1003 to photo; every other code, 1002 included, maps to video.
     */
    public String getPermissionSourceName(int requestCode) {
        return requestCode == 1001 ? "collage" :
                requestCode == 1003 ? "photo" : "video";
    }

}
