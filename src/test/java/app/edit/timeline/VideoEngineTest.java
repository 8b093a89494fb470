/*
 * Before each test builds a timeline with one sequence track and imports two generated clips into
 * it, 2 s at 1280x720 unrotated at index 0 and 3 s at 1920x1080 rotated 90 degrees at index 1; the
 * timeline is released after each test.
 */
package app.edit.timeline;

import static org.junit.Assert.assertEquals;

import com.zenvoria.videoeditor.timeline.QHVCEditTimeLine;
import com.zenvoria.videoeditor.timeline.clip.QHVCEditSequenceClip;
import com.zenvoria.videoeditor.timeline.track.QHVCEditSequenceTrack;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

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
        // The track is registered with the timeline before any clip is added; 0 is the success
        // code asserted throughout.
        assertEquals(0, timeLine.addTrack(track));
        first = addClip(Mp4Files.write(tmp.newFile("first.mp4"), 2000, 1280, 720, 0), 0, 2000, 0);
        second = addClip(Mp4Files.write(tmp.newFile("second.mp4"), 3000, 1920, 1080, 90), 0, 3000, 1);
    }

    @After
    public void release() {
        timeLine.release();
    }

    /**
     * Path, index and the start/end trim are set before the track takes the clip, and the clip is
     * returned so tests can compare identities.
     */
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
    public void movingAClipReordersTheTrackByTheEngineOrder() {
        // Moving position 1 to 0 must update both the track's order and each clip's own index;
        // with two clips, target 2 lies past the end and is refused with -1.
        assertEquals(0, track.moveClip(1, 0));
        assertEquals(second, track.getClipByIndex(0));
        assertEquals(0, second.getIndex());
        assertEquals(1, first.getIndex());
        assertEquals(-1, track.moveClip(0, 2));
    }
}
