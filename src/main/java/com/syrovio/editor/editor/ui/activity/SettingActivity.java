/*
 * Settings screen that sends each row to another screen: language choice, a save-folder chooser
 * guarded by storage permissions, feedback, a rating prompt, and the privacy policy in the in-app
 * browser. Most taps are also logged to StatisticsManager. In the save-path flow,
 * checkStoragePermission collects the missing permissions into the shared permissions field and
 * then either opens ChooseFolderActivity or requests them with code 2001.
 * onRequestPermissionsResult then opens the chooser, or passes a permanent refusal on to
 * onPermissionResult.
 */
package com.syrovio.editor.editor.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.ui.BasePresenter;
import app.editor.util.AssetCopier;
import app.editor.util.PermissionUtils;
import app.editor.util.RateUtils;
import app.editor.util.ToastUtils;
import app.statistics.StatisticsManager;
import app.storage.StoragePaths;
import app.threadpool.GlobalPool;

import com.syrovio.editor.editor.base.BaseActivity;
import com.syrovio.editor.editor.ui.dialog.RatingDialog;
import com.syrovio.editor.editor.ui.wiget.ItemSettingView;
import com.trailblazer.supercut.R;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends BaseActivity {

    /**
     * Storage permissions still missing, rebuilt by each checkStoragePermission call and read by
     * requestStoragePermission; null until the save-path row is first tapped.
     */
    public List<String> permissions;
    public RatingDialog ratingDialog;

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void onContentCreated(View view, Bundle extras, Bundle savedInstanceState) {

        setupToolbar(true, getString(R.string.txt_setting));

        findViewById(R.id.item_view_languages).setOnClickListener(v -> {

            LanguagesActivity.start(this);
        });

        findViewById(R.id.item_view_path).setOnClickListener(v -> {

            StatisticsManager.getInstance().sendNormal("setting", "save_path_click");

            // 2001 is the request code onRequestPermissionsResult checks for, so the two values
            // must stay equal.
            checkStoragePermission(2001);
        });

        findViewById(R.id.item_view_feedback).setOnClickListener(v -> {

            StatisticsManager.getInstance().sendNormal("setting", "feedback_click");

            FeedbackActivity.start(this);
        });

        findViewById(R.id.item_view_rate).setOnClickListener(v -> {

            StatisticsManager.getInstance().sendNormal("setting", "five_star_click");

            showRatingDialog();
        });

        findViewById(R.id.item_view_privacy).setOnClickListener(v -> {

            StatisticsManager.getInstance().sendNormal("setting", "privacy_policy_click");

            BrowserActivity.start(this, "https://privacy-policy.example/", getString(R.string.txt_privacy_policy));
        });
    }

    public void checkStoragePermission(int requestCode) {
        // Below API 23 storage permissions are granted at install time, so nothing needs asking at
        // runtime.
        if (Build.VERSION.SDK_INT < 23) {
            openChooseFolder(requestCode);
            return;
        }
        permissions = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        // Both permissions are already held, so the system dialog is skipped.
        if (permissions.size() == 0) {
            openChooseFolder(requestCode);
            return;
        }
        requestStoragePermission(requestCode, false);
    }

    public void openChooseFolder(int requestCode) {
        startActivity(new Intent(this, ChooseFolderActivity.class));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The array parameter shadows the permissions field; an empty grantResults, which Android
        // delivers when the request is interrupted, is ignored.
        if (2001 == requestCode && grantResults.length > 0) {
            boolean granted = true;
            // Only read when some permission was denied; with several denials the last denied
            // entry decides.
            boolean neverAskAgain = true;
            for (int i = 0; i < grantResults.length; i++) {
                // For example, if WRITE_EXTERNAL_STORAGE is denied with "don't ask again" ticked,
                // the rationale check returns false, neverAskAgain becomes true and
                // onPermissionResult opens app settings; a plain denial leaves it false and
                // nothing more happens.
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    // 如果用户选择了禁止之后不再询问，则取反就是true了
                    neverAskAgain = !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                }
            }

            if (granted) {
                // Asset copying runs on GlobalPool, off the main thread, so the folder chooser
                // opens without waiting for it.
                GlobalPool.execute(() -> {
                    AssetCopier.copyVideoEditAssets(getAssets());
                    AssetCopier.initGradients();
                });

                openChooseFolder(requestCode);
            } else {
                onPermissionResult(requestCode, neverAskAgain);
            }
        }
    }

    @Override
    public void onResume() {
        // Refreshing on every resume lets a directory picked in ChooseFolderActivity show on the
        // path row once the user returns.
        super.onResume();
        ((ItemSettingView) findViewById(R.id.item_view_path)).setDesc(StoragePaths.getInstance().getBaseDir());
    }

    public final void requestStoragePermission(int requestCode, boolean neverAskAgain) {

        // True only when called from onPermissionResult, where the system dialog would no longer
        // appear, so the user is sent to the app's settings page with a toast instead.
        if (neverAskAgain) {
            PermissionUtils.openAppSettings(this);

            ToastUtils.showToast(getString(R.string.sdcard_permission_system_toast));
        } else {
            // Covers calls made before checkStoragePermission has filled the list, or when nothing
            // is missing.
            if (permissions == null || permissions.size() == 0) {
                openChooseFolder(requestCode);
                return;
            }
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[]{}), requestCode);
        }
    }

    public void onPermissionResult(int requestCode, boolean neverAskAgain) {
        if (neverAskAgain) {
            requestStoragePermission(requestCode, true);
        }
    }

    public final void showRatingDialog() {
        ratingDialog = new RatingDialog(this);
        // A rating of 5 calls RateUtils.openRatingPage and any lower rating opens
        // FeedbackActivity; the dialog is dismissed first in both cases.
        ratingDialog.setListener(rating -> {
            ratingDialog.dismiss();
            if (rating == 5) {
                RateUtils.openRatingPage(this);
            } else {
                FeedbackActivity.start(this);
            }
        });
        ratingDialog.show();
    }
}
