package app.store;

import android.content.Context;

import app.editor.util.LutFilterUtils;

import com.syrovio.editor.editor.database.entity.resource.LutFilterEntity;
import com.trailblazer.supercut.R;

import java.util.List;

/**
 * Store adapter for LUT filters. An entry counts as unlocked once LutFilterUtils reports it
 * downloaded, and each row shows the filter icon.
 */
public class LutFilterAdapter extends BaseResourceAdapter<LutFilterEntity> {

    public LutFilterAdapter(Context context, List<LutFilterEntity> items) {
        super(context, items);
    }

    @Override
    public void bindTypeIcon(ResourceViewHolder holder, int position) {
        holder.iconView.setImageResource(R.drawable.icon_filter);
    }

    @Override
    public boolean isUnlocked(LutFilterEntity item) {
        return LutFilterUtils.isLutDownloaded(item);
    }
}
