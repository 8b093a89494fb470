/*
 * Stands in for the asset listing of a device. There AssetManager.list(folder) answers the
 * folder's own entries, its file and sub-folder names; Robolectric's asset manager answers every
 * file below the folder by its path under it ("heart/frame.png"), so the app's asset walkers
 * (FrameLoader.loadFrameModels, AssetCopier.copyAssetTree) would take files for folders. This
 * keeps the first name of each path Robolectric answers, each once, in its order; everything else
 * is Robolectric's asset manager as it is (its shadow for SDK 34 and later, which this extends).
 * Registered under shadows= in src/test/resources/robolectric.properties.
 */
package standin.assets;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowArscAssetManager14;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

@Implements(AssetManager.class)
public class ShadowDeviceAssetManager extends ShadowArscAssetManager14 {

    @RealObject
    private AssetManager assets;

    @Implementation
    protected String[] list(String path) throws IOException {
        String[] below = reflector(AssetManagerReflector.class, assets).list(path);
        if (below == null) {
            return null;
        }
        Set<String> entries = new LinkedHashSet<>();
        for (String file : below) {
            int slash = file.indexOf('/');
            entries.add(slash < 0 ? file : file.substring(0, slash));
        }
        return entries.toArray(new String[0]);
    }

    @ForType(AssetManager.class)
    interface AssetManagerReflector {
        @Direct
        String[] list(String path) throws IOException;
    }
}
