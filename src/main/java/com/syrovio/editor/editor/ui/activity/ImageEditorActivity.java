/*
 * Runs the photo editing screen. It takes a list of image URIs and hands them to a
 * PhotoEditPresenter, which draws on the PhotoEditView. A tap on a bottom menu item calls
 * disableMode on the presenter, swaps one tool fragment into image_edit_container and hides the
 * menu and toolbar. The overlay callbacks remove that fragment and bring the menu and toolbar
 * back. Crop and sticker import go through other activities and come back in onActivityResult.
 * Saving shows the loading dialog, and the presenter reports back through onSuccess or onError.
 */
package com.syrovio.editor.editor.ui.activity;

import androidx.fragment.app.FragmentTransaction;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import app.ui.BasePresenter;
import app.editor.crop.CropTaskHolder;
import app.editor.listener.TextStyleView;
import app.editor.listener.Titled;
import app.editor.fragment.BackgroundFragment;
import app.editor.fragment.CanvasFragment;
import app.editor.fragment.EditorBaseFragment;
import app.editor.fragment.FilterFragment;
import app.editor.fragment.FrameFragment;
import app.editor.fragment.RotateFragment;
import app.editor.fragment.StickerAlphaFragment;
import app.editor.fragment.StickerFragment;
import app.editor.fragment.TextInputFragment;
import app.editor.sticker2.Sticker;
import app.editor.sticker2.StickerCallbacks;
import app.editor.util.CateIconUtils;
import app.editor.util.DirUtils;
import app.editor.util.ToastUtils;
import app.prefs.AppPrefs;
import app.threadpool.GlobalPool;
import app.editor.photoedit.PhotoEditPresenter;
import app.editor.presenter.LoadCallback;
import app.editor.presenter.OverlayPresenter;
import app.editor.element.ElementType;
import app.statistics.StatisticsManager;

import com.syrovio.editor.editor.base.BaseActivity;
import com.syrovio.editor.editor.crop.CropImageView;
import com.syrovio.editor.editor.database.DatabaseManager;
import com.syrovio.editor.editor.database.entity.StickerImportEntity;
import com.syrovio.editor.editor.database.entity.TextStickerEntity;
import com.syrovio.editor.editor.model.StickerModel;
import com.syrovio.editor.editor.ui.dialog.CustomLoadingDialog;
import com.syrovio.editor.editor.ui.dialog.DiscardConfirmDialog;
import com.syrovio.editor.editor.ui.dialog.DiscardListener;
import com.syrovio.editor.editor.ui.wiget.photoedit.PhotoEditView;
import com.syrovio.editor.editor.ui.wiget.sticker.StickerView;
import com.syrovio.editor.editor.ui.wiget.sticker.TextSticker;
import com.syrovio.editor.editor.work.photoedit.model.CropParam;
import com.trailblazer.supercut.R;

import java.util.ArrayList;
import java.util.List;
import com.zhihu.matisse.internal.utils.PathUtils;
import com.zhihu.matisse.Matisse;

public class ImageEditorActivity extends BaseActivity
        implements TextStyleView, Titled, View.OnClickListener, OverlayPresenter,
        StickerView.OnStickerOperationListener, LoadCallback, DiscardListener {
    /**
     * Stays null when the extras hold no photo list or the presenter constructor throws, which is
     * why the lifecycle methods check it for null.
     */
    public PhotoEditPresenter editorController;
    public View toolbarView;
    public View menuView;
    public ImageView compareView;
    /**
     * The tool fragment that addFragment last committed, or null once removeFragment has run. The
     * sticker and overlay callbacks check its type to decide whether to forward an event to the
     * open panel or open a new one.
     */
    public EditorBaseFragment currentFragment;
    /**
     * Created on first use and then reused. It is used both while saving and while importing a
     * sticker, and it always shows the txt_save message.
     */
    public CustomLoadingDialog loadingDialog;
    public DiscardConfirmDialog discardDialog;

    @Override
    public ViewGroup setupToolbar(boolean backEnable, CharSequence title) {
        ViewGroup toolbarView = (ViewGroup) super.setupToolbar(backEnable, title);
        ImageButton saveButton = toolbarView.findViewById(R.id.toolbar_setting_button);

        saveButton.setImageResource(R.drawable.icon_photo_save);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setOnClickListener(v -> {
            showLoadingDialog();
            getEditorController().saveImage(DirUtils.newImagePath(this), this);
        });
        return toolbarView;
    }

    @Override
    public String getPageName() {
        return "photo";
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onContentCreated(View rootView, Bundle extras, Bundle savedInstanceState) {
        // The photo list is read from the extras under "key_image_uri", the same key
        // start() uses for the intent extra. Without a list, none of the views, listeners or
        // presenter are set up.
        ArrayList<Uri> photoUris = extras == null ? null : extras.getParcelableArrayList("key_image_uri");
        if (photoUris == null) {
            return;
        }
        // Fullscreen is set only after a photo list has been found, so an early return leaves the
        // window flags unchanged.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        toolbarView = setupToolbar(true, getString(R.string.txt_photo));
        PhotoEditView photoEditView = findViewById(R.id.photo_view);
        menuView = findViewById(R.id.ly_menu);
        compareView = findViewById(R.id.iv_compare);

        // If the presenter cannot be built, the activity shows an error toast and finishes. No
        // menu or compare listeners are attached in that case.
        try {
            editorController = new PhotoEditPresenter(this, photoEditView, photoUris);
        } catch (Exception exception) {
            ToastUtils.showToast(R.string.txt_error);
            finish();
            return;
        }

        editorController.setStickerListener(this);

        findViewById(R.id.tv_menu_canvas).setOnClickListener(this);
        findViewById(R.id.tv_menu_crop).setOnClickListener(this);
        findViewById(R.id.tv_menu_rotate).setOnClickListener(this);
        findViewById(R.id.tv_menu_sticker).setOnClickListener(this);
        findViewById(R.id.tv_menu_frame).setOnClickListener(this);
        findViewById(R.id.tv_menu_background).setOnClickListener(this);
        findViewById(R.id.tv_menu_text).setOnClickListener(this);
        findViewById(R.id.tv_menu_filter).setOnClickListener(this);
        // The original is shown only while the compare button is held down. ACTION_DOWN calls
        // displayPreview and UP or CANCEL calls displayBitmap. Returning true on DOWN is what
        // makes the rest of the same gesture arrive at this listener. Any other action returns
        // false.
        compareView.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    StatisticsManager.getInstance().sendNormal(getPageName(), "contrast_click");
                    getEditorController().displayPreview();
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    getEditorController().displayBitmap();
                    break;

                default:
                    return false;
            }
            return true;
        });

        editorController.showItem(0);
        StatisticsManager.getInstance().sendNormal("photo", "main_show");
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_editor;
    }

    /**
     * When the presenter can undo, back is sent to onOverlayRemoved with the presenter's current
     * mode and the screen stays open. Otherwise back opens the discard dialog, which is created
     * once and then reused. Leaving the screen happens only through onConfirm.
     */
    @Override
    public void onBackPressed() {
        if (editorController.canUndo()) {
            onOverlayRemoved(editorController.getMode());
        } else {
            if (discardDialog == null) {
                discardDialog = new DiscardConfirmDialog(this);
                discardDialog.setListener(this);
            }
            discardDialog.show();
            StatisticsManager.getInstance().sendNormal("photo", "back_guide_show");
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is cleared before super.onDestroy. The null check covers an activity that
        // returned early from onContentCreated.
        if (editorController != null) {
            editorController.clearEditor();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The presenter is refreshed before super.onPause, with the same null guard as onDestroy.
        if (editorController != null) {
            editorController.refreshView();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // endEdit runs after super.onResume, and only when a presenter exists.
        if (editorController != null) {
            editorController.endEdit();
        }
    }

    @Override
    public void onCancel() {
        StatisticsManager.getInstance().sendNormal("photo", "back_guide_close");
        discardDialog.dismiss();
    }

    @Override
    public void onConfirm() {
        StatisticsManager.getInstance().sendNormal("photo", "back_guide_quit");
        discardDialog.dismiss();
        super.onBackPressed();
    }

    /**
     * The extra key must match the one onContentCreated reads. Otherwise the editor opens without
     * setting anything up.
     */
    public static void start(Context context, ArrayList<Uri> editorImages) {
        Intent intent = new Intent(context, ImageEditorActivity.class);
        intent.putParcelableArrayListExtra("key_image_uri", editorImages);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_menu_crop:
                editorController.disableMode(ElementType.CROP);
                // handle crop clicked
                ImageCropActivity.start(this, editorController.getCropParam());
                StatisticsManager.getInstance().sendNormal(getPageName(), "crop_click");
                break;

            case R.id.tv_menu_rotate:
                StatisticsManager.getInstance().sendNormal(getPageName(), "rotate_click");
                menuView.setVisibility(View.GONE);
                editorController.disableMode(ElementType.ROTATION);
                addFragment(RotateFragment.newInstance());
                toolbarView.setVisibility(View.GONE);
                break;

            case R.id.tv_menu_frame:
                StatisticsManager.getInstance().sendNormal(getPageName(), "frame_click");
                menuView.setVisibility(View.GONE);
                editorController.disableMode(ElementType.FRAME);
                addFragment(FrameFragment.newInstance());
                toolbarView.setVisibility(View.GONE);
                break;

            case R.id.tv_menu_sticker:
                StatisticsManager.getInstance().sendNormal(getPageName(), "sticker_click");
                menuView.setVisibility(View.GONE);
                editorController.disableMode(ElementType.STICKER);
                addFragment(StickerFragment.newInstance());
                toolbarView.setVisibility(View.GONE);
                break;

            case R.id.tv_menu_canvas:
                StatisticsManager.getInstance().sendNormal(getPageName(), "canvas_click");
                addFragment(new CanvasFragment());
                menuView.setVisibility(View.GONE);
                editorController.disableMode(ElementType.CANVAS);
                toolbarView.setVisibility(View.GONE);
                break;

            case R.id.tv_menu_background:
                StatisticsManager.getInstance().sendNormal(getPageName(), "background_click");
                menuView.setVisibility(View.GONE);
                editorController.disableMode(ElementType.BACKGROUND);
                addFragment(BackgroundFragment.newInstance());
                toolbarView.setVisibility(View.GONE);
                break;

            case R.id.tv_menu_text:
                StatisticsManager.getInstance().sendNormal(getPageName(), "text_click");
                menuView.setVisibility(View.GONE);
                editorController.disableMode(ElementType.TEXT);
                // When the presenter already has a text sticker, the new text panel starts from
                // that sticker's properties, with text set to null on the cloned entity. With no
                // text sticker, an empty panel is used.
                TextStickerEntity textSticker = editorController.getTextSticker();
                if (textSticker != null) {
                    TextStickerEntity sticker = textSticker.cloneProperty();
                    sticker.text = null;
                    addFragment(TextInputFragment.newInstance(sticker));
                } else {
                    addFragment(TextInputFragment.createEmpty());
                }
                toolbarView.setVisibility(View.GONE);
                break;

            case R.id.tv_menu_filter:
                StatisticsManager.getInstance().sendNormal(getPageName(), "filter_click");
                menuView.setVisibility(View.GONE);
                editorController.disableMode(ElementType.FILTER);
                addFragment(FilterFragment.newInstance());
                // Filter is the only menu item that updates the compare button here. The button
                // becomes visible only when the presenter reports the picture as dirty.
                updateCompareVisibility();
                toolbarView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Only one panel is tracked at a time, so the previous one is removed first. replace runs only
     * for a fragment that is not yet added, and attach runs in every case. commitAllowingStateLoss
     * lets the change go through even after the activity's state has been saved, where a plain
     * commit would throw.
     */
    public void addFragment(EditorBaseFragment fragment) {
        if (currentFragment != null) {
            removeFragment(currentFragment);
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        if (!fragment.isAdded()) {
            fragmentTransaction.replace(R.id.image_edit_container, fragment);
        }
        fragmentTransaction.attach(fragment);
        fragmentTransaction.commitAllowingStateLoss();
        currentFragment = fragment;
    }

    /**
     * Does nothing when no fragment is tracked, whatever fragment is passed in. Otherwise the
     * passed fragment is removed and detached in one transaction and tracking is cleared. Callers
     * here always pass currentFragment.
     */
    public void removeFragment(EditorBaseFragment fragment) {
        if (currentFragment == null) {
            return;
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        fragmentTransaction.remove(fragment);
        fragmentTransaction.detach(fragment);
        fragmentTransaction.commitAllowingStateLoss();
        currentFragment = null;
    }

    public PhotoEditPresenter getEditorController() {
        return editorController;
    }

    public void updateCompareVisibility() {
        compareView.setVisibility(getEditorController().isDirty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onOverlayAdded(ElementType type) {
        removeFragment(currentFragment);
        editorController.setMode(type);
        menuView.setVisibility(View.VISIBLE);
        if (type == ElementType.FILTER) {
            compareView.setVisibility(View.GONE);
        }
        toolbarView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onOverlayChanged(ElementType type) {
        removeFragment(currentFragment);
        if (type == ElementType.FILTER) {
            compareView.setVisibility(View.GONE);
        }
        toolbarView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onOverlayRemoved(ElementType type) {
        removeFragment(currentFragment);
        if (type == ElementType.FILTER) {
            compareView.setVisibility(View.GONE);
        }
        if (type == ElementType.TEXT) {
            getEditorController().clear();
        }
        editorController.setModeAndShow(type);
        menuView.setVisibility(View.VISIBLE);
        toolbarView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A crop is applied only when the result is OK, data is present and CropTaskHolder holds a
        // result: the cropped bitmap becomes the picture. An OK result without a held result
        // changes nothing. Any other result closes the crop overlay.
        if (requestCode == 203) {
            if (resultCode == RESULT_OK && data != null) {
                CropImageView.CropResult result = CropTaskHolder.getCropResult();
                if (result != null) {
                    // The crop parameters are stored before the cropped bitmap is applied.
                    // onOverlayAdded(CROP) then sets the mode and restores the menu and toolbar.
                    CropParam cropParam = data.getParcelableExtra("CROP_IMAGE_EXTRA_OPTIONS");
                    editorController.setCropParam(cropParam);
                    editorController.setBitmapAndApply(result.getBitmap());
                    onOverlayAdded(ElementType.CROP);
                }
            } else {
                onOverlayRemoved(ElementType.CROP);
            }
        } else if (requestCode == 200 && resultCode == RESULT_OK) {
            showLoadingDialog();
            List<Uri> uris = Matisse.obtainResult(data);
            // Copying the file and the optional database insert run on the pool thread. Adding the
            // sticker and closing the dialog are posted back to the main thread. If copying fails,
            // the error is printed, and the dialog is closed and a message shown on the main thread.
            GlobalPool.execute(() -> {
                try {
                    String originPath = PathUtils.getPath(this, uris.get(0));
                    String path = CateIconUtils.copyToLocal(this, uris.get(0));
                    // The sticker is built from the local copy's path. The original path is used
                    // only for the import record.
                    StickerModel sticker = new StickerModel(path, -1L);
                    // The import record is written to the database only when the preference to
                    // keep imported stickers is on. The sticker itself is added either way.
                    if (AppPrefs.isKeepImportSticker()) {
                        StickerImportEntity stickerEntity = new StickerImportEntity();
                        stickerEntity.originPath = originPath;
                        stickerEntity.path = path;
                        DatabaseManager.getInstance().insert(stickerEntity);
                    }
                    GlobalPool.postToMain(() -> {
                        StatisticsManager.getInstance().sendNormal(getPageName(), "sticker_files_import_success");
                        editorController.addSticker(null, sticker);
                        dismissLoadingDialog();
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    GlobalPool.postToMain(() -> {
                        dismissLoadingDialog();
                        ToastUtils.showToast(R.string.txt_load_failed);
                    });
                }
            });
        } else if (requestCode == 140 && resultCode == RESULT_OK) {
            if (currentFragment instanceof BackgroundFragment) {
                currentFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void showLoadingDialog() {
        // The dialog cannot be cancelled, so it stays until dismissLoadingDialog is called from a
        // save or import callback.
        if (loadingDialog == null) {
            loadingDialog = new CustomLoadingDialog(this);
            loadingDialog.setMessage(R.string.txt_save);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    /**
     * Safe to call before any dialog exists. It then does nothing.
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onSuccess(String path) {
        dismissLoadingDialog();
        ImageResultActivity.start(this, path, 2);
    }

    @Override
    public void onError(Exception e) {
        dismissLoadingDialog();
        ToastUtils.showToast(R.string.save_photo_failed);
        StatisticsManager.getInstance().sendNormal("photo_result", "save_failed");
    }

    @Override
    public void onStickerAdded(final Sticker sticker) {
        StickerCallbacks.onStickerAdded(this, sticker);
    }

    @Override
    public void onStickerReleased(Sticker sticker) {
        StickerCallbacks.onStickerReleased(this, sticker);
    }

    @Override
    public void onStickerRotated(Sticker sticker) {
        StickerCallbacks.onStickerRotated(this, sticker);
    }

    @Override
    public void onStickerReplaced(Sticker oldSticker, Sticker newSticker) {
        if (newSticker == null) {
            if (currentFragment instanceof StickerAlphaFragment) {
                removeFragment(currentFragment);
            }
            return;
        }
        if (currentFragment instanceof StickerAlphaFragment) {
            ((StickerAlphaFragment) currentFragment).updateAlpha(newSticker.getAlpha());
        }

    }

    @Override
    public void onStickerSelected(Sticker sticker) {

    }

    @Override
    public void onStickerFlipped(Sticker sticker) {
        if (!(sticker instanceof TextSticker)) {
            StatisticsManager.getInstance().sendNormal(getPageName(), "sticker_flip");
        }
    }

    @Override
    public void onStickerDeselected(Sticker sticker) {
        if (sticker instanceof TextSticker) {
            StatisticsManager.getInstance().sendNormal(getPageName(), "text_double_click_edit");
            if (currentFragment instanceof TextInputFragment) {
                ((TextInputFragment) currentFragment).onKeyboardEvent(sticker);
            } else {
                menuView.setVisibility(View.GONE);
                editorController.disableMode(ElementType.TEXT);
                addFragment(TextInputFragment.newInstance(
                        editorController.getTextStyle((TextSticker) sticker)));
            }
        }
    }

    @Override
    public void onStickerTransformed(Sticker sticker, float offsetX, float offsetY, float pivotX, float pivotY, float lastRotation) {
        StickerCallbacks.onStickerTransformed(this, sticker, offsetX, offsetY, pivotX, pivotY, lastRotation);
    }

    @Override
    public void onStickerRemoved(Sticker sticker) {
        if (sticker instanceof TextSticker) {
            StatisticsManager.getInstance().sendNormal(getPageName(), "text_delete");
        } else {
            StatisticsManager.getInstance().sendNormal(getPageName(), "sticker_delete");
        }
        if (currentFragment instanceof TextInputFragment) {
            currentFragment.onOverlayRemoved(ElementType.TEXT);
        }
        editorController.setCurrentSticker(sticker);
    }

    @Override
    public void onStickerMoved(final Sticker sticker) {
        StickerCallbacks.onStickerMoved(this, sticker);
    }

    @Override
    public void onStickerTouched(Sticker sticker) {
        if (sticker instanceof TextSticker) {
            if (currentFragment instanceof TextInputFragment) {
                return;
            }
            StatisticsManager.getInstance().sendNormal(getPageName(), "text_edit");
            menuView.setVisibility(View.GONE);
            editorController.disableMode(ElementType.TEXT);
            addFragment(TextInputFragment.newInstance(
                    editorController.getTextStyle((TextSticker) sticker)));
        } else {
            StatisticsManager.getInstance().sendNormal(getPageName(), "sticker_edit_click");
            menuView.setVisibility(View.INVISIBLE);
            editorController.disableMode(ElementType.STICKER_ALPHA);
            addFragment(StickerAlphaFragment.newInstance(sticker.getAlpha()));
        }

    }
}
