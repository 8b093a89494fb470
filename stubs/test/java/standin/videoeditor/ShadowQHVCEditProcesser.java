package standin.videoeditor;

import com.zenvoria.videoeditor.processer.QHVCEditProcesser;
import com.zenvoria.videoeditor.timeline.QHVCEditTimeLine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the vendor video SDK's native export engine: what the exporter renders, read from
 * {@link EditEngine}.
 */
@Implements(QHVCEditProcesser.class)
public class ShadowQHVCEditProcesser {

    @Implementation
    protected String native_get_render_list(QHVCEditTimeLine timeLine) {
        return EditEngine.renderList(timeLine);
    }
}
