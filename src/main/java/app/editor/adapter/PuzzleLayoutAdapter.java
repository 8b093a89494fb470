/*
 * Shows collage layout choices, each drawn by a PuzzleView as a preview of the model's layout, and
 * forwards row taps with the model to the item listener.
 */
package app.editor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.listener.ItemClickListener;

import com.syrovio.editor.editor.model.PuzzleLayoutModel;
import com.syrovio.editor.editor.ui.wiget.puzzle.PuzzleLayout;
import com.syrovio.editor.editor.ui.wiget.puzzle.PuzzleView;
import com.trailblazer.supercut.R;

import java.util.List;

public class PuzzleLayoutAdapter extends RecyclerView.Adapter{
    public ItemClickListener<PuzzleLayoutModel> listener;
    /**
     * Must not be null, because getItemCount reads its size directly.
     */
    public List<PuzzleLayoutModel> layouts;

    public PuzzleLayoutAdapter(List<PuzzleLayoutModel> layouts) {
        this.layouts = layouts;
    }

    public void setOnItemClickListener(ItemClickListener<PuzzleLayoutModel> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_puzzle, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PuzzleLayoutModel model = layouts.get(position);
        PuzzleLayout layout = model.mPuzzleLayout;

        // The item layout's root must be a PuzzleView, since the item view is cast to one.
        PuzzleView puzzleView = (PuzzleView) holder.itemView;
        // Inner and outer lines are drawn so the cell split shows. Touch is turned off, so the
        // preview reacts only through the row click set below.
        puzzleView.setNeedDrawLine(true);
        puzzleView.setNeedDrawOuterLine(true);
        puzzleView.setTouchEnable(false);
        puzzleView.setPuzzleLayout(layout);

        holder.itemView.setOnClickListener(v -> {
            if ( listener != null) {
                listener.onItemClick(position, model, holder.itemView);
            }
        });
    }


    @Override
    public int getItemCount() {
        return layouts.size();
    }
}
