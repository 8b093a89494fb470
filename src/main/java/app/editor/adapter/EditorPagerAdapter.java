/*
 * Supplies the four pages of a text sticker editor pager, creating a color, font, alignment or
 * history fragment for positions 0 to 3. Each fragment is hooked to one shared LiveData, so every
 * page sees the same sticker being edited.
 */
package app.editor.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.MutableLiveData;

import app.editor.fragment.FontFragment;
import app.editor.fragment.TextAlignFragment;
import app.editor.fragment.TextColorFragment;
import app.editor.fragment.TextHistoryFragment;
import app.editor.fragment.TextStickerFragment;

import com.syrovio.editor.editor.database.entity.TextStickerEntity;

public class EditorPagerAdapter extends FragmentPagerAdapter{
    /**
     * The one LiveData handed to every page this adapter creates; pages observe it rather than
     * each keeping a copy of the sticker.
     */
    public MutableLiveData<TextStickerEntity> entities;

    public EditorPagerAdapter(FragmentManager fm, int behavior, MutableLiveData<TextStickerEntity> entities) {
        super(fm, behavior);
        this.entities = entities;
    }

    @Override
    public Fragment getItem(int position) {
        TextStickerFragment fragment = null;
        switch (position) {
            case 0:
                fragment = TextColorFragment.newInstance();
                break;
            case 1:
                fragment = FontFragment.newInstance();
                break;
            case 2:
                fragment = TextAlignFragment.newInstance();
                break;
            case 3:
                fragment = TextHistoryFragment.newInstance();
                break;
        }

        // A position outside 0 to 3 leaves fragment null and throws, so getCount must stay in step
        // with the cases above.
        if (fragment == null) {
            throw new UnsupportedOperationException();
        }

        fragment.observeSticker(entities);

        return fragment;
    }

    @Override
    public int getCount() {
        return 4;
    }
}
