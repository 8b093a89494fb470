/*
 * Loads the effect catalogue from the asset "filter/effect/local_effect.json" with Gson. It then
 * replaces each effect's vertexShader and fragmentShader fields, which hold asset paths in the
 * JSON, with the shader source text that GlShaders reads.
 */
package app.editor.util;

import app.core.AppContext;
import app.gl.GlShaders;

import com.syrovio.editor.editor.model.EffectModel;
import com.syrovio.editor.editor.model.SingleEffect;
import com.google.gson.Gson;

import java.util.Iterator;
import java.util.List;

import com.google.gson.reflect.TypeToken;

public class EffectLoader {
    // Loads the bundled effect list and resolves each shader asset to its source
    public static List<EffectModel> loadLocalEffects() {
        List<EffectModel> list = (List) new Gson().fromJson(FileUtils2.readAssetText(AppContext.getAppContext(), "filter/effect/local_effect.json"), new TypeToken<List<EffectModel>>() {
        }.getType());
        Iterator it = list.iterator();
        while (it.hasNext()) {
            // Overwrites the fields in place, so every SingleEffect in the returned list carries
            // shader source rather than a path.
            for (SingleEffect effect : ((EffectModel) it.next()).mEffectList) {
                effect.vertexShader = GlShaders.readAssetText(AppContext.getAppContext(), effect.vertexShader);
                effect.fragmentShader = GlShaders.readAssetText(AppContext.getAppContext(), effect.fragmentShader);
            }
        }
        return list;
    }
}
