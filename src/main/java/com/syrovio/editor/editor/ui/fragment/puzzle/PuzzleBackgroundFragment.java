/*
 * Reuses BackgroundFragment's background picker inside the puzzle editor, with the apply row
 * hidden. The fragment keeps the picker in step through EventBus from onViewCreated to
 * onDestroyView. Every EditorRefreshEvent and ImagePair reloads all blur previews. An ImagePair
 * also moves the background to the new image when the background uses the replaced one, and pushes
 * a stored colour back into the palette.
 */
package com.syrovio.editor.editor.ui.fragment.puzzle;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Keep;

import app.edit.event.ImagePair;
import app.editor.model2.SelectionState;
import app.editor.model2.EditSession;
import app.editor.fragment.BackgroundFragment;
import app.edit.event.EditorRefreshEvent;
import com.syrovio.editor.editor.ui.wiget.palette.OnPaletteOperateListener;

import com.trailblazer.supercut.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 背景ui界面
 */
public class PuzzleBackgroundFragment extends BackgroundFragment implements View.OnClickListener, OnPaletteOperateListener {
    @Override
    public void onViewCreated(View contentView, Bundle arguments, Bundle savedInstanceState) {
        super.onViewCreated(contentView, arguments, savedInstanceState);
        // The apply row is hidden in the puzzle context.
        contentView.findViewById(R.id.rl_apply).setVisibility(View.GONE);

        // Registered only after super.onViewCreated has returned.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    public void initBlur(EditorRefreshEvent refreshEvent){
        // Every blur preview is reloaded on each EditorRefreshEvent.
        for (ImageView blurView : blurViews) {
            loadBlurPreview(blurView);
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    public void update(ImagePair imagePair){
        SelectionState backgroundState = getBackgroundTarget().getSelectionState();
        final EditSession oldSession = imagePair.first;
        final EditSession newSession = imagePair.second;
        // The background's image is replaced only when the selection index is 1 and its uri equals
        // the uri of the session being replaced. Any other background keeps its image.
        if (backgroundState.index == 1 && oldSession.uri.equals(backgroundState.uri)){
            // 只替换选中的图片
            getBackgroundTarget().setImageUri(newSession.uri);
        }
        // Blur previews are reloaded for every ImagePair, whether or not the background uri
        // changed.
        for (ImageView blurView : blurViews) {
            loadBlurPreview(blurView);
        }

        if (backgroundState.index == 2){
            // indices must hold at least one entry for type 2.
            paletteView.setColor(backgroundState.indices[0]);
        }
    }
}
