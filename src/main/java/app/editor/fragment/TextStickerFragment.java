/*
 * Base class for text sticker fragments sharing one LiveData of the sticker being edited.
 * observeSticker must be called before getSticker, and subclasses override updateView to redraw on
 * each new value.
 */
package app.editor.fragment;

import androidx.lifecycle.MutableLiveData;

import app.ui.BasePresenter;

import com.syrovio.editor.editor.database.entity.TextStickerEntity;
import app.log.Logger2;

public abstract class TextStickerFragment extends EditorBaseFragment {

    public MutableLiveData<TextStickerEntity> stickerLiveData;

    public void observeSticker(MutableLiveData<TextStickerEntity> liveData) {
        this.stickerLiveData = liveData;
        // The observation is tied to this fragment's lifecycle.
        this.stickerLiveData.observe(this, this::updateView);
    }

    public TextStickerEntity getSticker() {
        return stickerLiveData.getValue();
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    public void updateView(TextStickerEntity sticker) {
        Logger2.logInfo("updateViewWithData:" + getClass().getSimpleName());
    }
}
