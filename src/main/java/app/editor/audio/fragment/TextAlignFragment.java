/*
 * Text layout panel for the current text sticker: three alignment icons act as a single-choice
 * group, and three seek bars set size, letter spacing and line spacing. Every change is written
 * straight into EditStateManager's text sticker and followed by a TextState(101, 4) event. Views
 * and listeners are wired in onViewCreated through initViews.
 */
package app.editor.audio.fragment;

import android.os.Bundle;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.core.AppContext;
import app.edit.EditStateManager;
import app.edit.event.TextState;
import app.editor.base.EditBaseFragment;
import app.editor.util.DimenUtils;

import com.trailblazer.supercut.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TextAlignFragment extends EditBaseFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Group that updateSelected walks; rebuilt on each initViews so it only holds the current
     * view's icons.
     */
    public List<ImageView> alignIcons = new ArrayList<>();
    public ImageView alignLeftView;
    public ImageView alignCenterView;
    public ImageView alignRightView;
    public SeekBar textSizeSeekBar;
    public SeekBar letterSpacingSeekBar;
    public SeekBar lineSpacingSeekBar;
    public TextView textSizeLabel;
    public TextView letterSpacingLabel;
    public TextView lineSpacingLabel;

    public TextAlignFragment() {
        setInitialized(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.edit_font_alignment_background, container, false);
    }

    public final void initViews(View view) {
        alignIcons.clear();
        alignLeftView = (ImageView) view.findViewById(R.id.alignment_left);
        alignLeftView.setOnClickListener(this);
        alignIcons.add(alignLeftView);
        alignCenterView = (ImageView) view.findViewById(R.id.alignment_center);
        alignCenterView.setOnClickListener(this);
        // Only the icon starts selected; the sticker's alignment is not written until an icon is
        // clicked.
        alignCenterView.setSelected(true);
        alignIcons.add(alignCenterView);
        alignRightView = (ImageView) view.findViewById(R.id.alignment_right);
        alignRightView.setOnClickListener(this);
        alignIcons.add(alignRightView);
        textSizeLabel = (TextView) view.findViewById(R.id.textsize);
        letterSpacingLabel = (TextView) view.findViewById(R.id.letter_spacing);
        lineSpacingLabel = (TextView) view.findViewById(R.id.ling_spacing);

        textSizeSeekBar = (SeekBar) view.findViewById(R.id.seekbar_txt_size);
        textSizeSeekBar.setOnSeekBarChangeListener(this);
        letterSpacingSeekBar = (SeekBar) view.findViewById(R.id.seekbar_txt_jianju);
        letterSpacingSeekBar.setOnSeekBarChangeListener(this);
        lineSpacingSeekBar = (SeekBar) view.findViewById(R.id.seekbar_txt_up_down);
        lineSpacingSeekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Non-ImageView sources are ignored; otherwise exactly the clicked icon, matched by identity,
     * ends up selected.
     */
    public final void updateSelected(View view) {
        if (!(view instanceof ImageView)) {
            return;
        }
        Iterator<ImageView> itemIterator = alignIcons.iterator();
        while (itemIterator.hasNext()) {
            ImageView item = itemIterator.next();
            if (item == view) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // ALIGN_NORMAL and ALIGN_OPPOSITE follow text direction, so left and right hold for
        // left-to-right text. Other ids change no alignment, but the selection still moves.
        switch (view.getId()) {
            case R.id.alignment_left:
                setAlignment(Layout.Alignment.ALIGN_NORMAL);
                break;
            case R.id.alignment_center:
                setAlignment(Layout.Alignment.ALIGN_CENTER);
                break;
            case R.id.alignment_right:
                setAlignment(Layout.Alignment.ALIGN_OPPOSITE);
                break;
        }
        updateSelected(view);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Matches by identity; any bar that is neither size nor letter spacing falls into the
        // line-spacing branch.
        if (seekBar == textSizeSeekBar) {
            // Raw progress is stored as the size, so a progress of 24 gives size 24.
            EditStateManager.getInstance().getTextSticker().size = progress;
            textSizeLabel.setText(String.valueOf(progress));
        } else if (seekBar == letterSpacingSeekBar) {
            letterSpacingLabel.setText(String.valueOf(progress));
            // Progress 50 becomes a letter space of 0.5f.
            EditStateManager.getInstance().getTextSticker().letterSpace = progress / 100.0f;
        } else {
            lineSpacingLabel.setText(String.valueOf(progress));
            // Progress is a percentage of 100dp
            float space = progress / 100.0f * DimenUtils.dpToPx(AppContext.getAppContext(), 100.0f);
            // Stored in pixels: progress 50 gives half of what dpToPx returns for 100dp.
            EditStateManager.getInstance().getTextSticker().lineSpace = space;
        }
        // fromUser is not checked, so progress set from code also writes the sticker and posts the
        // event.
        TextState state = new TextState(101, 4);
        EventBus.getDefault().post(state);
    }

    /**
     * Empty, as only progress changes matter; the interface requires these methods.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view exists; before this, the icon and seek bar fields are null.
        initViews(view);
    }

    /**
     * Writes the alignment, then posts the same TextState(101, 4) that the seek bars send.
     */
    public final void setAlignment(Layout.Alignment alignment) {
        TextState state = new TextState(101, 4);
        EditStateManager.getInstance().getTextSticker().alignment = alignment;
        EventBus.getDefault().post(state);
    }

}
