package app.editor.lib.core.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.syrovio.editor.editor.database.entity.VideoDraftEntity;
import com.syrovio.editor.editor.ui.activity.videoeditor.VEDraftBoxActivity;
import com.syrovio.editor.editor.ui.activity.videoeditor.VideoEditorActivity;
import com.trailblazer.supercut.R;

import java.util.ArrayList;
import java.util.List;

import app.editor.draft.DraftManager;
import app.editor.util.DisplayUtils;
import app.editor.util.MediaPickerLauncher;

/**
 * The home screen's video popup when drafts exist: start a new project, reopen one of the recent
 * drafts, or open the draft box.
 */
public class VideoDraftPopup extends PopupWindow {

    public List<VideoDraftEntity> drafts = new ArrayList<>();
    public DraftAdapter adapter = new DraftAdapter();

    public VideoDraftPopup(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        setOutsideTouchable(true);
        RecyclerView recyclerView = contentView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(contentView.getContext()));
        recyclerView.setAdapter(adapter);
        contentView.findViewById(R.id.ly_add_new).setOnClickListener(v -> {
            dismiss();
            Context context = v.getContext();
            if (context instanceof Activity) {
                MediaPickerLauncher.pickVideo((Activity) context, true);
            }
        });
        contentView.findViewById(R.id.more_draft_box).setOnClickListener(v -> {
            dismiss();
            VEDraftBoxActivity.start(v.getContext());
        });
    }

    public void setDrafts(List<VideoDraftEntity> drafts) {
        this.drafts = drafts == null ? new ArrayList<>() : drafts;
        adapter.notifyDataSetChanged();
    }

    public void show(View anchor, int xOffset, int yOffset) {
        showAsDropDown(anchor, xOffset, yOffset);
    }

    /**
     * Binds the draft to the editor and opens it, as the draft box does.
     */
    public final void openDraft(Context context, VideoDraftEntity draft) {
        dismiss();
        DraftManager.getInstance().bindDraft(draft);
        VideoEditorActivity.start(context, true);
    }

    public class DraftAdapter extends RecyclerView.Adapter<DraftAdapter.Holder> {

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_draft_box, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            VideoDraftEntity draft = drafts.get(position);
            holder.durationView.setText(DisplayUtils.formatDuration(draft.duration));
            if (!TextUtils.isEmpty(draft.name)) {
                holder.nameView.setText(draft.name);
            }
            holder.editView.setVisibility(View.GONE);
            Glide.with(holder.itemView.getContext()).load(draft.thumbPath)
                    .placeholder(new ColorDrawable(0xFF000000)).into(holder.thumbView);
            holder.itemView.setOnClickListener(v -> openDraft(v.getContext(), draft));
        }

        @Override
        public int getItemCount() {
            return drafts.size();
        }

        public class Holder extends RecyclerView.ViewHolder {
            public TextView nameView;
            public TextView durationView;
            public ImageView thumbView;
            public ImageView editView;

            public Holder(View view) {
                super(view);
                nameView = view.findViewById(R.id.name);
                durationView = view.findViewById(R.id.duration);
                thumbView = view.findViewById(R.id.iv_thumb);
                editView = view.findViewById(R.id.edit);
            }
        }
    }
}
