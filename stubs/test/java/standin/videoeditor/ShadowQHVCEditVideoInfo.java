package standin.videoeditor;

import com.zenvoria.videoeditor.file.QHVCEditVideoInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the vendor video SDK's native media probe: see {@link MediaProbe}.
 */
@Implements(QHVCEditVideoInfo.class)
public class ShadowQHVCEditVideoInfo {

    @Implementation
    protected static QHVCEditVideoInfo native_get_video_info(String path) {
        return MediaProbe.probe(path);
    }
}
