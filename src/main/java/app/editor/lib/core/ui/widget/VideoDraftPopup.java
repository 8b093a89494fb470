/*
 * A dropdown with a list of drafts plus two fixed actions. setDrafts fills the inner adapter and
 * show opens the popup under an anchor. Every action dismisses the popup before moving on: the add
 * row opens the video picker, the box row opens the draft box, and a draft row binds that draft in
 * DraftManager and starts the video editor.
 */
package app.editor.lib.core.ui.widget;

import android.app.Activity;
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

import app.editor.draft.DraftManager;
import app.editor.util.MediaPickerLauncher;

import com.bumptech.glide.Glide;
import com.syrovio.editor.editor.database.entity.VideoDraftEntity;
import com.syrovio.editor.editor.ui.activity.videoeditor.VEDraftBoxActivity;
import com.syrovio.editor.editor.ui.activity.videoeditor.VideoEditorActivity;
import com.trailblazer.supercut.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shown by the home screen's video tile when drafts exist: start a new project (the video
 * picker), continue one of the recent drafts, or open the draft box.
 */
public class VideoDraftPopup extends PopupWindow {

    public final DraftAdapter adapter = new DraftAdapter();

    public VideoDraftPopup(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        // Outside touches dismiss the popup.
        setOutsideTouchable(true);
        // Colour 0 is fully transparent, so only the content view is visible.
        setBackgroundDrawable(new ColorDrawable(0));

        RecyclerView recyclerView = contentView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(contentView.getContext()));
        recyclerView.setAdapter(adapter);

        contentView.findViewById(R.id.ly_add_new).setOnClickListener(v -> {
            dismiss();
            // The clicked view's context is cast to Activity, so the popup's content view needs an
            // Activity context.
            MediaPickerLauncher.pickVideo((Activity) v.getContext(), false);
        });
        contentView.findViewById(R.id.more_draft_box).setOnClickListener(v -> {
            dismiss();
            VEDraftBoxActivity.start(v.getContext());
        });
    }

    public void setDrafts(List<VideoDraftEntity> drafts) {
        // A null list becomes empty. A non-null list is kept by reference, so later changes to it
        // show after the next notify.
        adapter.items = drafts == null ? new ArrayList<>() : drafts;
        // Rebinds every row, since the whole list may have changed.
        adapter.notifyDataSetChanged();
    }

    public void show(View anchor, int xOffset, int yOffset) {
        showAsDropDown(anchor, xOffset, yOffset);
    }

    public class DraftAdapter extends RecyclerView.Adapter<DraftAdapter.Holder> {
        public List<VideoDraftEntity> items = new ArrayList<>();

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are inflated with attachToRoot false, since the RecyclerView adds them itself.
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_draft_select, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            VideoDraftEntity draft = items.get(position);
            // A null or empty name sets an empty label, replacing whatever a recycled row showed
            // before.
            holder.nameView.setText(TextUtils.isEmpty(draft.name) ? "" : draft.name);
            // centerCrop fills the thumbnail view and crops the overflow.
            Glide.with(holder.itemView.getContext()).load(draft.thumbPath).centerCrop().into(holder.thumbView);
            // Opens the draft in the editor, as the draft box does.
            holder.itemView.setOnClickListener(v -> {
                dismiss();
                // The draft is handed to DraftManager before the editor activity is started.
                DraftManager.getInstance().bindDraft(draft);
                VideoEditorActivity.start(v.getContext(), true);
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class Holder extends RecyclerView.ViewHolder {
            public final ImageView thumbView;
            public final TextView nameView;

            public Holder(View itemView) {
                super(itemView);
                thumbView = itemView.findViewById(R.id.iv_thumb);
                nameView = itemView.findViewById(R.id.name);
            }
        }
    }
}
