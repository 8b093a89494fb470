/*
 * Sets the opacity of the current text sticker from a SeekBar in edit_font_shadow_background. Each
 * progress change writes the value to EditStateManager's text sticker, posts a TextState(101, 4)
 * and calls notifyMirror(true). Releasing the thumb logs one statistics event. Setup runs from
 * onViewCreated through initViews.
 */
package editor.textstyle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.editor.base.EditBaseFragment;
import app.edit.EditStateManager;
import app.edit.event.TextState;
import app.statistics.StatisticsManager;

import com.trailblazer.supercut.R;

import org.greenrobot.eventbus.EventBus;

public class TextOpacityFragment extends EditBaseFragment {

    /**
     * Assigned in initViews; its range is whatever the layout gives the SeekBar, and that range
     * passes unchanged into textOpacity.
     */
    public SeekBar opacitySeekBar;

    public TextOpacityFragment() {
        setInitialized(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.edit_font_shadow_background, container, false);
    }

    public final void initViews(View rootView) {
        opacitySeekBar = rootView.findViewById(R.id.seekbar);
        // The raw progress is stored as textOpacity with no scaling. The event is passed to
        // EventBus.getDefault().post before notifyMirror, unlike the other panels.
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs on every change, including ones not made by the user, because fromUser is
                // not checked.
                TextState event = new TextState(101, 4);
                // Change current text sticker status
                EditStateManager.getInstance().getTextSticker().textOpacity = progress;
                EventBus.getDefault().post(event);
                EditStateManager.getInstance().notifyMirror(true);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Logged once when the thumb is released rather than at each progress step, so a
                // whole drag counts as one opacity click.
                StatisticsManager.getInstance().sendNormalExtras("video", "text_click", "text_opacity");
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }
}
