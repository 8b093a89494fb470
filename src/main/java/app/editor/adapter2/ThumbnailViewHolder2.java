package app.editor.adapter2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.AppContext;
import app.editor.thumbnail.TrackClip;
import app.editor.util.DisplayUtils;
import b.b.a.n.n;
import b.b.a.n.r.d.i;
import b.b.a.n.r.d.z;

import com.trailblazer.supercut.R;

public class ThumbnailViewHolder2 extends RecyclerView.ViewHolder {
    public ImageView imageView;
    public TextView textView;
    public View rootView;

    public ThumbnailViewHolder2(View view){
        super(view);

        this.imageView = (ImageView)view.findViewById(R.id.iv_image);
        this.textView = (TextView)view.findViewById(R.id.tv_text);
        this.rootView = view;
    }

    /**
     * Empty clips get the placeholder image. A clip with no leading bitmaps returns early, so the
     * recycled view keeps the previous image and duration.
     */
    public void bind(TrackClip item){
        rootView.setSelected(item.isExpanded());

        if (item.getClip().isEmpty()){
            b.b.a.b_2.d(AppContext.getContext()).a(R.drawable.ic_ve_empty).a(new n[]{
                    new i(),
                    new z(DisplayUtils.dpToPx(AppContext.getContext(), 2f))
            }).a(imageView);
        }else{
            if (item.getLeadingBitmaps().isEmpty()){
                return;
            }
            b.b.a.b_2.d(AppContext.getContext()).a(item.getLeadingBitmaps().get(0)).a(new n[]{
                    new i(),
                    new z(DisplayUtils.dpToPx(AppContext.getContext(), 2f))
            }).a(imageView);
        }

        // Shows the clip's source length, not its trimmed length.
        this.textView.setText(DisplayUtils.formatDuration(item.getSourceLength()));
    }
}
