/*
 * Builds a fresh one-track editing timeline around a chosen video file, and adds audio-backed
 * chartlet clips to an existing track, reporting each outcome to a StickerTimelineListener view.
 * importVideoFile configures the timeline, reads the file's metadata, then adds a track and a clip
 * spanning the whole video. buildChartlet delegates clip creation to AudioHelper and announces the
 * result on the EventBus as well as to the view.
 */
package app.editor.panel;

import android.content.Context;
import android.util.Log;

import app.edit.EditSequenceClip;
import app.edit.event.ChartletClip;
import app.edit.event.NamedIndex;
import app.edit.history.command.CommandFactory;
import app.editor.listener.StickerTimelineListener;
import app.editor.media.AudioHelper;
import app.ui.BasePresenter;

import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.bean.VEChartletBean;
import com.syrovio.editor.editor.work.videoeditor.filechooser.VEFileManager;
import com.zenvoria.videoeditor.file.QHVCEditVideoInfo;
import com.zenvoria.videoeditor.timeline.QHVCEditTimeLine;
import com.zenvoria.videoeditor.timeline.track.QHVCEditSequenceTrack;
import org.greenrobot.eventbus.EventBus;

public class VideoImportPresenter extends BasePresenter<StickerTimelineListener> {

    public void importVideoFile(VEFileManager.VEFile videoFile) {
        //添加Timeline Track Video Clip
        QHVCEditTimeLine gfxEditTimeLine = new QHVCEditTimeLine();
        gfxEditTimeLine.setAudioBps(5000000); // 设置音频码率
        gfxEditTimeLine.setVideoFps(30);//设置视频帧率
        gfxEditTimeLine.setOutputSize(720, 720); //设置导出视频的分辨率
        gfxEditTimeLine.setVideoIFrameInterval(3);//设置视频I帧间隔
        // When metadata can't be read, the file keeps whatever duration it already had, and that
        // value becomes the clip's end time below.
        QHVCEditVideoInfo videoInfo = QHVCEditVideoInfo.getVideoInfo(videoFile.path);
        if (videoInfo != null) {
            videoFile.duration = videoInfo.getDuration();
            videoFile.index = videoInfo.getWidth();
            videoFile.order = videoInfo.getHeight();
        }
        QHVCEditSequenceTrack gfxEditSequenceTrack_video = new QHVCEditSequenceTrack(gfxEditTimeLine, 0);
        int code = gfxEditTimeLine.addTrack(gfxEditSequenceTrack_video);
        // A non-zero addTrack code ends the method with no view callback and no event.
        if (code == 0) {//add track ok
            EditSequenceClip clip2 = new EditSequenceClip(gfxEditSequenceTrack_video, 0);
            clip2.setPath(videoFile.path); // 添加视频文件路径
            clip2.setIndex(0); // 设置视频文件在轨道中的位置
            clip2.setStartTime(0L); // 从视频开头开始截取
            clip2.setEndTime(videoFile.duration); // 截取到视频结尾
            clip2.setEffectPath(videoFile.mimeType);// 添加特效
            clip2.setBorder(0.5f, 0.5f, 1.0f, 1.0f);// 设置边距rect
            // 0 means the clip was added; any other code is reported to the view as failure,
            // logged, and posted as a NamedIndex event carrying the code.
            int errorCode = gfxEditSequenceTrack_video.addClip(clip2);
            if (errorCode == 0) {
                if (null != getView()) {
                    getView().onTimelineChanged(true, gfxEditTimeLine, gfxEditSequenceTrack_video);
                }
            } else {
                if (getView() != null) {
                    getView().onTimelineChanged(false, gfxEditTimeLine, gfxEditSequenceTrack_video);
                }
                Log.d("info", "add video file failed, code = " + errorCode);
                EventBus.getDefault().post(new NamedIndex("add video file failed, code = ", errorCode));
            }
        }
    }

    public void buildChartlet(Context context, QHVCEditSequenceTrack track,
                              long startMs, long stopMs) {
        if (track != null) {
            VEChartletBean bean = AudioHelper.addAudioClipFromTrack(context, track, track.getDuration(true), startMs, stopMs);
            // The ADD event is posted even when AudioHelper returns null, while the view's success
            // flag is bean != null.
            EventBus.getDefault().post(new ChartletClip(0, CommandFactory.OperationType.ADD, bean));
            if (getView() != null) {
                getView().onChartletChanged(bean != null, bean);
            }
        } else {
            // A null track skips AudioHelper and the event; the view gets failure with no bean.
            if (getView() != null) {
                getView().onChartletChanged(false, null);
            }
        }
    }
}
