/*
 * Holds the position, timing, lock and visibility of one overlay track as a plain mutable record.
 * The constructor sets only index, and locked and visible start false.
 */
package app.edit.event;

import com.zenvoria.videoeditor.timeline.track.QHVCEditOverlayTrack;

public class OverlayTrackItem {
	
	public int index;
	public int order;
	public int layer;
	public long startTime;
	public long endTime;
	public long duration;
	public QHVCEditOverlayTrack track;
	public boolean locked = false;
	public boolean visible = false;
	
	public OverlayTrackItem(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	public int getLayer() {
		return layer;
	}

	public int getOrder() {
		return order;
	}
	
	public void setOrder(int order) {
		this.order = order;
	}

}
