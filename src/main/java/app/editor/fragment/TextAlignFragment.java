/*
 * Edits a text sticker's alignment, line spacing and letter spacing. The three alignment buttons
 * carry their Layout.Alignment in the view tag and share one click handler. The two seek bars
 * share one change handler that tells them apart by identity. Every change is written to the
 * shared sticker and pushed with updateSticker. updateView works the other way, turning the
 * sticker's values back into button selection and seek-bar positions with the inverse of the apply
 * formulas.
 */
package app.editor.fragment;

import android.os.Bundle;
import android.text.Layout;
import android.view.View;
import android.widget.SeekBar;

import app.editor.util.DimenUtils;

import com.syrovio.editor.editor.database.entity.TextStickerEntity;
import com.trailblazer.supercut.R;

import java.util.ArrayList;
import java.util.List;

public class TextAlignFragment extends TextStickerFragment implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    /*  行间距、字间距  */
    public SeekBar lineSpaceSeekBar, letterSpaceSeekBar;

    public List<View> alignmentViews = new ArrayList<>();

    public static TextAlignFragment newInstance() {
        Bundle bundle = new Bundle();
        TextAlignFragment fragment = new TextAlignFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle arguments, Bundle savedInstanceState) {
        lineSpaceSeekBar = view.findViewById(R.id.seekbar_line_space);
        letterSpaceSeekBar = view.findViewById(R.id.seekbar_letter_space);
        // The tag is what onClick casts back to an alignment, so any button added to
        // alignmentViews needs one.
        view.findViewById(R.id.alignment_left).setTag(Layout.Alignment.ALIGN_NORMAL);
        view.findViewById(R.id.alignment_center).setTag(Layout.Alignment.ALIGN_CENTER);
        view.findViewById(R.id.alignment_right).setTag(Layout.Alignment.ALIGN_OPPOSITE);

        // Cleared so a recreated view does not leave buttons from an earlier view in the list.
        alignmentViews.clear();
        alignmentViews.add(view.findViewById(R.id.alignment_left));
        alignmentViews.add(view.findViewById(R.id.alignment_center));
        alignmentViews.add(view.findViewById(R.id.alignment_right));
        for (View item : alignmentViews) {
            item.setOnClickListener(this);
        }

        letterSpaceSeekBar.setOnSeekBarChangeListener(this);
        lineSpaceSeekBar.setOnSeekBarChangeListener(this);

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_image_text_align;
    }

    /**
     * Progress maps to letterSpace as progress / 100, so 50 gives 0.5.
     */
    public final void applyLetterSpace(int space) {
        getSticker().letterSpace = space / 100f;
        getFilterTarget().updateSticker(getSticker(), true);
    }

    /**
     * Line spacing is a fraction of 100dp in pixels: if dpToPx returns 300, progress 50 gives 150.
     */
    public final void applyLineSpace(int space) {
        int maxLineSpace = DimenUtils.dpToPx(getContext(), 100);
        getSticker().lineSpace = maxLineSpace * (space / 100f);
        getFilterTarget().updateSticker(getSticker(), true);
    }

    @Override
    public void onClick(View v) {
        for (View item : alignmentViews) {
            item.setSelected(false);
        }
        v.setSelected(true);
        getSticker().alignment = (Layout.Alignment) v.getTag();
        getFilterTarget().updateSticker(getSticker(), true);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (lineSpaceSeekBar == seekBar) {
            applyLineSpace(progress);
        } else if (letterSpaceSeekBar == seekBar) {
            applyLetterSpace(progress);
        }
    }

    @Override
    public void updateView(TextStickerEntity entity) {
        super.updateView(entity);
        for (View item : alignmentViews) {
            item.setSelected(false);
        }
        // Selection is by index and relies on the add order in onViewCreated: 0 left, 1 center, 2
        // right.
        switch (entity.alignment) {
            case ALIGN_NORMAL:
                alignmentViews.get(0).setSelected(true);
                break;
            case ALIGN_CENTER:
                alignmentViews.get(1).setSelected(true);
                break;
            case ALIGN_OPPOSITE:
                alignmentViews.get(2).setSelected(true);
                break;
        }
        // Inverse of applyLineSpace: with a 300px maximum, a lineSpace of 150 gives progress 50.
        // The seek bars keep their listeners, so when a position changes these setProgress calls
        // also fire onProgressChanged and reapply the value to the sticker.
        int maxProgress = DimenUtils.dpToPx(getContext(), 100);

        lineSpaceSeekBar.setProgress((int) (entity.lineSpace * 100 / maxProgress));
        // A letterSpace of 0.5 gives progress 50, the inverse of applyLetterSpace.
        letterSpaceSeekBar.setProgress((int) (entity.letterSpace * 100));
    }
}
