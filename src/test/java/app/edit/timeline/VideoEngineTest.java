package app.edit.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenvoria.videoeditor.player.QHVCEditPlayer;
import com.zenvoria.videoeditor.processer.QHVCEditProcesser;
import com.zenvoria.videoeditor.timeline.QHVCEditTimeLine;
import com.zenvoria.videoeditor.timeline.clip.QHVCEditSequenceClip;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditTikTokEffect;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditVideoFilterEffect;
import com.zenvoria.videoeditor.timeline.track.QHVCEditSequenceTrack;
import com.zenvoria.videoeditor.timeline.transition.QHVCEditVideoTransition;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The video SDK's Java timeline on the native engine's stand-in (stubs/test/java/standin/videoeditor),
 * driven the way VideoTimelineManager drives it: a sequence track of clips imported from files.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoEngineTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private QHVCEditTimeLine timeLine;
    private QHVCEditSequenceTrack track;
    private QHVCEditSequenceClip first, second;

    @Before
    public void importTwoClips() throws Exception {
        timeLine = new QHVCEditTimeLine();
        track = new QHVCEditSequenceTrack(timeLine, 0);
        assertEquals(0, timeLine.addTrack(track));
        first = addClip(Mp4Files.write(tmp.newFile("first.mp4"), 2000, 1280, 720, 0), 0, 2000, 0);
        second = addClip(Mp4Files.write(tmp.newFile("second.mp4"), 3000, 1920, 1080, 90), 0, 3000, 1);
    }

    @After
    public void release() {
        timeLine.release();
    }

    private QHVCEditSequenceClip addClip(File file, long start, long end, int index) {
        QHVCEditSequenceClip clip = new QHVCEditSequenceClip(track, 0);
        clip.setPath(file.getPath());
        clip.setIndex(index);
        clip.setStartTime(start);
        clip.setEndTime(end);
        assertEquals(0, track.addClip(clip));
        return clip;
    }

    @Test
    public void twoClipsGiveTheirSummedDurationAndSplittingKeepsIt() {
        assertEquals(5000, timeLine.getDuration(true));

        // Split the first clip at 800 ms as the timeline strip does: shorten it, then add the rest
        // of its range as a new clip right after it.
        first.setEndTime(800);
        assertEquals(0, track.editClip(first));
        addClip(new File(first.getPath()), 800, 2000, 1);

        assertEquals(5000, timeLine.getDuration(true));
        assertEquals(800, first.getDuration(true));
        assertEquals(3, track.getClips().length);
    }

    @Test
    public void timelineSpeedShortensThePlayedDuration() {
        timeLine.setSpeed(2f);
        assertEquals(2500, timeLine.getDuration(true));
        assertEquals(5000, timeLine.getDuration(false));
    }

    @Test
    public void movingAClipReordersTheTrackByTheEngineOrder() {
        assertEquals(0, track.moveClip(1, 0));
        assertEquals(second, track.getClipByIndex(0));
        assertEquals(0, second.getIndex());
        assertEquals(1, first.getIndex());
        assertEquals(-1, track.moveClip(0, 2));
    }

    @Test
    public void transitionBelow21IsAddedAndFrom21IsRefusedByTheLicenceCheck() {
        QHVCEditVideoTransition basic = new QHVCEditVideoTransition();
        basic.setType(5);
        basic.setClipIndex(1);
        basic.setDuration(500);
        assertEquals(0, track.addVideoTransition(basic));
        assertEquals(basic, track.getVideoTransition(1));

        QHVCEditVideoTransition advanced = new QHVCEditVideoTransition();
        advanced.setType(21);
        advanced.setClipIndex(1);
        advanced.setDuration(500);
        assertEquals(-1, track.addVideoTransition(advanced));
        assertEquals(basic, track.getVideoTransition(1));
    }

    @Test
    public void licensedEffectIsRefusedWhileAFilterIsAdded() {
        QHVCEditTikTokEffect tikTok = new QHVCEditTikTokEffect(first);
        tikTok.setType(3);
        assertEquals(-1, first.addEffect(tikTok));

        QHVCEditVideoFilterEffect filter = new QHVCEditVideoFilterEffect(first);
        filter.setPath("lut.png");
        assertEquals(0, first.addEffect(filter));
        assertEquals(0, first.deleteEffect(filter));
        assertEquals(-1, first.deleteEffect(filter));
    }

    @Test
    public void playerReportsSeekCompleteAndPlaybackComplete() {
        List<Integer> states = new ArrayList<>();
        QHVCEditPlayer player = new QHVCEditPlayer(timeLine);
        player.init();
        player.setStateCallback(states::add);

        player.seek(4000L, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(states.contains(100));
        assertEquals(4000, player.getCurrentTime());

        player.play();
        assertEquals(0, player.getPlayerState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(states.contains(90));
        assertEquals(101, (int) states.get(states.size() - 1));
        assertNotEquals(0, player.getPlayerState());
        assertEquals(5000, player.getCurrentTime());
        player.release();
    }

    @Test
    public void exportReportsProgressThenDoneAndListsBothClips() throws Exception {
        QHVCEditVideoTransition transition = new QHVCEditVideoTransition();
        transition.setType(2);
        transition.setClipIndex(1);
        transition.setDuration(400);
        assertEquals(0, track.addVideoTransition(transition));
        File out = new File(tmp.getRoot(), "out/export.mp4");
        timeLine.setExportPath(out.getPath());
        timeLine.setOutputSize(720, 1280);

        List<int[]> states = new ArrayList<>();
        QHVCEditProcesser processer = new QHVCEditProcesser(timeLine);
        processer.init((state, progress) -> states.add(new int[]{state, (int) progress}));
        assertEquals(0, processer.export());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, states.get(0)[0]);
        assertEquals(100, states.get(states.size() - 2)[1]);
        assertEquals(1, states.get(states.size() - 1)[0]);
        JSONObject list = new JSONObject(new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
        assertEquals(720, list.getInt("width"));
        JSONArray clips = list.getJSONArray("tracks").getJSONObject(0).getJSONArray("clips");
        assertEquals(2, clips.length());
        assertEquals(first.getPath(), clips.getJSONObject(0).getString("path"));
        assertEquals(second.getPath(), clips.getJSONObject(1).getString("path"));
        assertEquals(3000, clips.getJSONObject(1).getLong("end"));
        assertNotNull(list.getJSONArray("tracks").getJSONObject(0).getJSONArray("transitions").optJSONObject(0));
    }
}
