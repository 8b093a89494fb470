/*
 * Provides a seek bar for a sticker's alpha, shown as a whole percentage of 255. newInstance
 * stores the starting alpha in arguments, and onViewCreated reads it and calls updateAlpha. Each
 * seek-bar step then sets the alpha on the crop target right away. The ok button logs the action
 * and reports the STICKER_ALPHA overlay as added.
 */
package app.editor.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import app.editor.element.ElementType;
import app.statistics.StatisticsManager;
import app.ui.BasePresenter;

import com.trailblazer.supercut.R;

import java.util.Locale;

public class StickerAlphaFragment extends EditorBaseFragment {

    public SeekBar alphaSeekBar;

    public TextView alphaText;

    public static StickerAlphaFragment newInstance(int alpha) {
        Bundle arguments = new Bundle();
        arguments.putInt("alpha", alpha);
        StickerAlphaFragment fragment = new StickerAlphaFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sticker_alpha;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle arguments, Bundle savedInstanceState) {
        view.findViewById(R.id.iv_ok).setOnClickListener(v -> {
            StatisticsManager.getInstance().sendNormal(getTrackPage(), "sticker_edit_done");
            onOverlayAdded(ElementType.STICKER_ALPHA);
        });

        // Without arguments the alpha starts at 100, which is shown as 39%.
        int alpha = arguments == null ? 100 : arguments.getInt("alpha");

        alphaSeekBar = view.findViewById(R.id.seekbar_sticker_alpha);
        alphaText = view.findViewById(R.id.tv_alpha);
        updateAlpha(alpha);
    }

    /**
     * Detaching the listener first keeps setProgress from firing onProgressChanged and pushing the
     * same alpha back to the crop target; a new listener is attached afterwards.
     */
    public void updateAlpha(int alpha) {
        alphaSeekBar.setOnSeekBarChangeListener(null);
        // Integer percentage of 255: 255 shows 100%, and 128 shows 50% because 12800 / 255 rounds
        // down.
        alphaText.setText(String.format(Locale.getDefault(), "%d%%", alpha * 100 / 255));
        alphaSeekBar.setProgress(alpha);
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                alphaText.setText(String.format(Locale.getDefault(), "%d%%", progress * 100 / 255));
                getCropTarget().setAlpha(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }
}
