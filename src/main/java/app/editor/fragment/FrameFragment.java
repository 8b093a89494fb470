/*
 * Chooses a photo frame and its size. A horizontal list of frame models and a no-frame option
 * share one selection: each click updates the adapter highlight, the no-frame view's selected
 * state and the frame target together. A seek bar writes its progress to the target's frame index
 * and shows the number in a text view.
 */
package app.editor.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.adapter.FrameAdapter;
import app.editor.listener.ItemClickListener;
import app.editor.element.ElementType;
import app.editor.util.DimenUtils;
import app.editor.util.FrameLoader;
import com.syrovio.editor.editor.ui.wiget.ListSpacingItemDecoration;
import app.statistics.StatisticsManager;
import app.ui.BasePresenter;

import com.syrovio.editor.editor.model.FrameModel;
import com.trailblazer.supercut.R;

/**
 * Handle photo frames
 */
public class FrameFragment extends EditorBaseFragment implements ItemClickListener<FrameModel> {
    public FrameAdapter frameAdapter;
    public View noFrameView;
    public RecyclerView recyclerView;
    public SeekBar sizeSeekBar;
    public TextView sizeText;

    /**
     * Static accessor for sizeText.
     */
    public static TextView getSizeText(FrameFragment frameFragment) {
        return frameFragment.sizeText;
    }

    public static FrameFragment newInstance() {
        return new FrameFragment();
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    public int getLayoutId() {
        return R.layout.fragment_image_frame;
    }

    @Override
    public void onViewCreated(View root, Bundle arguments, Bundle savedInstanceState) {
        recyclerView = root.findViewById(R.id.rv_frame);
        noFrameView = root.findViewById(R.id.ly_no_frame);
        sizeText = root.findViewById(R.id.tv_data);
        sizeSeekBar = root.findViewById(R.id.seekbar_frame_size);
        root.findViewById(R.id.iv_ok).setOnClickListener((v) -> {
            onOverlayAdded(ElementType.FRAME);
        });
        noFrameView.setOnClickListener(v -> {
            // Clears the selection in both the adapter and the target, then redraws the whole list
            // so the frame highlighted before loses its highlight.
            frameAdapter.setSelectedModel(null);
            getFrameTarget().setFrame(null);
            frameAdapter.notifyDataSetChanged();
            noFrameView.setSelected(true);
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        recyclerView.addItemDecoration(new ListSpacingItemDecoration(0,
                DimenUtils.dpToPx(getContext(), 4),
                0,
                DimenUtils.dpToPx(getContext(), 8)));

        // Frame models are loaded again each time the view is created.
        frameAdapter = new FrameAdapter(getContext(), FrameLoader.loadFrameModels(getContext()));

        // The starting highlight matches the target's current frame: the no-frame option when
        // there is none, otherwise that model in the list.
        if (getFrameTarget().getFrame() == null) {
            noFrameView.setSelected(true);
        } else {
            noFrameView.setSelected(false);
            frameAdapter.setSelectedModel(getFrameTarget().getFrame());
        }
        frameAdapter.setOnItemClickListener(this);

        recyclerView.setAdapter(frameAdapter);

        // Progress is restored before the listener is attached. So the saved value does not call
        // setFrameIndex, and sizeText is set here from the restored progress.
        sizeSeekBar.setProgress(getFrameTarget().getFrameIndex());
        sizeText.setText(String.valueOf(sizeSeekBar.getProgress()));
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                sizeText.setText(String.valueOf(progress));
                getFrameTarget().setFrameIndex(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public void onItemClick(int index, FrameModel data, View view) {
        // The frame's mName is the value sent with the click event.
        StatisticsManager.getInstance().sendNormalEx1(getTrackPage(), "frame_item_click", data.mName);
        // Mirrors the no-frame handler: adapter, no-frame view and target change together, and the
        // whole list is redrawn.
        frameAdapter.setSelectedModel(data);
        noFrameView.setSelected(false);
        frameAdapter.notifyDataSetChanged();
        getFrameTarget().setFrame(data);
    }
}
