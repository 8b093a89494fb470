package app.editor.fragment;

import a.n.n;

import app.ui.BasePresenter;

import com.syrovio.editor.editor.database.entity.TextStickerEntity;

public abstract class TextStickerFragment extends EditorBaseFragment {

    public n<TextStickerEntity> stickerLiveData;

    /**
     * getSticker reads the field stored here, so this must be called before getSticker.
     */
    public void observeSticker(n<TextStickerEntity> liveData) {
        this.stickerLiveData = liveData;
        this.stickerLiveData.a(this, this::updateView);
    }

    public TextStickerEntity getSticker() {
        return stickerLiveData.a();
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    public void updateView(TextStickerEntity sticker) {
        b.d.a.a.a_2.e("updateViewWithData:" + getClass().getSimpleName());
    }
}
