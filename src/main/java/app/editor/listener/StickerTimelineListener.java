/*
 * Callback contract, also a ContextHost, for hearing about a timeline change with its bottom
 * sequence track and a first-call flag, and about chartlet changes.
 */
package app.editor.listener;

import app.ui.ContextHost;

import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.bean.VEChartletBean;
import com.zenvoria.videoeditor.timeline.QHVCEditTimeLine;
import com.zenvoria.videoeditor.timeline.track.QHVCEditSequenceTrack;

public interface StickerTimelineListener extends ContextHost
{
    void onTimelineChanged(boolean bFirst, QHVCEditTimeLine timeline, QHVCEditSequenceTrack bottomTrack);
    void onChartletChanged(boolean bAdd, VEChartletBean chartletBean);
}
