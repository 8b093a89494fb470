/*
 * Drives the music edit page: the top control bar's split, copy, delete, edit, volume, tracks,
 * effects and record buttons act on the overlay track of the audio clip selected in the bottom
 * thumbnail strip. A successful split, copy or delete changes the timeline through
 * VideoTimelineManager, posts an EditorState with quality 0 and pushes an undoable command to
 * HistoryManager. trackListener then replays undo and redo onto the strip, so the strip follows
 * history. Other pages are opened by posting BundleHolder events that name a fragment class, and
 * EventBus subscribers keep the strip and play icon in step with added clips, preview state, track
 * refreshes and seek requests.
 */
package app.editor.audio.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.core.AppContext;
import app.edit.event.BundleHolder;
import app.edit.event.ChartletClip;
import app.edit.event.ClipState;
import app.edit.event.EditorState;
import app.edit.event.NamedIndex;
import app.edit.event.TrackRef;
import app.edit.history.HistoryManager;
import app.edit.history.UndoableOp;
import app.edit.history.command.AddCommand;
import app.edit.history.command.CommandFactory;
import app.edit.history.command.CopyCommand;
import app.edit.history.command.DeleteCommand;
import app.edit.history.command.ReplaceCommand;
import app.edit.history.command.SplitCommand;
import app.edit.timeline.CacheManager;
import app.edit.timeline.VideoTimelineManager;
import app.editor.base.EditBaseFragment;
import app.editor.media.AudioEventSender;
import app.editor.media.AudioHelper;
import app.statistics.MusicPartReporter;
import app.statistics.StatisticsManager;
import app.editor.util.PermissionUtils;
import app.editor.util.ToastUtils;

import com.syrovio.editor.editor.ui.wiget.MusicMainBottomThumbnailLayout;
import com.syrovio.editor.editor.ui.wiget.MusicMainTopControlLayout;
import com.syrovio.editor.editor.ui.wiget.MusicMainTopToolLayout;
import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.bean.VEChartletBean;
import com.zenvoria.videoeditor.timeline.track.QHVCEditOverlayTrack;
import com.trailblazer.supercut.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class MusicMainFragment extends EditBaseFragment {
    /**
     * Rebuilt on every requestRecordPermission call and read by requestPermissionsOrSkip to build
     * the runtime request; it stays null until the first record request.
     */
    public List<String> missingPermissions;

    /**
     * All three layouts are null until initViews runs inside onCreateView, which is why most
     * callbacks check them before use.
     */
    public MusicMainTopToolLayout topToolLayout;
    public MusicMainTopControlLayout topControlLayout;
    public MusicMainBottomThumbnailLayout bottomThumbnailLayout;

    public MusicMainFragment() {
        setInitialized(true);
    }

    /**
     * Installs the single listener for the top control bar; it dereferences topControlLayout
     * directly, so it must run after initViews, as onCreateView does.
     */
    public final void setupTopControlListener() {
        topControlLayout.setMusicControlClickListener(new MusicMainTopControlLayout.MusicControlClickListener() {
            @Override
            public void onSplit() {
                if (bottomThumbnailLayout == null || bottomThumbnailLayout.getCurrentSelectAudioBean() == null)
                    return;

                VEChartletBean bean = bottomThumbnailLayout.getCurrentSelectAudioBean();

                // The selected bean is the key for its overlay track; with no track there is
                // nothing to split, so the handler returns before sending statistics or recording
                // history.
                QHVCEditOverlayTrack overlayTrack = VideoTimelineManager.getInstance().getOverlayTrack(bean);
                if (overlayTrack == null || bean == null)
                    return;

                //统计 - 选中的分割音乐的类型
                String type = AudioHelper.audioTypeName(bottomThumbnailLayout.getCurrentSelectAudioBean().audioType);
                Log.e("info", "onVolumeClick: exp1 = " + type);
                StatisticsManager.getInstance().sendNormalExtras("video", "music_edit_page",
                        new String[]{"split_click", type});

                // add command for undo
                SplitCommand opCommand = (SplitCommand) CommandFactory.create(CommandFactory.OperationType.SPLIT, bean.audioCopy(),
                        overlayTrack);

                // The SplitCommand was built from bean.audioCopy() before splitBean runs, so it
                // holds a copy taken ahead of the split, and onUndo later adds that copy back to
                // the strip.
                int currentProgress = bottomThumbnailLayout.getCurrentProgress();
                // Half of CacheManager's index (int division) plus the strip's scroll progress
                // gives the split point in the units of the bean's back rect; e.g. index 1080 and
                // progress 300 give 540 + 300 = 840.
                float splitPixel = CacheManager.getInstance().getIndex() / 2 + currentProgress;
                RectF rectF = bean.getBackRectF();
                if (rectF != null) {
                    // Fraction of the clip lying before the split point; with rect 600..1000 and
                    // split point 840 the scale is (840 - 600) / 400 = 0.6. The split button is
                    // enabled only when the point lies at least getMinOffset inside both edges,
                    // which keeps the scale strictly between 0 and 1 in that case.
                    float scale = (splitPixel - rectF.left) / (rectF.right - rectF.left);

                    // The next lines read beans[0] and beans[1], so the split is expected to yield
                    // the two halves in timeline order.
                    VEChartletBean[] beans = bean.splitBean(scale, true);
                    if (opCommand != null) {
                        // Copies of both halves and the split point are stored on the command;
                        // onUndo removes these two halves from the strip and onRedo splits again
                        // with them.
                        opCommand.chartlets = new VEChartletBean[]{beans[0].audioCopy(), beans[1].audioCopy()};
                        opCommand.setScale(splitPixel);
                    }
                    // split the audio track and push the command when it succeeds
                    if (beans.length > 0 && !VideoTimelineManager.getInstance().splitAudioTrack(beans,
                            overlayTrack,
                            scale,
                            opCommand).isEmpty()) {
                        // State post, history push and strip update all follow a non-empty split
                        // result, so a failed split leaves history and the strip as they were.
                        EventBus.getDefault().post(new EditorState(0));
                        HistoryManager.getInstance().push(opCommand);

                        // The strip swaps the selected clip for the two halves, then the split
                        // button is re-evaluated against whatever the strip now has selected.
                        bottomThumbnailLayout.splitChartlets(beans);
                        updateTopControlVisibility();
                    }
                }

                // The tool buttons are refreshed whether or not the split went through.
                if (topToolLayout != null) {
                    topToolLayout.refreshButtons();
                }
            }

            @Override
            public void onCopy() {
                if (bottomThumbnailLayout == null || bottomThumbnailLayout.getCurrentSelectAudioBean() == null) return;

                //统计 - 选中的复制音乐的类型
                String type = AudioHelper.audioTypeName(bottomThumbnailLayout.getCurrentSelectAudioBean().audioType);
                Log.e("info", "onVolumeClick: exp1 = " + type);
                StatisticsManager.getInstance().sendNormalExtras("video", "music_edit_page",
                        new String[]{"copy_click", type});

                VEChartletBean curBean = bottomThumbnailLayout.getCurrentSelectAudioBean();
                // copyNewAudio builds the duplicate bean; it is added to the strip next to the
                // source before its timeline track exists.
                VEChartletBean returnBean = curBean.copyNewAudio();
                QHVCEditOverlayTrack track = VideoTimelineManager.getInstance().getOverlayTrack(curBean);
                bottomThumbnailLayout.copyChartletData(returnBean, curBean);

                CacheManager.getInstance().getIndex();
                // A COPY command is recorded only when a new track was created, bound to that new
                // track; onUndo removes the command's chartlet from the strip and onRedo adds it
                // back.
                QHVCEditOverlayTrack newOverlayTrack = VideoTimelineManager.getInstance().copyAudioTrack(returnBean, track);
                if (newOverlayTrack != null) {
                    HistoryManager.getInstance().push(CommandFactory.create(CommandFactory.OperationType.COPY, returnBean.audioCopy(),
                            newOverlayTrack));
                    EventBus.getDefault().post(new EditorState(0));
                }

                if (topToolLayout != null) {
                    topToolLayout.refreshButtons();
                }
            }

            @Override
            public void onDelete() {
                if (bottomThumbnailLayout == null || bottomThumbnailLayout.getCurrentSelectAudioBean() == null)
                    return;

                //统计 - 选中的删除音乐的类型
                String type = AudioHelper.audioTypeName(bottomThumbnailLayout.getCurrentSelectAudioBean().audioType);
                Log.e("info", "onVolumeClick: exp1 = " + type);
                StatisticsManager.getInstance().sendNormalExtras("video", "music_edit_page",
                        new String[]{"delete_click", type});

                QHVCEditOverlayTrack track = VideoTimelineManager.getInstance().getOverlayTrack(bottomThumbnailLayout.getCurrentSelectAudioBean());
                // The DELETE command is built before removal, while the bean copy and its track
                // still exist, so undo can restore the clip.
                UndoableOp opCommand = CommandFactory.create(CommandFactory.OperationType.DELETE,
                        bottomThumbnailLayout.getCurrentSelectAudioBean().audioCopy(),
                        track);

                if (track != null
                        && bottomThumbnailLayout != null
                        && bottomThumbnailLayout.getCurrentSelectAudioBean() != null) {
                    // A return value of 0 is what counts as a removed track here; any other value
                    // skips the state post, the history push and the strip update.
                    if (VideoTimelineManager.getInstance().removeOverlayTrack(bottomThumbnailLayout.getCurrentSelectAudioBean()) == 0) {
                        EventBus.getDefault().post(new EditorState(0));
                        HistoryManager.getInstance().push(opCommand);
                        if (bottomThumbnailLayout != null) {
                            bottomThumbnailLayout.clearChartlets();
                        }
                    }
                }

                if (topToolLayout != null) {
                    topToolLayout.refreshButtons();
                }
            }

            @Override
            public void onEdit() {
                // Edit and volume both open the clip editor; volume adds only a statistics event
                // first.
                openClipEditor();
            }

            @Override
            public void onVolume() {
                if (bottomThumbnailLayout == null || bottomThumbnailLayout.getCurrentSelectAudioBean() == null)
                    return;

                //统计 - 选中的调节音量的音乐的类型
                String type = AudioHelper.audioTypeName(bottomThumbnailLayout.getCurrentSelectAudioBean().audioType);
                Log.e("info", "onVolumeClick: exp1 = " + type);
                StatisticsManager.getInstance().sendNormalExtras("video", "music_edit_page",
                        new String[]{"volume_click", type});

                openClipEditor();
            }

            @Override
            public void onTracks() {
                AudioEventSender.sendPlayEvent();
                // Tracks and effects both post a BundleHolder naming MusicPagerFragment and differ
                // only in the "pos" value, 0 here and 2 in onEffects.
                BundleHolder bundleHolder = new BundleHolder(MusicPagerFragment.class.getName());

                Bundle tmpBundle = new Bundle();
                tmpBundle.putInt("pos", 0);
                bundleHolder.setBundle(tmpBundle);

                EventBus.getDefault().post(bundleHolder);
            }

            @Override
            public void onEffects() {
                AudioEventSender.sendPlayEvent();
                BundleHolder bundleHolder = new BundleHolder(MusicPagerFragment.class.getName());

                Bundle tmpBundle = new Bundle();
                tmpBundle.putInt("pos", 2);
                bundleHolder.setBundle(tmpBundle);

                EventBus.getDefault().post(bundleHolder);
            }

            @Override
            public void onRecord() {
                // 3001 is both the type startRecordingPage checks and the permission request code;
                // onRequestPermissionsResult passes the request code back as the type, so the two
                // must stay equal.
                requestRecordPermission(3001);
            }
        });
    }

    /**
     * Callers are expected to have set bottomThumbnailLayout; the clip editor opens only when the
     * selected bean maps to a track with at least one clip.
     */
    public final void openClipEditor() {
        if (bottomThumbnailLayout.getCurrentSelectAudioBean() != null && VideoTimelineManager.getInstance().getOverlayTrackMap() != null) {
            QHVCEditOverlayTrack track = VideoTimelineManager.getInstance().getOverlayTrackMap().get(bottomThumbnailLayout.getCurrentSelectAudioBean());

            if (track != null && track.getClips() != null && track.getClips().length > 0) {
                BundleHolder bundleHolder = new BundleHolder(ClipTitleFragment.class.getName());

                Bundle tmpBundle = new Bundle();
                // Only the first clip's id is passed as "clipId", and "title" is set from the
                // bean's text when the bean is present.
                tmpBundle.putLong("clipId", track.getClips()[0].getId());
                VEChartletBean audioBean = bottomThumbnailLayout.getCurrentSelectAudioBean();
                if (audioBean != null) {
                    tmpBundle.putString("title", audioBean.text);
                }

                bundleHolder.setBundle(tmpBundle);

                EventBus.getDefault().post(bundleHolder);
            }
        }
    }

    /**
     * Despite its name, this sets the split button's enabled state rather than visibility. With
     * split point 840, min offset 20 and rect 600..1000, 820 >= 600 and 860 <= 1000 enable it; at
     * point 990 the right test is 1010 > 1000 and it is disabled.
     */
    public final void updateTopControlVisibility() {
        if (bottomThumbnailLayout != null) {
            VEChartletBean bean = bottomThumbnailLayout.getCurrentSelectAudioBean();
            if (bean != null) {
                RectF rectF = bean.getBackRectF();
                if (rectF != null) {
                    // The same playhead formula as onSplit, so enablement and the actual split
                    // position agree.
                    int currentSplit = CacheManager.getInstance().getIndex() / 2;

                    boolean isTouch = currentSplit + bottomThumbnailLayout.getCurrentProgress() - bottomThumbnailLayout.getMinOffset() >= rectF.left
                            && currentSplit + bottomThumbnailLayout.getCurrentProgress() + bottomThumbnailLayout.getMinOffset() <= rectF.right;

                    if (topControlLayout != null) {
                        topControlLayout.setSplitEnabled(isTouch);
                    }
                }
            }
        }
    }


    /**
     * Only RECORD_AUDIO is checked. When it is granted the record page opens at once, otherwise a
     * runtime request is made, with skipping not allowed.
     */
    public void requestRecordPermission(int type) {
        missingPermissions = new ArrayList<>();

        //检测是否有audio权限
        int verifyAudioPermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO);

        if (verifyAudioPermission != PackageManager.PERMISSION_GRANTED) {
            missingPermissions.add(Manifest.permission.RECORD_AUDIO);
        }

        if (missingPermissions.size() == 0) {
            //已经获得所有权限，开启录音页面
            startRecordingPage(type);
        } else {
            //没有获得所有权限，申请相应权限
            requestPermissionsOrSkip(type, false);
        }
    }

    /**
     * Only type 3001 does anything, and nothing opens when the strip is null.
     */
    public final void startRecordingPage(int type) {
        if (type == 3001) {
            AudioEventSender.sendPlayEvent();

            if (bottomThumbnailLayout != null) {
                long currentTime = bottomThumbnailLayout.getCurrentUs();
                Log.d("info", "onPermissionGranted: currentTime = " + currentTime + ", total = " + VideoTimelineManager.getInstance().getPreviewTimeLine().getDuration(true));
                // E.g. with a duration of 10,000,000 and a current time of 9,999,850, the limit is
                // 9,999,800, so a NamedIndex with the invalid-time string and 0 is posted and the
                // record page stays closed.
                if (currentTime >= VideoTimelineManager.getInstance().getPreviewTimeLine().getDuration(true) - 200) { //大于总时长 200微秒
                    EventBus.getDefault().post(new app.edit.event.NamedIndex(AppContext.getContext().getString(R.string.txt_record_selected_time_invalid), 0));
                    return;
                }

                // The record page is opened by a BundleHolder carrying no bundle.
                BundleHolder bundleHolder = new BundleHolder(RecordFragment.class.getName());
                EventBus.getDefault().post(bundleHolder);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onEvent(ChartletClip event) {
        // Type 0 adds, type 1 redraws a clip trimmed on the cut page, and other types are ignored.
        // Only an add records history and refreshes the tool buttons.
        switch (event.clipIndex) {
            case 0:
                VEChartletBean addBean = event.chartlet;

                // The strip adds the bean and then re-checks split enablement, because the new
                // clip may now sit under the playhead.
                if (bottomThumbnailLayout != null && addBean != null) {
                    bottomThumbnailLayout.addChartletAtStart(addBean);
                    updateTopControlVisibility();
                }

                if (addBean != null) {
                    CommandFactory.OperationType operationType = event.operation;
                    // ADD pushes an ADD command and EXTRACT uses the factory overload that also
                    // takes event.layer; any other operation adds the clip to the strip without
                    // recording history.
                    if (operationType == CommandFactory.OperationType.ADD) {
                        HistoryManager.getInstance().push(CommandFactory.create(CommandFactory.OperationType.ADD, addBean.audioCopy(),
                                VideoTimelineManager.getInstance().getOverlayTrack(addBean)));
                    } else if (operationType == CommandFactory.OperationType.EXTRACT) {
                        HistoryManager.getInstance().push(CommandFactory.create(addBean.audioCopy(),
                                VideoTimelineManager.getInstance().getOverlayTrack(addBean),
                                event.layer));
                    }
                }

                if (topToolLayout != null) {
                    topToolLayout.refreshButtons();
                }
                break;
            case 1:
                VEChartletBean trimmedBean = event.chartlet;
                if (bottomThumbnailLayout != null && trimmedBean != null) {
                    // A trimmed clip is redrawn in place and split enablement is re-checked
                    // against its new bounds.
                    bottomThumbnailLayout.updateClipChartlet(trimmedBean);
                    updateTopControlVisibility();
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onPreviewEvent(EditorState event) {
        // Quality 9 clears the strip selection and passes true to updatePlayIcon, 10 and 20 pass
        // false, and every other value is ignored.
        switch (event.getQuality()) {
            case 9:
                if (bottomThumbnailLayout != null) {
                    bottomThumbnailLayout.clearSelection();
                }
                topToolLayout.updatePlayIcon(true);
                break;
            case 10:
            case 20:
                topToolLayout.updatePlayIcon(false);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with addListener in onCreateView, so the HistoryManager singleton stops calling
        // into this fragment's strip after it is destroyed.
        HistoryManager.getInstance().removeListener(trackListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (topControlLayout != null && bottomThumbnailLayout != null) {
            // Re-syncs the edit controls with whether a clip is still selected when the page
            // resumes.
            topControlLayout.setEditControlsEnabled(bottomThumbnailLayout.getCurrentSelectAudioBean() != null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_ve_music_main_layout, container, false);

        // Views must be bound before setupTopControlListener, which calls methods on
        // topControlLayout.
        initViews(view);

        setupTopControlListener();

        MusicPartReporter.reportMusicParts();

        // From here on, every undo and redo in HistoryManager also updates this fragment's strip
        // through trackListener.
        HistoryManager.getInstance().addListener(trackListener);

        return view;
    }

    public final void initViews(View view) {
        topToolLayout = (MusicMainTopToolLayout) view.findViewById(R.id.music_top_tool_layout);
        topControlLayout = (MusicMainTopControlLayout) view.findViewById(R.id.music_top_ctl_layout);
        bottomThumbnailLayout = (MusicMainBottomThumbnailLayout) view.findViewById(R.id.music_bottom_thumbnail_layout);

        bottomThumbnailLayout.setBottomThumbnailView(new MusicMainBottomThumbnailLayout.BottomThumbnailListener() {
            @Override
            public void onThumbnailClick() {
                // The volume page receives the playhead time from getCurrentUs under
                // "currentTime".
                BundleHolder bundleHolder = new BundleHolder(VolumeFragment.class.getName());
                long currentTime = bottomThumbnailLayout.getCurrentUs();
                Bundle tmpBundle = new Bundle();
                tmpBundle.putLong("currentTime", currentTime);
                bundleHolder.setBundle(tmpBundle);

                EventBus.getDefault().post(bundleHolder);
            }

            @Override
            public void onSelectionChanged(boolean isSelected) {
                if (topControlLayout != null) {
                    topControlLayout.setEditControlsEnabled(isSelected);
                    // The control container is hidden whenever the overlay track map is empty, and
                    // split enablement is re-checked only when a clip becomes selected.
                    topControlLayout.setContainerVisibility(VideoTimelineManager.getInstance().getOverlayTrackMap().isEmpty() ? View.GONE : View.VISIBLE);
                    if (isSelected) {
                        updateTopControlVisibility();
                    }
                }
            }
        });

        topControlLayout.setContainerVisibility(VideoTimelineManager.getInstance().getOverlayTrackMap().isEmpty() ? View.GONE : View.VISIBLE);

        // Uses the scroll position handed to the listener instead of getCurrentProgress, with the
        // same inside-the-rect test as updateTopControlVisibility; having no selected clip always
        // disables split.
        bottomThumbnailLayout.setThumbnailScrollListener((position, dx) -> {
            VEChartletBean currentBean = bottomThumbnailLayout.getCurrentSelectAudioBean();
            if (currentBean == null) {
                topControlLayout.setSplitEnabled(false);
                return;
            }

            RectF rectF = currentBean.getBackRectF();
            if (rectF != null) {
                // getIndex() / 2 is still integer division before being widened to float, as in
                // onSplit.
                float currentSplit = CacheManager.getInstance().getIndex() / 2 + position;

                boolean isTouch = currentSplit - bottomThumbnailLayout.getMinOffset() >= rectF.left
                        && currentSplit + bottomThumbnailLayout.getMinOffset() <= rectF.right;
                topControlLayout.setSplitEnabled(isTouch);
            }

        });

        topToolLayout.refreshButtons();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the page is shown again, thumbnails, buttons and split enablement are refreshed,
        // and an EditorState with quality 32 is posted.
        if (!hidden) {
            if (bottomThumbnailLayout != null) {
                bottomThumbnailLayout.refreshThumbnails();
            }

            if (topToolLayout != null) {
                topToolLayout.refreshButtons();
            }
            EventBus.getDefault().post(new EditorState(32));
            updateTopControlVisibility();

            MusicPartReporter.reportMusicParts();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onPreviewEvent(TrackRef event) {
        // Index 0 refreshes the images of the clip carried by the event, index 1 reloads all
        // chartlets, and other indexes are ignored.
        switch (event.getIndex()) {
            case 0: {
                if (bottomThumbnailLayout != null && event.clip != null) {
                    bottomThumbnailLayout.updateImages(event.clip);
                }
            }
            break;
            case 1: {
                if (bottomThumbnailLayout != null) {
                    bottomThumbnailLayout.reloadChartlets();
                }
            }
            break;
        }
    }

    public final void requestPermissionsOrSkip(int requestPermissionType, boolean canSkipPermission) {
        // When asking again would not show a dialog, the app's permission settings are opened with
        // a toast instead of making another runtime request.
        if (canSkipPermission) {
            PermissionUtils.openPermissionSettings(getContext());
            ToastUtils.showToast(getString(R.string.record_permission_system_toast, new Object[]{"EasyCut"}));
            return;
        }

        //统计 - 请求权限
        StatisticsManager.getInstance().sendNormal("permission", "record_permission_show");

        // Covers a call made with nothing missing; the record page then opens directly.
        if (missingPermissions == null || missingPermissions.size() == 0) {
            startRecordingPage(requestPermissionType);
            return;
        }

        String[] requiredPermissions = missingPermissions.toArray(new String[0]);

        // Fragment.requestPermissions delivers the answer to onRequestPermissionsResult with this
        // same code 3001.
        requestPermissions(requiredPermissions, 3001);
    }

    public final void handlePermissionDenied(int requestPermissionType, boolean canSkipPermission) {
        // A denial that can still be asked about again does nothing further; only a permanent
        // denial leads to the settings screen.
        if (canSkipPermission) {
            requestPermissionsOrSkip(requestPermissionType, true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 3001) {
            boolean allGranted = true;
            boolean cantSkipPermission = true;

            // Any denial clears allGranted. shouldShowRequestPermissionRationale returns false
            // after the user chose not to be asked again, so cantSkipPermission reflects the last
            // denied permission, and only RECORD_AUDIO is requested.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    cantSkipPermission = !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i]);
                }
            }

            if (allGranted) {
                //统计 - 允许权限
                StatisticsManager.getInstance().sendNormal("permission", "record_permission_enable");
                // The request code doubles as the record type, so a grant goes straight to
                // startRecordingPage(3001).
                startRecordingPage(requestCode);
            } else {
                if (cantSkipPermission) {
                    //统计 - 禁止权限并禁止再次询问
                    StatisticsManager.getInstance().sendNormal("permission", "record_permission_close_forever");
                } else {
                    //统计 - 禁止权限
                    StatisticsManager.getInstance().sendNormal("permission", "record_permission_close");
                }


                handlePermissionDenied(requestCode, cantSkipPermission);
            }
        }
    }

    /**
     * Mirrors history onto the strip: each command type is undone by its inverse strip change and
     * redone by repeating it.
     */
    public HistoryManager.OperationListener trackListener = new HistoryManager.OperationListener() {
        @Override
        public void onUndo(UndoableOp op, boolean isLast) {
            if (op instanceof AddCommand) {
                if (bottomThumbnailLayout != null) {
                    bottomThumbnailLayout.removeChartlet(((AddCommand) op).chartlet);
                }
            } else if (op instanceof DeleteCommand) {
                if (bottomThumbnailLayout != null) {
                    bottomThumbnailLayout.addChartletAtStart(((DeleteCommand) op).chartlet);
                }
            } else if (op instanceof SplitCommand) {
                if (bottomThumbnailLayout != null) {
                    bottomThumbnailLayout.removeChartlet(((SplitCommand) op).chartlets[0]);
                    bottomThumbnailLayout.removeChartlet(((SplitCommand) op).chartlets[1]);
                    bottomThumbnailLayout.addChartletAtStart(((SplitCommand) op).chartlet);
                }
            } else if (op instanceof CopyCommand) {
                if (bottomThumbnailLayout != null) {
                    bottomThumbnailLayout.removeChartlet(((CopyCommand) op).chartlet);
                }
            } else if (op instanceof ReplaceCommand) {
                if (bottomThumbnailLayout != null) {
                    // Undo swaps newChartlet back to chartlet, and onRedo performs the reverse
                    // swap.
                    bottomThumbnailLayout.replaceChartlet(((ReplaceCommand) op).newChartlet, ((ReplaceCommand) op).chartlet);
                }
            }
        }

        @Override
        public void onRedo(UndoableOp op, boolean isLast) {
            if (op instanceof AddCommand) {
                if (bottomThumbnailLayout != null) {
                    bottomThumbnailLayout.addChartletAtStart(((AddCommand) op).chartlet);
                }
            } else if (op instanceof DeleteCommand) {
                if (bottomThumbnailLayout != null) {
                    bottomThumbnailLayout.removeChartlet(((DeleteCommand) op).chartlet);
                }
            } else if (op instanceof SplitCommand) {
                if (bottomThumbnailLayout != null) {
                    // The pre-split bean is selected first, as it is in onSplit when
                    // splitChartlets runs.
                    bottomThumbnailLayout.setCurrentSelectedBean(((SplitCommand) op).chartlet);
                    bottomThumbnailLayout.splitChartlets(((SplitCommand) op).chartlets);
                }
            } else if (op instanceof CopyCommand) {
                if (bottomThumbnailLayout != null) {
                    bottomThumbnailLayout.addChartletAtStart(((CopyCommand) op).chartlet);
                }
            } else if (op instanceof ReplaceCommand) {
                if (bottomThumbnailLayout != null) {
                    bottomThumbnailLayout.replaceChartlet(((ReplaceCommand) op).chartlet, ((ReplaceCommand) op).newChartlet);
                }
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onEvent(ClipState event) {
        // Only type 5 events with the selected flag set scroll the strip, to the time carried as
        // the event's data.
        if (event.getType() == 5) {
            long index = (long)event.getData();

            if (event.isSelected()) {
                bottomThumbnailLayout.scrollToTime(index);
            }
        }
    }
}
