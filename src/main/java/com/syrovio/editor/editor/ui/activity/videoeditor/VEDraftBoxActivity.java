/*
 * Shows the user's recent video drafts in a two-column grid and lets them open, rename, copy or
 * delete each one. onContentCreated wires the views and builds the adapter, whose callbacks either
 * hand the tapped draft to DraftManager and launch VideoEditorActivity, or show a shared popup
 * anchored at the tapped view. The popup's edit choice opens the rename dialog, while copy, delete
 * and rename go through DraftManager and then rebind the grid. The draft list itself comes from
 * the observed getRecentDrafts source, which feeds onDraftsLoaded. The popup and dialog fields are
 * assigned after the adapter is built, but the adapter only uses them from later user taps.
 */
package com.syrovio.editor.editor.ui.activity.videoeditor;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.draft.DraftManager;
import app.transform.GradientTransform;
import app.ui.BasePresenter;
import app.editor.core.common.ui.widget.DraftPopupWindow;
import com.syrovio.editor.editor.ui.wiget.GridSpacingDecoration;
import app.editor.util.DimenUtils;
import app.editor.util.DisplayUtils;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;

import com.syrovio.editor.editor.base.BaseActivity;
import com.syrovio.editor.editor.database.entity.VideoDraftEntity;
import com.syrovio.editor.editor.ui.dialog.VEDraftRenameDialog;
import com.trailblazer.supercut.R;

import java.util.ArrayList;
import java.util.List;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.Glide;

public class VEDraftBoxActivity extends BaseActivity {
    public ImageView backView;
    /**
     * Replaced wholesale on each load, and the same list reference is handed to the adapter, so
     * both point at one list.
     */
    public List<VideoDraftEntity> drafts = new ArrayList<>();
    public RecyclerView recyclerView;
    public DraftAdapter adapter;
    /**
     * A single popup serves every item; each showAt call passes the draft the chosen action will
     * act on.
     */
    public DraftPopupWindow popupWindow;

    /**
     * Created once in onContentCreated and reused for every rename; onEdit checks it for null
     * before use.
     */
    public VEDraftRenameDialog renameDialog;
    public TextView noDataView;
    public TextView titleView;

    @Override
    public int getLayoutId() {
        return R.layout.layout_draft_box;
    }

    @Override
    public BasePresenter createPresenter() {
        // This screen has no presenter, so null is returned to the base class.
        return null;
    }

    @Override
    public void onContentCreated(View view, Bundle extras, Bundle savedInstanceState) {
        this.backView = ((ImageView) findViewById(R.id.back));
        this.titleView = ((TextView) findViewById(R.id.title));
        this.noDataView = ((TextView) findViewById(R.id.no_data));
        this.backView.setOnClickListener(v -> finish());
        this.recyclerView = ((RecyclerView) findViewById(R.id.recyclerview));
        // The decoration is told 2 columns to match the span count of the GridLayoutManager below,
        // with an 8 dp gap converted to pixels.
        this.recyclerView.addItemDecoration(new GridSpacingDecoration(2, DimenUtils.dpToPx(this, 8), false));
        this.recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        this.adapter = new DraftAdapter(new DraftAdapter.ItemClickListener() {
            @Override
            public void onDraftLongClick(View view, int position, VideoDraftEntity videoDraftEntity) {
                // Offsets scale with the pressed item: for a 300 by 450 px card the popup is shown
                // 100 px right and 150 px up from the anchor.
                int width = view.getWidth() / 3;
                int offsetY = -(view.getHeight() / 3);
                VEDraftBoxActivity.this.popupWindow.showAt(videoDraftEntity, view, width, offsetY);
            }

            @Override
            public void onDraftClick(int position, VideoDraftEntity videoDraftEntity) {
                // The draft is bound to DraftManager before the editor starts, so the editor opens
                // on this draft.
                DraftManager.getInstance().bindDraft(videoDraftEntity);
                VideoEditorActivity.start(VEDraftBoxActivity.this, true);
            }

            // Unlike a long press, the offsets here are fixed and do not depend on the size of the
            // tapped view.
            @Override
            public void onEditClick(ImageView view, int position, VideoDraftEntity videoDraftEntity) {
                // The x offset is converted from -73 dp and the y offset from -40 dp.
                VEDraftBoxActivity.this.popupWindow.showAt(videoDraftEntity, view, DimenUtils.dpToPx(VEDraftBoxActivity.this, -73), DimenUtils.dpToPx(VEDraftBoxActivity.this, -40));
            }
        });
        this.recyclerView.setAdapter(this.adapter);
        // Each list the source emits goes to onDraftsLoaded, with this activity as the lifecycle
        // owner of the observer.
        DraftManager.getInstance().getRecentDrafts().observe(this, list -> onDraftsLoaded(list));
        // The popup content is inflated without a parent and sized at 100 by 104 dp, converted to
        // pixels.
        this.popupWindow = new DraftPopupWindow(LayoutInflater.from(this).inflate(R.layout.popup_ve_draft_ctr_ayout, null), DimenUtils.dpToPx(this, 100), DimenUtils.dpToPx(this, 104), false);
        this.popupWindow.setListener(new DraftPopupWindow.Listener() {
            @Override
            public void onEdit(VideoDraftEntity videoDraftEntity) {
                if (VEDraftBoxActivity.this.renameDialog != null) {
                    VEDraftBoxActivity.this.renameDialog.setDraft(videoDraftEntity);
                    VEDraftBoxActivity.this.renameDialog.show();
                }
            }

            @Override
            public void onCopy(VideoDraftEntity videoDraftEntity) {
                // A copy of the entity is inserted rather than the original; notifyDataSetChanged
                // only rebinds rows from the list the adapter already holds.
                DraftManager.getInstance().insertDraftEntity(videoDraftEntity.copy());
                VEDraftBoxActivity.this.adapter.notifyDataSetChanged();
            }

            @Override
            public void onDelete(VideoDraftEntity videoDraftEntity) {
                // Deletion goes through DraftManager; the adapter's list is not edited here, only
                // rebound.
                DraftManager.getInstance().deleteDraft(videoDraftEntity);
                VEDraftBoxActivity.this.adapter.notifyDataSetChanged();
            }
        });
        this.renameDialog = new VEDraftRenameDialog(this);
        this.renameDialog.setListener(new VEDraftRenameDialog.DraftRenameListener() {
            @Override
            public void onDraftRenamed(VideoDraftEntity videoDraftEntity) {
                // The dialog passes back the draft it was given, which is then saved through
                // DraftManager.
                DraftManager.getInstance().updateDraft(videoDraftEntity);
                VEDraftBoxActivity.this.adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * A null or empty list closes the screen instead of showing an empty grid, so deleting the
     * last draft ends the activity once the empty list arrives.
     */
    public final void onDraftsLoaded(List<VideoDraftEntity> list) {
        if (list == null || list.isEmpty()) {
            finish();
            return;
        }
        this.drafts = list;
        this.adapter.setItems(this.drafts);
        this.noDataView.setVisibility(this.drafts.isEmpty() ? View.VISIBLE : View.GONE);
        // The count is passed as a string into the title format, so 5 drafts yields the argument
        // "5".
        this.titleView.setText(String.format(getString(R.string.txt_draft_box), String.valueOf(this.drafts.size())));
    }

    /**
     * Static so it holds no reference to the activity; it keeps the list reference given to
     * setItems without copying it.
     */
    public static class DraftAdapter extends RecyclerView.Adapter<DraftAdapter.DraftViewHolder> {
        public List<VideoDraftEntity> items = new ArrayList<>();
        public ItemClickListener listener;

        public interface ItemClickListener {
            void onDraftClick(int i, VideoDraftEntity videoDraftEntity);

            void onDraftLongClick(View view, int i, VideoDraftEntity videoDraftEntity);

            void onEditClick(ImageView imageView, int i, VideoDraftEntity videoDraftEntity);
        }

        public DraftAdapter(ItemClickListener itemClickListener) {
            this.listener = itemClickListener;
        }

        /**
         * Stores the caller's list as is and redraws every row, since no per-item change is
         * computed.
         */
        public void setItems(List<VideoDraftEntity> list) {
            this.items = list;
            notifyDataSetChanged();
        }

        @Override
        public DraftViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new DraftViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_draft_box, viewGroup, false));
        }

        /**
         * Listeners are reset on every bind and capture the position and entity as of this bind;
         * the listener field is read at tap time, so taps are ignored while it is null.
         */
        @Override
        public void onBindViewHolder(DraftViewHolder draftViewHolder, int i) {
            VideoDraftEntity videoDraftEntity = this.items.get(i);
            draftViewHolder.rootView.setOnLongClickListener(v -> {
                ItemClickListener itemClickListener = this.listener;
                if (itemClickListener != null) {
                    itemClickListener.onDraftLongClick(draftViewHolder.rootView, i, videoDraftEntity);
                }
                // Returning true consumes the long press, so the plain click listener does not
                // also fire.
                return true;
            });
            draftViewHolder.rootView.setOnClickListener(v -> {
                ItemClickListener itemClickListener = this.listener;
                if (itemClickListener != null) {
                    itemClickListener.onDraftClick(i, videoDraftEntity);
                }
            });
            draftViewHolder.editView.setOnClickListener(v -> {
                ItemClickListener itemClickListener = this.listener;
                if (itemClickListener != null) {
                    itemClickListener.onEditClick(draftViewHolder.editView, i, videoDraftEntity);
                }
            });
            draftViewHolder.bind(videoDraftEntity);
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        public static class DraftViewHolder extends RecyclerView.ViewHolder {
            public Context context;
            public TextView durationView;
            public ImageView editView;
            public TextView nameView;
            public View rootView;
            public ImageView thumbView;

            /**
             * Views are looked up once here and reused each time the holder is rebound to another
             * draft.
             */
            public DraftViewHolder(View view) {
                super(view);
                this.rootView = view;
                this.context = view.getContext();
                this.durationView = (TextView) view.findViewById(R.id.duration);
                CardView cardView = (CardView) view.findViewById(R.id.root);
                this.editView = (ImageView) view.findViewById(R.id.edit);
                this.nameView = (TextView) view.findViewById(R.id.name);
                this.thumbView = (ImageView) view.findViewById(R.id.iv_thumb);
            }

            /**
             * The thumbnail is loaded through Glide from thumbPath with a solid color placeholder,
             * then center-cropped and passed through GradientTransform before it reaches
             * thumbView.
             */
            public void bind(VideoDraftEntity videoDraftEntity) {
                // The raw duration value is formatted by DisplayUtils for display.
                this.durationView.setText(DisplayUtils.formatDuration(videoDraftEntity.duration));
                // A blank name clears the text the view already holds.
                if (!TextUtils.isEmpty(videoDraftEntity.name)) {
                    this.nameView.setText(videoDraftEntity.name);
                } else {
                    this.nameView.setText("");
                }
                ((RequestBuilder) ((RequestBuilder) Glide.with(this.context).load(videoDraftEntity.thumbPath).placeholder(new ColorDrawable(ViewCompat.MEASURED_STATE_MASK)))
                        .transform(new Transformation[]{new CenterCrop(), new GradientTransform()})).into(this.thumbView);
            }
        }
    }

    /**
     * Launches the screen with no extras; onContentCreated reads nothing from them.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, VEDraftBoxActivity.class));
    }
}
