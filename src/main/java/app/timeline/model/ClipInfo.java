/*
 * Label-and-number record for a clip option, with an optional binding to a quality effect's id and
 * info.
 */
package app.timeline.model;

import com.zenvoria.videoeditor.timeline.effect.QHVCEditQualityEffect;

public class ClipInfo {
    public String label;
    public int value;
    public int typeId;
    public int order;
    public EffectBinding binding;


    /**
     * The long argument is discarded; this form sets typeId and leaves value, order at zero and
     * binding null.
     */
    public ClipInfo(long unused, int typeId, String label) {
        this.typeId = typeId;
        this.label = label;
    }

    /**
     * The long argument is discarded; this form sets value and leaves typeId, order at zero and
     * binding null.
     */
    public ClipInfo(long unused, String label, int value) {
        this.value = value;
        this.label = label;
    }

    public static class EffectBinding {
        public int id;
        public QHVCEditQualityEffect.QHVCEditQualityEffectInfo info;
    }
}
