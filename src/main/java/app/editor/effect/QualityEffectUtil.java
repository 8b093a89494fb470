/*
 * Converts the default intensity of a quality effect type into a whole percentage, truncating any
 * fraction, and returns 0 when the type has no info.
 */
package app.editor.effect;

import com.zenvoria.videoeditor.timeline.effect.QHVCEditQualityEffect;

public class QualityEffectUtil {
	
	public static int getIntensityPercent(int type) {
		QHVCEditQualityEffect.QHVCEditQualityEffectInfo qualityEffectInfo = QHVCEditQualityEffect.getInfoByType(type);
		
		if(qualityEffectInfo != null) {
			return (int)(qualityEffectInfo.defautIntensity * 100);
		}
		return 0;
	}
	
}
