/*
 * Builds a collage editor from a list of picked images passed in the intent. Each picked item's
 * count is expanded into that many puzzle pieces, which are handed to PuzzleEditPresenter. Bottom
 * menu taps open one editor panel fragment at a time and switch the presenter into the matching
 * ElementType mode; the OverlayPresenter callbacks then close the panel, end the mode and bring
 * the menus back. Tapping a piece opens a float menu of piece actions, and selectedItems is kept
 * in step with replaced and deleted pieces so the picker can reopen with the same selection.
 * Saving passes a fresh path to the presenter and shows a loading dialog until onSuccess or
 * onError arrives.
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
import app.editor.element.ElementType;
import app.edit.event.ImagePair;
import app.editor.presenter.LoadCallback;
import app.editor.presenter.OverlayPresenter;
import app.editor.puzzle.presenter.PuzzleEditPresenter;
import app.editor.model2.EditSession;
import app.statistics.StatisticsManager;
import app.editor.fragment.EditorBaseFragment;
import app.editor.fragment.FilterFragment;
import app.editor.fragment.FrameFragment;
import app.editor.fragment.StickerAlphaFragment;
import app.editor.fragment.StickerFragment;
import app.editor.fragment.TextInputFragment;
import app.editor.puzzle.CanvasRatioFragment;
import app.editor.puzzle.PuzzleViewPagerFragment;
import app.edit.event.EditorRefreshEvent;
import com.syrovio.editor.editor.ui.wiget.puzzle.PuzzlePiece;
import app.editor.sticker2.Sticker;
import app.editor.sticker2.StickerCallbacks;
import app.editor.util.CateIconUtils;
import app.editor.util.DirUtils;
import app.editor.util.MediaPickerLauncher;
import app.editor.util.ToastUtils;
import app.prefs.AppPrefs;
import app.threadpool.GlobalPool;
import app.editor.listener.TextSubPanelView;
import app.editor.listener.Titled;

import com.syrovio.editor.editor.base.BaseActivity;
import com.syrovio.editor.editor.database.DatabaseManager;
import com.syrovio.editor.editor.database.entity.StickerImportEntity;
import com.syrovio.editor.editor.model.StickerModel;
import com.syrovio.editor.editor.ui.dialog.CustomLoadingDialog;
import com.syrovio.editor.editor.ui.dialog.DiscardConfirmDialog;
import com.syrovio.editor.editor.ui.dialog.DiscardListener;
import com.syrovio.editor.editor.ui.wiget.photoedit.PuzzleEditView;
import com.syrovio.editor.editor.ui.wiget.puzzle.PuzzleView;
import com.syrovio.editor.editor.ui.wiget.sticker.StickerView;
import com.syrovio.editor.editor.ui.wiget.sticker.TextSticker;
import com.trailblazer.supercut.R;
import com.zhihu.matisse.internal.entity.Item;

import java.util.ArrayList;
import java.util.List;
import com.zhihu.matisse.internal.utils.PathUtils;
import org.greenrobot.eventbus.EventBus;
import com.zhihu.matisse.Matisse;

public class PuzzleActivity extends BaseActivity implements TextSubPanelView, Titled, View.OnClickListener,
        OverlayPresenter, StickerView.OnStickerOperationListener, PuzzleView.PieceListener,
        LoadCallback, DiscardListener, PuzzleEditPresenter.PuzzleEditListener {

    /**
     * Puts the items under the extra key that onContentCreated reads back; if the list is absent
     * there, the activity finishes at once.
     */
    public static void start(Context context, ArrayList<Item> items) {
        Intent starter = new Intent(context, PuzzleActivity.class);
        starter.putParcelableArrayListExtra("key_selected_puzzle_images", items);
        context.startActivity(starter);
    }

    /**
     * Created first in onContentCreated; menu actions, sticker callbacks and piece callbacks all
     * go through it.
     */
    public PuzzleEditPresenter puzzleEditor;
    public CustomLoadingDialog loadingDialog;
    public View titleBar;
    public View menuLayout;
    public ImageView compareView;
    /**
     * The one open editor panel, or null while the bottom menu is showing. addFragment sets it,
     * removeFragment clears it, and onBackPressed checks it to decide whether back closes a panel.
     */
    public EditorBaseFragment currentFragment;
    public View puzzleFloatMenu;

    /**
     * Picked images, each with a count of how many pieces show it. Replace and delete therefore
     * adjust counts and drop an item only when its count reaches zero.
     */
    public List<Item> selectedItems;
    /**
     * Created on the first back press that reaches the discard step, then reused.
     */
    public DiscardConfirmDialog discardDialog;

    //=========================================================LifeCycle===================================================================

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onContentCreated(View rootView, Bundle extras, Bundle savedInstanceState) {
        puzzleEditor = new PuzzleEditPresenter(this, (PuzzleEditView) findViewById(R.id.puzzle_edit_view));

        // Without the list there is nothing to lay out, so the activity closes. The return keeps
        // the remaining view setup from running on a finishing activity.
        selectedItems = extras.getParcelableArrayList("key_selected_puzzle_images");
        if (selectedItems == null) {
            finish();
            return;
        }

        //remove status bar
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Runs after the presenter exists, because it passes the expanded uris to
        // puzzleEditor.setPieces.
        syncSelectedImages();

        puzzleEditor.setStickerListener(this);
        puzzleEditor.setPieceListener(this);

        menuLayout = findViewById(R.id.ly_menu);
        puzzleFloatMenu = findViewById(R.id.puzzle_float_menu);
        titleBar = setupToolbar(true, getString(R.string.txt_puzzle));
        compareView = findViewById(R.id.iv_compare);

        findViewById(R.id.tv_menu_gallery).setOnClickListener(this);
        findViewById(R.id.tv_menu_layout).setOnClickListener(this);
        findViewById(R.id.tv_menu_border).setOnClickListener(this);
        findViewById(R.id.tv_menu_background).setOnClickListener(this);
        findViewById(R.id.tv_menu_canvas).setOnClickListener(this);
        findViewById(R.id.tv_menu_filter).setOnClickListener(this);
        findViewById(R.id.tv_menu_sticker).setOnClickListener(this);
        findViewById(R.id.tv_menu_text).setOnClickListener(this);
        findViewById(R.id.tv_menu_frame).setOnClickListener(this);

        // Float menu actions are bound to lambdas rather than to onClick. onClick starts by
        // closing a visible float menu and returning, so routing these through it would only ever
        // close the menu.
        findViewById(R.id.tv_menu_swap).setOnClickListener(v -> swapImages());
        findViewById(R.id.tv_menu_flip_hon).setOnClickListener(v -> flipHorizontal());
        findViewById(R.id.tv_menu_flip_ver).setOnClickListener(v -> flipVertical());
        findViewById(R.id.tv_menu_rotate).setOnClickListener(v -> rotateImage());
        findViewById(R.id.tv_menu_replace).setOnClickListener(v -> replaceImage());
        findViewById(R.id.tv_menu_delete).setOnClickListener(v -> deleteSelected());

        // preview while pressed, restore the current images on release
        compareView.setOnTouchListener((view, event) -> {
            // Returning true on ACTION_DOWN keeps the view receiving the rest of the gesture.
            // ACTION_CANCEL restores the current bitmaps too, so the preview is not left showing
            // when the gesture is taken away.
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                StatisticsManager.getInstance().sendNormal(getPageName(), "contrast_click");
                puzzleEditor.applyPreviewBitmaps();
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                puzzleEditor.applyCurrentBitmaps();
                return true;
            }
            return false;
        });

        // Registers for onPiecesLoaded, which unregisters itself after it first fires.
        puzzleEditor.setListener(this);

        // Opens the layout panel at start by going through the same onClick path as a user tap.
        findViewById(R.id.tv_menu_layout).performClick();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_puzzle;
    }

    @Override
    public String getPageName() {
        return "collage";
    }

    @Override
    public BasePresenter createPresenter() {
        // No BasePresenter is supplied; editing runs through puzzleEditor instead.
        return null;
    }

    @Override
    public void onBackPressed() {
        // Back is consumed in this order: leave swap mode, close the float menu, close the open
        // panel, and otherwise show the discard dialog. Only onConfirm actually leaves the screen.
        if (puzzleEditor.isSwapping()) {
            puzzleEditor.disableSwap();
        } else if (hideFloatMenu()) {
            return;
        } else if (currentFragment != null) {
            // Closes the panel through the same path as a cancelled edit, passing the mode the
            // presenter is currently in.
            onOverlayRemoved(getEditor().getEditMode());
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
    public void onConfirm() {
        StatisticsManager.getInstance().sendNormal("collage_result", "back_guide_quit");
        // Calls the superclass directly, skipping this class's checks, so the activity closes.
        super.onBackPressed();
    }

    @Override
    public void onCancel() {
        StatisticsManager.getInstance().sendNormal("collage_result", "back_guide_close");
        discardDialog.dismiss();
    }

    @Override
    public ViewGroup setupToolbar(boolean backNavigation, CharSequence title) {
        // Reuses the toolbar's setting button as the save button.
        ViewGroup toolbarView = super.setupToolbar(backNavigation, title);
        ImageButton settingButton = toolbarView.findViewById(R.id.toolbar_setting_button);
        settingButton.setImageResource(R.drawable.icon_photo_save);
        settingButton.setVisibility(View.VISIBLE);
        settingButton.setOnClickListener(v -> {
            StatisticsManager.getInstance().sendNormal(getPageName(), "save");
            showLoadingDialog();
            // Each save writes to a new path. The result comes back to onSuccess or onError
            // because this activity is passed as the LoadCallback.
            String newImagePath = DirUtils.newImagePath(PuzzleActivity.this);
            getEditor().startImageLoad(newImagePath, PuzzleActivity.this);
        });
        return toolbarView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
        // Replaces the selected piece with the first picked item, then moves one unit of count
        // from the old item to the new one.
        case 131: {
            // replace the selected piece and keep the selection counts in sync
            List<Item> items = Matisse.obtainItemResult(data);
            Item newItem = items.get(0);
            // Read before replacePiece, so that the lookup below finds the item of the image being
            // replaced.
            Uri sourceUri = puzzleEditor.getSelectedPiece().uri;

            if (puzzleEditor.replacePiece(newItem.uri)) {
                int index = -1;

                for (int i = 0; i < selectedItems.size(); i++) {
                    Uri uri = selectedItems.get(i).uri;
                    if (uri != null && uri.equals(sourceUri)) {
                        index = i;
                        break;
                    }
                }
                // If no item matches, the method returns here and skips the statistics and the
                // float menu hiding below.
                if (index == -1) {
                    return;
                }

                // After decreaseCount(), an item whose count has reached zero or less is dropped from the list.
                Item oldItem = selectedItems.get(index);
                oldItem.decreaseCount();
                if (oldItem.count <= 0) {
                    selectedItems.remove(oldItem);
                }

                // indexOf relies on Item.equals. A picked item that is already in the list gets
                // increaseCount() instead of being added a second time.
                index = selectedItems.indexOf(newItem);
                if (index < 0) {
                    selectedItems.add(newItem);
                } else {
                    selectedItems.get(index).increaseCount();
                }
            }

            // Logged whether or not replacePiece reported success.
            StatisticsManager.getInstance().sendNormal(getPageName(), "replace");

            hideFloatMenu();

            break;
        }
        // The whole selection is replaced by the picker result, and every piece is rebuilt from
        // it.
        case 132: {
            selectedItems = Matisse.obtainItemResult(data);
            syncSelectedImages();
            break;
        }
        // Forwarded only when the open panel is the pager fragment; otherwise the result is
        // dropped.
        case 140: {
            if (currentFragment instanceof PuzzleViewPagerFragment) {
                currentFragment.onActivityResult(requestCode, resultCode, data);
            }
            break;
        }
        // Copying the file and the database insert run on GlobalPool off the main thread. Adding
        // the sticker and logging happen back on the main thread through postToMain.
        case 200: {
            List<Uri> paths = Matisse.obtainResult(data);
            GlobalPool.execute(() -> {
                try {
                    String originPath = PathUtils.getPath(this, paths.get(0));
                    String path = CateIconUtils.copyToLocal(this, paths.get(0));
                    StickerModel model = new StickerModel(path, -1L);

                    // The import is stored in the database only when this preference is on; the
                    // sticker is added either way.
                    if (AppPrefs.isKeepImportSticker()) {
                        StickerImportEntity stickerImportEntity = new StickerImportEntity();
                        stickerImportEntity.originPath = originPath;
                        stickerImportEntity.path = path;

                        DatabaseManager.getInstance().insert(stickerImportEntity);
                    }

                    GlobalPool.postToMain(() -> {
                        StatisticsManager.getInstance().sendNormal(getPageName(), "sticker_files_import_success");
                        puzzleEditor.addSticker(null, model);
                    });
                } catch (Exception e) {
                    // Any failure while resolving, copying or inserting shows a load-failed toast
                    // on the main thread, and no sticker is added.
                    e.printStackTrace();
                    GlobalPool.postToMain(() -> ToastUtils.showToast(R.string.txt_load_failed));
                }
            });
            break;
        }
        default:
            break;
        }
    }

    @Override
    public void onSuccess(String path) {
        // Runs when the save started from the toolbar completes; the saved path is passed on to
        // the result screen.
        hideLoadingDialog();
        ImageResultActivity.start(PuzzleActivity.this, path, 1);
    }

    @Override
    public void onError(Exception e) {
        StatisticsManager.getInstance().sendNormal("collage_result", "save_failed");

        // Hides the loading dialog here too, because it cannot be cancelled by the user.
        hideLoadingDialog();
        ToastUtils.showToast(R.string.save_photo_failed);
    }

    @Override
    public void onClick(View v) {
        // While the float menu is open, any menu tap only closes it. The first tap after selecting
        // a piece therefore dismisses the menu rather than opening a panel.
        if (hideFloatMenu()) {
            return;
        }

        switch (v.getId()) {
        case R.id.tv_menu_gallery:
            StatisticsManager.getInstance().sendNormal(getPageName(), "phone_album_click");
            // Opens the picker with the current selection and returns before the title bar is
            // hidden, since no panel is opened.
            MediaPickerLauncher.pickWithSelection(this, selectedItems);
            return;
        case R.id.tv_menu_layout:
            // Each panel case starts the presenter's mode and replaces any open panel. Layout,
            // border and background all use PuzzleViewPagerFragment, with the arguments 0, 1 and
            // 2.
            getEditor().startEditMode(ElementType.PUZZLE_LAYOUT);
            addFragment(PuzzleViewPagerFragment.newInstance(0));
            menuLayout.setVisibility(View.GONE);
            break;
        case R.id.tv_menu_border:
            getEditor().startEditMode(ElementType.PUZZLE_BORDER);
            addFragment(PuzzleViewPagerFragment.newInstance(1));
            menuLayout.setVisibility(View.GONE);
            break;
        case R.id.tv_menu_background:
            StatisticsManager.getInstance().sendNormal(getPageName(), "background_click");
            getEditor().startEditMode(ElementType.BACKGROUND);
            addFragment(PuzzleViewPagerFragment.newInstance(2));
            menuLayout.setVisibility(View.GONE);
            break;
        case R.id.tv_menu_canvas:
            StatisticsManager.getInstance().sendNormal(getPageName(), "canvas_click");
            getEditor().startEditMode(ElementType.CANVAS);
            addFragment(new CanvasRatioFragment());
            menuLayout.setVisibility(View.GONE);
            break;
        case R.id.tv_menu_filter:
            getEditor().startEditMode(ElementType.FILTER);
            addFragment(FilterFragment.newInstance());
            menuLayout.setVisibility(View.GONE);
            break;
        case R.id.tv_menu_sticker:
            StatisticsManager.getInstance().sendNormal(getPageName(), "sticker_click");
            menuLayout.setVisibility(View.GONE);
            getEditor().startEditMode(ElementType.STICKER);
            addFragment(StickerFragment.newInstance());
            break;
        case R.id.tv_menu_text:
            StatisticsManager.getInstance().sendNormal(getPageName(), "text_click");
            getEditor().startEditMode(ElementType.TEXT);
            addFragment(TextInputFragment.createEmpty());
            menuLayout.setVisibility(View.GONE);
            break;
        case R.id.tv_menu_frame:
            StatisticsManager.getInstance().sendNormal(getPageName(), "frame_click");
            menuLayout.setVisibility(View.GONE);
            getEditor().startEditMode(ElementType.FRAME);
            addFragment(FrameFragment.newInstance());
            break;
        default:
            break;
        }

        // Reached by every case except gallery, including an unmatched id.
        titleBar.setVisibility(View.GONE);
    }

    @Override
    public void onStickerDeselected(Sticker s) {
        // Only text stickers are handled. An open text panel is reused through onKeyboardEvent;
        // otherwise a new panel opens, filled with that sticker's text entity.
        if (s instanceof TextSticker) {
            StatisticsManager.getInstance().sendNormal(getPageName(), "text_double_click_edit");

            if (currentFragment instanceof TextInputFragment) {
                ((TextInputFragment) currentFragment).onKeyboardEvent(s);
            } else {
                menuLayout.setVisibility(View.GONE);
                puzzleEditor.startEditMode(ElementType.TEXT);
                addFragment(TextInputFragment.newInstance(puzzleEditor.getTextEntity((TextSticker) s)));
            }
        }
    }

    public PuzzleEditPresenter getEditor() {
        return puzzleEditor;
    }

    /**
     * Only one editor panel is shown at a time, and any previous panel is removed first. isAdded()
     * decides whether the fragment is also added to the container.
     */
    public void addFragment(EditorBaseFragment fragment) {
        if (currentFragment != null) {
            removeFragment(currentFragment);
        }

        // commitAllowingStateLoss lets the panel switch even after instance state has been saved,
        // at the cost that the change may not be restored.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (!fragment.isAdded()) {
            fragmentTransaction.replace(R.id.puzzle_edit_container, fragment);
        }

        fragmentTransaction.attach(fragment);
        fragmentTransaction.commitAllowingStateLoss();

        // Set after commit, because removeFragment above clears it.
        currentFragment = fragment;
    }

    /**
     * Always clears currentFragment, even when the fragment passed in is not the current one.
     */
    public void removeFragment(EditorBaseFragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.remove(fragment);
        fragmentTransaction.detach(fragment);
        fragmentTransaction.commitAllowingStateLoss();

        currentFragment = null;
    }

    public void showLoadingDialog() {
        // Built once and set non-cancelable, so only hideLoadingDialog closes it while the save
        // runs.
        if (loadingDialog == null) {
            loadingDialog = new CustomLoadingDialog(this);
            loadingDialog.setMessage(getString(R.string.txt_save));
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    public void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The compare button is shown only while the presenter reports a selected photo.
     */
    public void updateCompareVisibility() {
        compareView.setVisibility(getEditor().hasSelectedPhoto() ? View.VISIBLE : View.GONE);
    }

    /**
     * Unlike onOverlayChanged, this also brings the bottom menu back.
     */
    @Override
    public void onOverlayAdded(ElementType elementType) {
        removeFragment(currentFragment);
        puzzleEditor.endEditMode(elementType);
        // Every callback that closes the filter panel hides the compare button.
        if (elementType == ElementType.FILTER) {
            compareView.setVisibility(View.GONE);
        }
        menuLayout.setVisibility(View.VISIBLE);
        titleBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onOverlayChanged(ElementType elementType) {
        removeFragment(currentFragment);
        puzzleEditor.endEditMode(elementType);
        if (elementType == ElementType.FILTER) {
            compareView.setVisibility(View.GONE);
        }
        titleBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onOverlayRemoved(ElementType elementType) {
        removeFragment(currentFragment);
        if (elementType == ElementType.FILTER) {
            compareView.setVisibility(View.GONE);
        }

        if (elementType == ElementType.TEXT) {
            getEditor().clear();
        }

        puzzleEditor.leaveEditMode(elementType);

        menuLayout.setVisibility(View.VISIBLE);
        titleBar.setVisibility(View.VISIBLE);
    }

    //===============================================StickerCallbacks===================================================================

    @Override
    public void onStickerAdded(Sticker sticker) {
        // Shared sticker handling is delegated to StickerCallbacks with this activity as context.
        StickerCallbacks.onStickerAdded(this, sticker);
    }

    @Override
    public void onStickerRemoved(Sticker s) {
        // The deletion is logged separately for text stickers and other stickers.
        if (s instanceof TextSticker) {
            StatisticsManager.getInstance().sendNormal(getPageName(), "text_delete");
        } else {
            StatisticsManager.getInstance().sendNormal(getPageName(), "sticker_delete");
        }

        // An open text panel is told that its text has been removed.
        if (currentFragment instanceof TextInputFragment) {
            currentFragment.onOverlayRemoved(ElementType.TEXT);
        }

        puzzleEditor.removeTextEntity(s);
    }

    @Override
    public void onStickerReplaced(Sticker oldSticker, Sticker newSticker) {
        // A null replacement closes the alpha panel. Otherwise the panel shows the new sticker's
        // alpha.
        if (newSticker == null) {
            if (currentFragment instanceof StickerAlphaFragment) {
                removeFragment(currentFragment);
            }
        } else {
            if (currentFragment instanceof StickerAlphaFragment) {
                ((StickerAlphaFragment) currentFragment).updateAlpha(newSticker.getAlpha());
            }
        }
    }

    @Override
    public void onStickerMoved(Sticker sticker) {
        StickerCallbacks.onStickerMoved(this, sticker);
    }

    @Override
    public void onStickerFlipped(Sticker sticker) {
        if (!(sticker instanceof TextSticker)) {
            StatisticsManager.getInstance().sendNormal(getPageName(), "sticker_flip");
        }
    }

    @Override
    public void onStickerRotated(Sticker sticker) {
        StickerCallbacks.onStickerRotated(this, sticker);
    }

    @Override
    public void onStickerTouched(Sticker sticker) {
        // A text sticker opens the text panel unless one is already open. Any other sticker opens
        // the alpha panel, with the menu set INVISIBLE so it keeps its layout space.
        if (sticker instanceof TextSticker) {
            if (currentFragment instanceof TextInputFragment) {
                return;
            }
            StatisticsManager.getInstance().sendNormal(getPageName(), "text_edit");

            menuLayout.setVisibility(View.GONE);
            puzzleEditor.startEditMode(ElementType.TEXT);
            addFragment(TextInputFragment.newInstance(puzzleEditor.getTextEntity((TextSticker) sticker)));
        } else {
            StatisticsManager.getInstance().sendNormal(getPageName(), "sticker_edit_click");

            menuLayout.setVisibility(View.INVISIBLE);
            puzzleEditor.startEditMode(ElementType.STICKER_ALPHA);
            addFragment(StickerAlphaFragment.newInstance(sticker.getAlpha()));
        }
    }

    @Override
    public void onStickerTransformed(Sticker sticker, float alpha, float dx, float dy,
                                     float targetWidth, float targetHeight) {
        StickerCallbacks.onStickerTransformed(this, sticker, alpha, dx, dy, targetWidth, targetHeight);
    }

    @Override
    public void onStickerSelected(Sticker sticker) {
        StickerCallbacks.onStickerSelected(this, sticker);
    }

    @Override
    public void onStickerReleased(Sticker sticker) {
        StickerCallbacks.onStickerReleased(this, sticker);
    }

    @Override
    public void onPiecesLoaded() {
        // Posts a refresh, then unregisters, so this reacts only to the first completed load after
        // setListener.
        EventBus.getDefault().post(new EditorRefreshEvent());

        puzzleEditor.removeListener(this);
    }

    //=========================================================Puzzle===================================================================

    public final void showFloatMenu() {
        // Delete is hidden at two or fewer pieces, so deleting can never take the collage below
        // two. For example, with 3 pieces delete shows; after one delete the next menu shows 2
        // pieces and hides it.
        if (getEditor().getPieceCount() <= 2) {
            findViewById(R.id.tv_menu_delete).setVisibility(View.GONE);
        } else {
            findViewById(R.id.tv_menu_delete).setVisibility(View.VISIBLE);
        }

        puzzleFloatMenu.setVisibility(View.VISIBLE);
        // The bottom menu is disabled and faded while the float menu is up; hideFloatMenu reverses
        // both.
        menuLayout.setEnabled(false);
        menuLayout.setAlpha(0.25f);
    }

    /**
     * Returns whether it actually closed the menu. Callers use this to consume a tap or a back
     * press.
     */
    public final boolean hideFloatMenu() {
        if (puzzleFloatMenu.getVisibility() == View.VISIBLE) {
            puzzleFloatMenu.setVisibility(View.GONE);
            menuLayout.setEnabled(true);
            menuLayout.setAlpha(1f);
            return true;
        }
        return false;
    }

    @Override
    public void onPieceSelected(PuzzlePiece p, int index) {
        // The previous piece is read before setSelectedIndex, so the posted pair holds the
        // selection before and after the tap.
        EditSession oldPiece = puzzleEditor.getSelectedPiece();
        puzzleEditor.setSelectedIndex(index);
        EditSession newPiece = puzzleEditor.getSelectedPiece();
        // Outside an edit mode a tap opens the float menu. Inside one, the change is posted
        // instead through EventBus.getDefault().
        if (!puzzleEditor.isInEditMode()) {
            showFloatMenu();
        } else {
            EventBus.getDefault().post(new ImagePair(oldPiece, newPiece));
        }
    }

    @Override
    public void onPieceSwapped(PuzzlePiece src, PuzzlePiece target) {
        StatisticsManager.getInstance().sendNormal(getPageName(), "swap");
        // The selection is cleared only if the float menu was open.
        if (hideFloatMenu()) {
            puzzleEditor.setSelectedIndex(-1);
        }
    }

    @Override
    public void onClearSelection() {
        hideFloatMenu();
        // -1 is the value used here for no selected piece.
        puzzleEditor.setSelectedIndex(-1);
    }

    /**
     * Each item adds its uri count times. For example, A with count=2 and B with count=1 gives pieces A, A, B.
     */
    public final void syncSelectedImages() {
        List<Uri> uris = new ArrayList<>();

        for (Item selectedItem : selectedItems) {
            for (int i = 0; i < selectedItem.count; i++) {
                uris.add(selectedItem.uri);
            }
        }

        // Every piece is rebuilt from scratch from the expanded list.
        puzzleEditor.setPieces(uris);
    }

    //=========================================================Float Menu===================================================================

    public final void swapImages() {
        if (puzzleEditor.isSwapping()) {
            return;
        }
        puzzleEditor.enableSwap();
    }

    public final void flipHorizontal() {
        if (puzzleEditor.isSwapping()) {
            return;
        }
        // Calls the presenter's dismiss and then logs the flip_horizontal event.
        puzzleEditor.dismiss();
        StatisticsManager.getInstance().sendNormal(getPageName(), "flip_horizontal");
    }

    public final void flipVertical() {
        if (puzzleEditor.isSwapping()) {
            return;
        }
        // Calls the presenter's show and then logs the flip_vertical event.
        puzzleEditor.show();
        StatisticsManager.getInstance().sendNormal(getPageName(), "flip_vertical");
    }

    public final void rotateImage() {
        if (puzzleEditor.isSwapping()) {
            return;
        }
        // Calls the presenter's hide and then logs the rotate event.
        puzzleEditor.hide();
        StatisticsManager.getInstance().sendNormal(getPageName(), "rotate");
    }

    public final void replaceImage() {
        if (puzzleEditor.isSwapping()) {
            return;
        }
        // The picked image comes back through onActivityResult, which also closes the float menu.
        MediaPickerLauncher.pickImagesLimited(this);
    }

    public final void deleteSelected() {
        if (puzzleEditor.isSwapping()) {
            return;
        }
        // Uses the same count bookkeeping as replace. For example, A(count 2) becomes A(1) and
        // stays in the list, while B(count 1) reaches 0 and is removed. If no item matches the
        // uri, the list is unchanged but the piece is still deleted.
        Uri uri = puzzleEditor.getSelectedUri();
        int index = -1;

        for (int i = 0; i < selectedItems.size(); i++) {
            Uri u = selectedItems.get(i).uri;
            if (u != null && u.equals(uri)) {
                index = i;
                break;
            }
        }

        if (index >= 0) {
            Item itemToRemove = selectedItems.get(index);
            itemToRemove.decreaseCount();
            if (itemToRemove.count <= 0) {
                selectedItems.remove(itemToRemove);
            }
        }

        // The piece is deleted first and the selection cleared afterwards.
        puzzleEditor.deleteSelected();
        puzzleEditor.clearSelection();

        StatisticsManager.getInstance().sendNormal(getPageName(), "delete");

        hideFloatMenu();
    }

}
