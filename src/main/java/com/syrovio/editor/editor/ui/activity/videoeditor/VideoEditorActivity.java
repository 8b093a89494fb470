/*
 * Hosts the video editor. It sets up the shared timeline and chooser singletons, loads either the
 * saved draft parts or the freshly chosen files, then shows the preview and command fragments.
 * Back handling pops the command container first, and only then leaves through the discard dialog
 * or by inserting a draft. Results from the media pickers and the audio extraction screen, along
 * with EventBus events, drive fragment switches, sticker imports and exit. onDestroy clears the
 * singleton state the session used.
 */
package com.syrovio.editor.editor.ui.activity.videoeditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import app.core.AppContext;
import app.statistics.StatisticsManager;
import app.edit.EditStateManager;
import app.editor.draft.DraftAutoSaver;
import app.editor.draft.DraftManager;
import app.editor.draft.model.AudioDraft;
import app.editor.draft.model.DraftPart;
import app.editor.draft.model.TrackDraft;
import app.editor.draft.model.VideoDraft;
import app.editor.draft.model.detail.MediaClipInfo;
import app.editor.effect.StickerEditHelper;
import app.editor.effect.TimelineClipManager;
import app.edit.event.BundleHolder;
import app.edit.event.ClipState;
import app.edit.event.CounterHolder;
import app.edit.event.EditorState;
import app.edit.event.NamedIndex;
import app.edit.history.HistoryManager;
import app.undo.background.BackgroundManager;
import app.editor.undo.clip.ClipHistory;
import app.edit.sticker.undo.StickerTransformHistory;
import app.editor.media.ChartletCache;
import app.editor.slot.SlotIndex;
import app.edit.timeline.CacheManager;
import app.edit.timeline.ChooserState;
import app.edit.timeline.VideoTimelineManager;
import app.editor.listener.Titled;
import app.editor.sticker.StickerImageTarget;
import app.editor.audio.fragment.VENaviFragment;
import app.editor.audio.fragment.VideoPreviewFragment;
import app.editor.util.CateIconUtils;
import app.editor.util.DimenUtils;
import app.editor.util.ToastUtils;
import app.prefs.AppPrefs;
import app.threadpool.GlobalPool;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.internal.utils.PathUtils;

import com.syrovio.editor.editor.database.DatabaseManager;
import com.syrovio.editor.editor.database.entity.StickerImportEntity;
import com.syrovio.editor.editor.model.StickerModel;
import com.syrovio.editor.editor.ui.activity.videoeditor.base.VEBaseActivity;
import com.syrovio.editor.editor.ui.dialog.DiscardConfirmDialog;
import com.syrovio.editor.editor.ui.dialog.DiscardListener;
import com.syrovio.editor.editor.ui.dialog.SaveVideoDialog;
import com.syrovio.editor.editor.ui.dialog.SaveVideoListener;
import com.syrovio.editor.editor.work.photoedit.model.Ratio;
import com.syrovio.editor.editor.work.videoeditor.filechooser.VEFileManager;
import com.zenvoria.videoeditor.timeline.QHVCEditTimeLine;
import com.trailblazer.supercut.R;
import com.zhihu.matisse.internal.entity.Item;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
 * 视频编辑器
 */
public class VideoEditorActivity extends VEBaseActivity implements DiscardListener, View.OnClickListener,
        SaveVideoListener, Titled {

    /**
     * Intent extra carrying the isVideo flag from start(); onContentCreated reads it into
     * isVideoMode, which is false when the extra is absent.
     */
    private static final String VideoEditorKey = "video_editor_key";

    //退出
    public DiscardConfirmDialog discardDialog;
    //保存
    public SaveVideoDialog saveDialog;
    //质量
    public List<SlotIndex> presetSizes;

    public VideoEditorActivity() {
        SlotIndex slotIndex00 = new SlotIndex(720, 720);

        // onQualitySelected uses its index argument to pick an entry from this list, so only
        // indexes 0 to 2 are in range.
        presetSizes = new ArrayList<>();
        presetSizes.add(new SlotIndex(480, 854));
        presetSizes.add(new SlotIndex(720, 1280));
        presetSizes.add(new SlotIndex(1080, 1920));
    }

    /**
     * With isVideo true, initEditor loads the current draft parts, and back inserts a draft and
     * finishes without asking first.
     */
    public static void start(Context context, boolean isVideo) {
        Intent intent = new Intent(context, VideoEditorActivity.class);
        intent.putExtra(VideoEditorKey, isVideo);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ve;
    }

    @Override
    public String getPageName() {
        return "video";
    }

    /**
     * Discards the session by removing the current draft before finishing, unlike onConfirm, which
     * keeps it.
     */
    @Override
    public void onCancel() {
        discardDialog.dismiss();
        DraftManager.getInstance().removeCurrentDraft();
        finish();
    }

    @Override
    public void onContentCreated(View rootView, Bundle extras, Bundle savedInstanceState) {
        if (getIntent() != null) {
            isVideoMode = getIntent().getBooleanExtra(VideoEditorKey, false);
        }

        // onSaveInstanceState writes this flag and only ever sets it to true, so a recreated
        // activity counts as editing and rebuilds from the draft saved there.
        if (savedInstanceState != null) {
            isEditingVideo = savedInstanceState.getBoolean("video_editor_resotre_key", false);
        }

        // The show statistic is sent only on a fresh start, not when the activity is recreated
        // from saved state.
        if (!isEditingVideo) {
            StatisticsManager.getInstance().sendNormal("video", "main_show");
        }

        initEditor();
        initViews();
    }

    //初始化数据
    public final void initEditor() {
        // The display width sets both sides of the square chooser and output size, while the
        // height is passed only to the cache.
        Display display = this.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        CacheManager.getInstance().clearTimings();
        CacheManager.getInstance().setIndex(width, height);

        // Rounded down to even, so a width of 1081 becomes 1080.
        int evenWidth = makeEven(width);

        ChooserState.getInstance().setSize(evenWidth, evenWidth);

        // These chooser values are read back below and passed to the preview timeline as its frame
        // rate and bit rate; the key-frame interval comes from the chooser's column count.
        ChooserState.getInstance().setPosition(30);
        ChooserState.getInstance().setVolume(5000000);

        ChooserState chooserState = ChooserState.getInstance();

        QHVCEditTimeLine videoTimeLine = VideoTimelineManager.getInstance().getPreviewTimeLine();
        videoTimeLine.setVideoFps(chooserState.getPosition());
        videoTimeLine.setVideoBps(chooserState.getVolume());
        videoTimeLine.setVideoIFrameInterval(chooserState.getColumnCount());

        // Either flag selects the draft path; otherwise the editor is built from the files picked
        // in the chooser.
        if (isVideoMode || isEditingVideo) {
            //编辑草稿或选择视频模式

            //视频
            DraftPart videoDraft = DraftManager.getInstance().getDraftPart(DraftManager.DraftType.CLIP.className);
            // Each draft part is looked up by its type's class name and applied only if it has the
            // expected subtype, so a missing part or a part of another type is skipped without
            // error.
            if (videoDraft instanceof VideoDraft) {
                VideoTimelineManager.getInstance().loadVideoDraft((VideoDraft) videoDraft);
            }

            //音频
            DraftPart audioDraft = DraftManager.getInstance().getDraftPart(DraftManager.DraftType.AUDIO.className);
            if (audioDraft instanceof AudioDraft) {
                VideoTimelineManager.getInstance().loadOverlayDrafts((AudioDraft) audioDraft);
            }

            //调节
            DraftPart trackDraft = DraftManager.getInstance().getDraftPart(DraftManager.DraftType.TRACK.className);
            if (trackDraft instanceof TrackDraft) {
                TrackDraft track = (TrackDraft) trackDraft;

                // A track draft restores the stored output size, sets the chooser rotation and
                // scale from trackWidth and trackHeight, applies the playback speed from time 0,
                // and rebuilds the ratio from the two offsets.
                VideoTimelineManager.getInstance().setOutputSize2(track.outputWidth, track.outputHeight);
                chooserState.setRotation(track.trackWidth);
                chooserState.setScale(track.trackHeight);

                VideoTimelineManager.getInstance().setPlaybackSpeed(0L, track.speed);

                Ratio ratio = new Ratio(track.trackOffsetX, track.trackOffsetY);
                chooserState.setRatio(ratio);
            }

            if (videoDraft instanceof VideoDraft) {//加载视频草稿
                List<MediaClipInfo> clips = ((VideoDraft) videoDraft).clips;
                if (clips != null && !clips.isEmpty()) {
                    for (MediaClipInfo mediaClip : ((VideoDraft) videoDraft).clips) {
                        // A width and height of -1 mark a clip with no manual crop. For each
                        // cropped clip, the timeline's clips are fitted to the current output
                        // size.
                        if (mediaClip.clipWidth != -1.0F && mediaClip.clipHeight != -1.0F) {//手动裁切
                            VideoTimelineManager.getInstance().fitClipsToSize(VideoTimelineManager.getInstance().getPreviewTimeLine().getOutputWidth(),
                                    VideoTimelineManager.getInstance().getPreviewTimeLine().getOutputHeight());
                        }
                    }
                }
            }
        } else {
            //选择视频后进行选中编辑
            VideoTimelineManager.getInstance().loadClipsFromFiles();

            //视频文件
            List<VEFileManager.VEFile> files = chooserState.getFiles();
            if (files.size() > 0) {
                VEFileManager.VEFile veFile = files.get(0);
                // The ratio is taken before any change so the pair keeps its proportion. With
                // index 1080, order 1920 and a limit of 600, order becomes 600 and index becomes
                // makeEven((int)(600 * 0.5625)) = makeEven(337) = 336.
                float ratio = (float) veFile.index / veFile.order;

                // The limit is the preview height dimension minus 40 dp converted to pixels.
                int previewHeight = (int) (AppContext.getContext().getResources().getDimension(R.dimen.ve_preview_height) - DimenUtils.dpToPx(AppContext.getContext(), 40.0F));
                // Only the first file is fitted. An order already within the limit is just rounded
                // down to even.
                if (veFile.order > previewHeight) {
                    veFile.order = previewHeight;
                    veFile.index = makeEven((int) (veFile.order * ratio));
                } else {
                    veFile.order = makeEven(veFile.order);
                }

                chooserState.setRotation(evenWidth);
                chooserState.setScale(evenWidth);
            }

            // New selections always get a square output of evenWidth, set on both the chooser and
            // the timeline.
            chooserState.setSize(evenWidth, evenWidth);
            VideoTimelineManager.getInstance().setOutputSize2(evenWidth, evenWidth);
        }

        // Auto-saving starts once the state is loaded, and onDestroy stops it.
        DraftAutoSaver.getInstance().start();
    }

    //初始化控件
    public final void initViews() {
        findViewById(R.id.ic_back).setOnClickListener(this);
        findViewById(R.id.how_to_use).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);

        // The preview goes into fl_previewer and the commands into fl_cmd, which is the container
        // that back handling and the jump and parent events act on.
        showFragmentPair(R.id.fl_previewer , VideoPreviewFragment.class.getName(), R.id.fl_cmd, VENaviFragment.class.getName());
    }

    /**
     * Refreshes the current fragment, then tries to pop fl_cmd. Only when nothing is popped does
     * back leave the editor: outside video mode it asks first, and in video mode it inserts the
     * draft and finishes.
     */
    public final void handleBack() {
        getCurrentFragment().requestRefresh();
        if (!popFragment(R.id.fl_cmd, null)) {
            if (!isVideoMode)
                showDiscardDialog();
            else {
                DraftManager.getInstance().insertNewDraft();
                finish();
            }
        }
    }

    /**
     * The dialog is built once and reused. This activity receives its callbacks as onConfirm and
     * onCancel.
     */
    public final void showDiscardDialog() {
        if (discardDialog == null) {
            discardDialog = new DiscardConfirmDialog(this);
            discardDialog.setNegativeText(R.string.txt_discard);
            discardDialog.setPositiveText(R.string.txt_draft);
            discardDialog.setNegativeBackground(R.drawable.bg_negative_btn);
            discardDialog.setPositiveBackground(R.drawable.bg_draft_positive_btn);
            discardDialog.setIconResource(R.drawable.ic_video_draft);
            discardDialog.setListener(this);
        }
        discardDialog.show();
    }

    /**
     * Built lazily once. The quality choice arrives in onQualitySelected and a cancel arrives in
     * onCancelSave.
     */
    public final void showSaveDialog() {
        if (saveDialog == null) {
            saveDialog = new SaveVideoDialog(this);
            saveDialog.setListener(this);
        }
        saveDialog.show();
    }

    /**
     * Assumes saveDialog has already been created, since this method dismisses it first.
     */
    @Override
    public void onQualitySelected(int index) {
        saveDialog.dismiss();

        Ratio ratio = ChooserState.getInstance().getRatio();

        int width = presetSizes.get(index).index;
        // The current preview output width and height are passed to these setters before any
        // resize below.
        VideoTimelineManager.getInstance().setRotationDegrees(VideoTimelineManager.getInstance().getPreviewTimeLine().getOutputWidth());
        VideoTimelineManager.getInstance().setTrackOffset(VideoTimelineManager.getInstance().getPreviewTimeLine().getOutputHeight());

        // Without a usable ratio the output size is left unchanged, and the zero checks prevent a
        // division by zero. With a width of 720 and a ratio of 16 by 9, height is (int)(720 /
        // 1.777…) = 405, made even to 404.
        if (ratio != null && ratio.width != 0 && ratio.height != 0) {
            int height = (int) (width / (1.0f * ratio.width / ratio.height));
            VideoTimelineManager.getInstance().setOutputSize2(width, makeEven(height));
        }

        // The event is posted before the save screen opens.
        EditorState editorState = new EditorState(24);
        EventBus.getDefault().post(editorState);

        //保存
        VESaveVideoActivity.start(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch reads the result intent, so a null intent ends handling here even when the
        // result is RESULT_OK.
        if (data == null)
            return;

        // Each picked item becomes a file of type 0 if it is a video and 2 otherwise. Only the
        // first file goes to audio extraction, whose result comes back under request code 151.
        if (requestCode == 150 && resultCode == Activity.RESULT_OK) {
            List<Item> list = Matisse.obtainItemResult(data);

            if (list != null) {
                List<VEFileManager.VEFile> files = new ArrayList<>();
                for (Item item : list) {
                    VEFileManager.VEFile file;
                    file = new VEFileManager.VEFile(item.isVideo() ? 0 : 2, item.mimeType,
                            PathUtils.getPath(this, item.getContentUri()), item.duration);
                    files.add(file);
                }

                VEExtractAudioActivity.start(this, 150 + 1, files.get(0));
            }
        } else if (requestCode == 150 + 50 && resultCode == Activity.RESULT_OK) {
            // Sticker import uses only the first picked URI.
            List uriList = Matisse.obtainResult(data);

            // Path lookup and the database insert run on the pool, and the image load is posted
            // back to the main thread. Failures are printed and a message is shown.
            GlobalPool.execute(() -> {
                try {
                    String originPath = PathUtils.getPath(this, (Uri) uriList.get(0));
                    // Both the resolved original path and a local copy are kept. The copy is what
                    // gets loaded, and when the keep-import preference is on it is stored in the
                    // database with the original path.
                    String path = CateIconUtils.copyToLocal(this, (Uri) uriList.get(0));

                    StickerModel stickerModel = new StickerModel(path, -1L);
                    if (AppPrefs.isKeepImportSticker()) {
                        //缓存到本地
                        StickerImportEntity importEntity = new StickerImportEntity();
                        importEntity.originPath = originPath;
                        importEntity.path = path;
                        DatabaseManager.getInstance().insert(importEntity);
                    }

                    GlobalPool.postToMain(() -> {
                        // Glide loads the copied file as a center-cropped bitmap into a target
                        // built from this activity and the sticker model.
                        RequestBuilder<Bitmap> request = (RequestBuilder) Glide.with(AppContext.getContext()).asBitmap().centerCrop();
                        request.load(path);
                        request.into(new StickerImageTarget(VideoEditorActivity.this, stickerModel));
                    });
                } catch (Exception e) {
                    // A failure in the path lookup, copy or insert ends this task, and the failure
                    // message is shown on the main thread.
                    e.printStackTrace();
                    GlobalPool.postToMain(() -> ToastUtils.showToast(R.string.txt_load_failed));
                }
            });
        } else if (requestCode == 120 && resultCode == Activity.RESULT_OK) {
            // The returned list only decides whether this step runs. The files added come from the
            // chooser's pending files, and a ClipState event follows.
            List<Item> result = Matisse.obtainItemResult(data);
            if (result != null) {
                List<VEFileManager.VEFile> files = ChooserState.getInstance().getPendingFiles();
                ChooserState.getInstance().addFiles(files);
                ClipState clipState = new ClipState(7);
                EventBus.getDefault().post(clipState);
            }
            // Reporting runs on every successful result for this request code, even when no items
            // come back.
            reportSelectedMedia(data);
        } else if (requestCode == 150 + 1 && resultCode == Activity.RESULT_OK) {
            // Posts the count that onVEParentEvent handles by popping the command fragment.
            EventBus.getDefault().post(new CounterHolder(6));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ic_back:
                handleBack();
                break;
            case R.id.how_to_use:
                VideoGuideActivity.start(this);
                break;
            case R.id.btn_save:
                showSaveDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Clears the editor singletons, which outlive this activity, so the next session does not
        // inherit this one's timeline, chooser files, caches, history or stickers.
        VideoTimelineManager.getInstance().reset();
        VideoTimelineManager.getInstance().release();
        ChooserState.getInstance().reset();
        ChooserState.getInstance().clearPendingFiles();

        CacheManager.getInstance().clearAll();

        HistoryManager.getInstance().clear();
        StickerEditHelper.getInstance().clearStickers();
        TimelineClipManager.getInstance().clearAll();

        StickerEditHelper.getInstance().clearAll();
        ChartletCache.getInstance().clear();

        BackgroundManager.getInstance().clear();
        ClipHistory.getInstance().clear();

        StickerTransformHistory.getInstance().clear();

        EditStateManager.getInstance().reset();

        // Auto-saving is stopped before the draft handlers are released.
        DraftAutoSaver.getInstance().stop();
        DraftManager.getInstance().releaseHandlers();

        super.onDestroy();

        // The discard dialog is dismissed if it is still showing when the activity is destroyed.
        if (discardDialog != null && discardDialog.isShowing()) {
            discardDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the current fragment is cancelable, this returns false without calling handleBack
        // or the superclass; otherwise handleBack runs and the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getCurrentFragment().isCancelable()) {
                return false;
            }
            //回退
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The draft is saved before the restore flag is written, and a recreated activity reloads
        // from that draft in initEditor.
        DraftManager.getInstance().saveCurrentDraft();
        outState.putBoolean("video_editor_resotre_key", true);
        super.onSaveInstanceState(outState);
    }

    /* 向下取偶数 */
    public static int makeEven(int value) {
        // Clearing the odd step moves a value down to the next even number: 1081 gives 1080 and -3
        // gives -4. Even values are returned unchanged.
        if ((value & 1) != 0) {
            --value;
        }
        return value;
    }

    /* EventBus */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVEJumpEvent(BundleHolder bundleHolder) {
        // Switches fl_cmd to the fragment named in the event and passes it the event's bundle.
        switchFragment(R.id.fl_cmd, bundleHolder.getName(), bundleHolder.getBundle());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVEParentEvent(CounterHolder holder) {
        // A count of 6 pops the command fragment and 7 finishes the activity; other counts are
        // ignored.
        switch (holder.count) {
            case 6:
                popFragment(R.id.fl_cmd, null);
                break;
            case 7://退出
                finish();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVEToastEvent(NamedIndex messageHolder) {
        if (messageHolder != null) {
            String message = messageHolder.name;
            int hashCode = messageHolder.index;
            // A nonzero index is appended directly to the text, so the name "Saved" with index 3
            // shows "Saved3".
            if (hashCode != 0) {
                message = message + hashCode;
            }
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    /* DiscardListener */
    @Override
    public void onConfirm() {
        // Keeps the session as a new draft before finishing.
        discardDialog.dismiss();
        DraftManager.getInstance().insertNewDraft();
        finish();
    }

    /* SaveVideoListener */
    @Override
    public void onCancelSave() {
        saveDialog.dismiss();
    }


}
