/*
 * Wraps an engine video transition with its position, an enabled flag and an order value, and can
 * copy itself by rebuilding the transition object.
 */
package app.edit;

import com.zenvoria.videoeditor.timeline.transition.QHVCEditVideoTransition;

public class TransitionHolder {
    public QHVCEditVideoTransition transition;
    public boolean enabled;
    public int index;
    public int order;

    public TransitionHolder(int index, QHVCEditVideoTransition trans, boolean enabled) {
        this.index = index;
        this.transition = trans;
        this.enabled = enabled;
    }

    /**
     * The new transition carries only type, duration and clip index; order is not passed on and
     * starts at 0 on the copy.
     */
    public TransitionHolder copy(){
        QHVCEditVideoTransition transition1 = new QHVCEditVideoTransition();
        transition1.setType(transition.getType());
        transition1.setDuration(transition.getDuration());
        transition1.setClipIndex(transition.getClipIndex());
        return new TransitionHolder(index,transition1,enabled);
    }

    /**
     * Equal when clip index, type and enabled match; duration, index and order are ignored, and a
     * missing transition on either side makes the two unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) return false;
        TransitionHolder holder = (TransitionHolder) o;
        if (holder.transition == null || transition == null)
            return false;
        return holder.transition.getClipIndex() == transition.getClipIndex()
                && (enabled == holder.enabled) && (transition.getType() == holder.transition.getType());
    }
}
