/*
 * Each test opens the editor on one 6 s video, moves the playhead, opens the music panel and adds
 * one audio clip from a different source, then reads the result from VideoTimelineManager's
 * overlay track map, whose keys are the bars the panel draws. A local API server, started before
 * each test and stopped after it, serves the store and effect lists and their downloads;
 * ServerHost's system property is set to its base URL for the test's length.
 */
package app.editor.audio.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.syrovio.editor.editor.ui.activity.FromHome.waitFor;
import static com.syrovio.editor.editor.ui.activity.videoeditor.VideoEditing.idle;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.syrovio.editor.editor.ui.activity.FromHome;
import com.syrovio.editor.editor.ui.activity.videoeditor.VEExtractAudioActivity;
import com.syrovio.editor.editor.ui.wiget.AudioRangeSlideView;
import com.syrovio.editor.editor.ui.wiget.seekbar.RangeSeekBar;
import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.VEChartletView;
import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.bean.VEChartletBean;
import com.trailblazer.supercut.R;
import com.zenvoria.videoeditor.timeline.track.QHVCEditOverlayTrack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Map;

import app.config.ServerHost;
import app.edit.OverlayAudioClip;
import app.edit.timeline.VideoTimelineManager;
import app.edit.timeline.CacheManager;
import app.edit.timeline.Mp4Files;
import app.editor.adapter.MusicEffectAdapter;
import app.editor.adapter.MusicItemAdapter;
import app.editor.adapter.MusicListAdapter;
import app.editor.adapter2.MusicDetailViewHolder;
import app.editor.adapter2.OnlineMusicViewHolder;
import app.editor.audio.AudioRecorder;
import app.editor.adapter2.MusicViewHolder2;
import app.editor.util.DimenUtils;
import app.editor.util.MusicUtils;
import app.timeline.model.NaviItem;
import localserver.LocalApiServer;

/**
 * Through the editor's own screens: the music panel's audio track, filled from the
 * store (the local server), the device, the sound effects and the voice-over, then edited.
 * The clip's cut slider and the extract-audio screen's slider move by percent.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicAudioTest extends EditorPanelsHarness {

    private LocalApiServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 goes to the constructor; the URL published below is read back from the started
        // server, not built from a fixed port.
        server = new LocalApiServer(new File(LocalApiServer.DEFAULT_DATA_DIR), 0);
        server.start();
        System.setProperty(ServerHost.PROPERTY, server.getBaseUrl());
    }

    @After
    public void stopServer() {
        // The property is cleared before the server stops, so no later test reaches this server's
        // URL.
        System.clearProperty(ServerHost.PROPERTY);
        server.stop();
    }

    /**
     * Opens the editor on a single 6000 ms video, seeks only for a positive time, and returns the
     * panel the music tool opens.
     */
    private MusicMainFragment openMusic(long playhead) throws Exception {
        openEditor(6000);
        // The playhead starts at 0.
        if (playhead > 0) {
            seek(playhead);
        }
        return (MusicMainFragment) tapTool(NaviItem.NaviType.NAVI_MUSIC);
    }

    /**
     * Unchecked wrapper of findStoreRow, so the download waits' conditions inside waitFor lambdas
     * can call it; an interrupt fails the test as an AssertionError.
     */
    private MusicViewHolder2 storeRow(long id) {
        try {
            return findStoreRow(id);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private MusicViewHolder2 findStoreRow(long id) throws InterruptedException {
        // A one-slot array carries the found holder out of the lambda, whose captured locals must
        // be effectively final.
        MusicViewHolder2[] row = new MusicViewHolder2[1];
        waitFor("store row " + id, () -> {
            for (RecyclerView list : views(RecyclerView.class)) {
                // Only a shown store list is searched, so a hidden page's list is ignored; when
                // several rows match, the last one scanned wins.
                if (list.getAdapter() instanceof MusicItemAdapter && list.isShown()) {
                    MusicItemAdapter adapter = (MusicItemAdapter) list.getAdapter();
                    for (int i = 0; i < adapter.entities.size(); i++) {
                        if (adapter.entities.get(i).id == id) {
                            // A null holder, as for a row that is not laid out, keeps waitFor
                            // polling.
                            row[0] = (MusicViewHolder2) list.findViewHolderForAdapterPosition(i);
                        }
                    }
                }
            }
            return row[0] != null;
        });
        return row[0];
    }

    private Map.Entry<VEChartletBean, QHVCEditOverlayTrack> onlyAudio() {
        // Exactly one overlay track is asserted before its entry, bar bean and track, is returned.
        Map<VEChartletBean, QHVCEditOverlayTrack> map = VideoTimelineManager.getInstance().getOverlayTrackMap();
        assertEquals(1, map.size());
        return map.entrySet().iterator().next();
    }

    @Test
    public void aStoreTrackDownloadsAndLandsOnTheAudioTrackAtThePlayhead() throws Exception {
        // Store track 401 is 2 s long, so the clip must span 2000 ms from the 1500 ms playhead.
        MusicMainFragment music = openMusic(1500);
        click(R.id.music_ctl_tracks);

        MusicViewHolder2 row = storeRow(401);
        // The first tap on the row's button starts the download; once the button shows the track
        // in use, the second tap adds it.
        row.useButton.performClick();
        waitFor("the download", () -> storeRow(401).useButton.isInUse());
        // Store tracks land in music folder 0, sound effects in folder 1.
        assertTrue(MusicUtils.getMusicFile(0, "401.wav").isFile());
        storeRow(401).useButton.performClick();
        idle();

        Map.Entry<VEChartletBean, QHVCEditOverlayTrack> audio = onlyAudio();
        OverlayAudioClip clip = (OverlayAudioClip) audio.getValue().getClips()[0];
        assertEquals(MusicUtils.getMusicFile(0, "401.wav").getPath(), clip.getPath());
        assertEquals(1500, clip.getTime());
        assertEquals(2000, clip.getEndTime() - clip.getStartTime());
        assertTrue(editor.get().getCurrentFragment() instanceof MusicMainFragment);
        VEChartletView bars = music.bottomThumbnailLayout.chartletView;
        assertEquals(audio.getKey(), bars.mData.get(0).get(0));
        assertEquals(bars.timeToX(1500), audio.getKey().getBackRectF().left, 1);
    }

    @Test
    public void anAudioFileOfTheDeviceIsAdded() throws Exception {
        // The device's song is a generated 3000 ms MP4 under an .mp3 name; a MediaStore row with
        // DATA pointing at the file lists it on the device page.
        File song = Mp4Files.write(tmp.newFile("song.mp3"), 3000, 16, 16, 0);
        ContentValues audio = new ContentValues();
        audio.put(MediaStore.MediaColumns.DATA, song.getPath());
        audio.put(MediaStore.MediaColumns.DISPLAY_NAME, "song.mp3");
        audio.put(MediaStore.MediaColumns.TITLE, "Song");
        audio.put(MediaStore.MediaColumns.DURATION, 3000);
        audio.put(MediaStore.Audio.AudioColumns.ARTIST, "Singer");
        audio.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
        audio.put(MediaStore.MediaColumns.SIZE, 4096);
        app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audio);
        openMusic(1000);
        click(R.id.music_ctl_tracks);
        // The device page, second of the pager.
        ViewPager pages = editor.get().getCurrentFragment().getView().findViewById(R.id.filter_main_pager);
        pages.setCurrentItem(1);

        MusicDetailViewHolder[] row = new MusicDetailViewHolder[1];
        waitFor("the device's audio", () -> {
            for (RecyclerView list : views(RecyclerView.class)) {
                // The device list is recognised by its adapter and its single item, the one song
                // inserted above.
                if (list.getAdapter() instanceof MusicListAdapter && list.getAdapter().getItemCount() == 1) {
                    row[0] = (MusicDetailViewHolder) list.findViewHolderForAdapterPosition(0);
                }
            }
            return row[0] != null;
        });
        // One tap adds the song at the 1000 ms playhead, and the clip ends at the song's full 3000
        // ms.
        row[0].downloadView.performClick();
        idle();

        OverlayAudioClip clip = (OverlayAudioClip) onlyAudio().getValue().getClips()[0];
        assertEquals(song.getPath(), clip.getPath());
        assertEquals(1000, clip.getTime());
        assertEquals(3000, clip.getEndTime());
    }

    @Test
    public void aSoundEffectIsDownloadedToItsFolderAndAdded() throws Exception {
        openMusic(500);
        click(R.id.music_ctl_effects);

        OnlineMusicViewHolder[] row = new OnlineMusicViewHolder[1];
        waitFor("the effect list", () -> {
            for (RecyclerView list : views(RecyclerView.class)) {
                // The effect list is taken once shown and filled; its first row's download is
                // expected in folder 1 as 501.wav.
                if (list.getAdapter() instanceof MusicEffectAdapter && list.isShown() && list.getAdapter().getItemCount() > 0) {
                    row[0] = (OnlineMusicViewHolder) list.findViewHolderForAdapterPosition(0);
                }
            }
            return row[0] != null;
        });
        row[0].downloadView.performClick();
        // Both the file on disk and the button's in-use state are awaited before the second tap
        // adds the effect at the 500 ms playhead.
        waitFor("the download", () -> MusicUtils.getMusicFile(1, "501.wav").isFile() && row[0].downloadView.isInUse());
        row[0].downloadView.performClick();
        idle();

        OverlayAudioClip clip = (OverlayAudioClip) onlyAudio().getValue().getClips()[0];
        assertEquals(MusicUtils.getMusicFile(1, "501.wav").getPath(), clip.getPath());
        assertEquals(500, clip.getTime());
    }

    @Test
    public void aVoiceOverIsRecordedStoppedAndAddedAsAClip() throws Exception {
        // The microphone permission is granted and the recorder's output folder created before the
        // record page opens.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AudioRecorder.getSharedInstance().ensureRecordDir();
        openMusic(2000);
        click(R.id.music_ctl_record);
        assertTrue(editor.get().getCurrentFragment() instanceof RecordFragment);

        // The three-second countdown, then the microphone records.
        waitFor("the recording", () -> AudioRecorder.getSharedInstance().recording);
        String output = AudioRecorder.getSharedInstance().getOutputPath();
        // A 1200 ms MP4 is written at the recorder's output path before stopping, so the confirmed
        // clip has a readable length, asserted as its 1200 ms end time.
        Mp4Files.write(new File(output), 1200, 16, 16, 0);
        click(R.id.record_stop_btn);
        // Stopping clears the recording flag at once, before confirm adds the clip at the 2000 ms
        // playhead.
        assertEquals(false, AudioRecorder.getSharedInstance().recording);
        click(R.id.voice_record_confirm);

        OverlayAudioClip clip = (OverlayAudioClip) onlyAudio().getValue().getClips()[0];
        assertEquals(output, clip.getPath());
        assertEquals(2000, clip.getTime());
        assertEquals(1200, clip.getEndTime());
        assertTrue(editor.get().getCurrentFragment() instanceof MusicMainFragment);
    }

    /** A store track on the audio track, its bar selected by a tap. */
    private VEChartletBean addStoreTrackAndSelectIt(MusicMainFragment music) throws Exception {
        click(R.id.music_ctl_tracks);
        storeRow(401).useButton.performClick();
        waitFor("the download", () -> storeRow(401).useButton.isInUse());
        storeRow(401).useButton.performClick();
        idle();
        VEChartletView bars = music.bottomThumbnailLayout.chartletView;
        // Any selection is cleared first, so the assertion after the tap shows the tap itself
        // selected the bar.
        bars.unSelectChartlet();
        VEChartletBean bean = onlyAudio().getKey();
        RectF bar = bean.getBackRectF();
        long t = SystemClock.uptimeMillis();
        // A down and an up at the bar's centre, 20 ms apart and with no move, make a tap.
        bars.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.centerX(), bar.centerY(), 0));
        bars.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, bar.centerX(), bar.centerY(), 0));
        idle();
        assertEquals(bean, music.bottomThumbnailLayout.getCurrentSelectAudioBean());
        return bean;
    }

    @Test
    public void splitAndDeleteChangeTheAudioClips() throws Exception {
        MusicMainFragment music = openMusic(1000);
        VEChartletBean bean = addStoreTrackAndSelectIt(music);

        // The play line at a third of the bar.
        RectF bar = bean.getBackRectF();
        // At a third of the 2 s bar the pieces come to about 667 and 1333 ms, whose sum is
        // asserted as 2000 within 2 ms.
        int line = (int) (bar.left + bar.width() / 3);
        music.bottomThumbnailLayout.horizontalScrollView.scrollTo(line - CacheManager.getInstance().getIndex() / 2, 0);
        idle();
        click(R.id.music_ctl_split);

        Map<VEChartletBean, QHVCEditOverlayTrack> tracks = VideoTimelineManager.getInstance().getOverlayTrackMap();
        // The split leaves two overlay tracks, each read through its first clip, and two bars in
        // the view's first row.
        assertEquals(2, tracks.size());
        long total = 0;
        for (QHVCEditOverlayTrack track : tracks.values()) {
            OverlayAudioClip clip = (OverlayAudioClip) track.getClips()[0];
            total += clip.getEndTime() - clip.getStartTime();
        }
        assertEquals(2000, total, 2);
        assertEquals(2, music.bottomThumbnailLayout.chartletView.mData.get(0).size());

        // The right piece stays selected and is deleted.
        VEChartletBean right = music.bottomThumbnailLayout.getCurrentSelectAudioBean();
        // Delete removes the selected right piece from both the overlay map and the bars.
        click(R.id.music_ctl_delete);
        assertEquals(1, VideoTimelineManager.getInstance().getOverlayTrackMap().size());
        assertTrue(!VideoTimelineManager.getInstance().getOverlayTrackMap().containsKey(right));
        assertEquals(1, music.bottomThumbnailLayout.chartletView.mData.get(0).size());
    }

    /** A store track on the audio track, its cut page opened by the edit tool. */
    private ClipTitleFragment openCutPage() throws Exception {
        // Frames are stopped after the track is added and selected but before the edit tool opens
        // the cut page, whose window is then laid out by hand.
        addStoreTrackAndSelectIt(openMusic(0));
        stopFrames();
        click(R.id.music_ctl_edit);
        layOut();
        return (ClipTitleFragment) editor.get().getCurrentFragment();
    }

    @Test
    public void aFadeInIsSetOnTheClip() throws Exception {
        ClipTitleFragment cut = openCutPage();

        RangeSeekBar fadeIn = cut.fadeInSeekBar.findViewById(R.id.audio_seek_bar);
        // The fade-in bar starts at 0 with 20 dp thumbs; value 1 must end the fade at 1000 ms,
        // within 20, so the bar counts seconds.
        drag(fadeIn, 0, 1f, DimenUtils.dpToPx(app, 20));
        click(R.id.audio_apply);

        OverlayAudioClip clip = (OverlayAudioClip) onlyAudio().getValue().getClips()[0];
        assertEquals(0, clip.getFadeIn().getStartTime());
        assertEquals(1000, clip.getFadeIn().getEndTime(), 20);
    }

    /** Drags the slider's left handle a fifth of the way along the slider, as a finger does. */
    private static void dragLeftHandleAFifthIn(AudioRangeSlideView slider) {
        // The drag starts at the left thumb's centre and moves a fifth of the travel, the width
        // less one thumb: 400 ms on the 2000 ms store track, 1200 ms on the 6 s video.
        float handle = slider.leftThumb.getX() + slider.thumbWidth / 2f;
        touch(slider, handle, 1, handle + (slider.getWidth() - slider.thumbWidth) / 5f);
    }

    @Test
    public void trimmingTheClipsLeftHandleAFifthInStartsTheClipAFifthIn() throws Exception {
        dragLeftHandleAFifthIn(openCutPage().audioCutView.rangeSlideView);
        click(R.id.audio_apply);

        // The store track is 2 s long.
        OverlayAudioClip clip = (OverlayAudioClip) onlyAudio().getValue().getClips()[0];
        assertEquals(400, clip.getStartTime(), 20);
        // The left handle leaves the end at the track's 2000 ms.
        assertEquals(2000, clip.getEndTime(), 20);
    }

    @Test
    public void theExtractAudioScreenAddsOnlyTheChosenPartOfTheVideosAudio() throws Exception {
        openMusic(0);
        click(R.id.music_ctl_tracks);
        // The device page, second of the pager, offers the extraction; its picker lists the device's videos.
        ViewPager pages = editor.get().getCurrentFragment().getView().findViewById(R.id.filter_main_pager);
        pages.setCurrentItem(1);
        idle();
        // The extract action starts the video picker for a result with request code 150.
        editor.get().findViewById(R.id.extract_audio_tv).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor.get()).getNextStartedActivityForResult();
        assertEquals(150, request.requestCode);
        // Also drains the next plain started activity, so it is not left in the shadow's queue.
        shadowOf(editor.get()).getNextStartedActivity();
        // The picker is answered with its entry 0, and the intent it returns starts the extract
        // screen, whose lifecycle is run by hand.
        Intent intent = FromHome.answer(editor.get(), FromHome.openPicker(request.intent, 0));
        // Frames stop before the extract screen is built, and its window is laid out by hand, as
        // for the cut page.
        stopFrames();
        ActivityController<VEExtractAudioActivity> extract = Robolectric.buildActivity(VEExtractAudioActivity.class, intent).setup().visible();
        View decor = extract.get().getWindow().getDecorView();
        FromHome.layout(decor, decor.getWidth(), decor.getHeight());

        dragLeftHandleAFifthIn(extract.get().audioCutView.rangeSlideView);
        // The release seeks on the screen's seek thread; it lands before the screen closes.
        shadowOf(extract.get().seekThread.getLooper()).idle();
        extract.get().findViewById(R.id.extract_apply).performClick();
        idle();
        // Apply finishes the screen; it is then torn down by hand before the audio track is read.
        assertTrue(extract.get().isFinishing());
        extract.pause().stop().destroy();

        // The video is 6 s long.
        OverlayAudioClip clip = (OverlayAudioClip) onlyAudio().getValue().getClips()[0];
        assertEquals(extract.get().videoInfo.path, clip.getPath());
        // A fifth of the 6000 ms video puts the start at 1200 ms, within 60; the end stays at
        // 6000.
        assertEquals(1200, clip.getStartTime(), 60);
        assertEquals(6000, clip.getEndTime(), 60);
    }
}
