/*
 * Supplies the pages of a sticker picker: an import page, a recent page, then one list page per
 * category. Fragments are built on demand from the position, and the editor mode is passed to the
 * recent and category pages.
 */
package app.editor.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import androidx.fragment.app.Fragment;

import app.editor.fragment.StickerImportFragment;
import app.editor.fragment.StickerListFragment;
import app.editor.fragment.StickerRecentFragment;

import com.syrovio.editor.editor.database.entity.resource.StickerCateEntity;

import java.util.Collections;
import java.util.List;

public class StickerCategoryPagerAdapter extends FragmentPagerAdapter {
    public List<StickerCateEntity> categories;
    public int editorMode;

    public StickerCategoryPagerAdapter(List<StickerCateEntity> categories, FragmentManager fm, int behavior, int editorMode) {
        super(fm, behavior);
        // A null list is treated as empty, so the pager still shows the two fixed pages.
        this.categories = categories == null ? Collections.emptyList() : categories;
        this.editorMode = editorMode;
    }

    // pages 0 and 1 are fixed, category pages follow
    @Override
    public int getCount() {
        return categories.size()+2;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        if (position == 0) {
            fragment = StickerImportFragment.newInstance();
        }else if(position == 1) {
            fragment = StickerRecentFragment.newInstance(editorMode);
        } else {
            StickerCateEntity entity = categories.get(position - 2);
            fragment = StickerListFragment.newInstance(entity,editorMode);
        }
        return fragment;
    }


    @Override
    public int getItemPosition(Object object) {
        // Returns POSITION_NONE for every page, so notifyDataSetChanged, as called from
        // setCategories, makes the pager drop and rebuild all pages.
        return -2;
    }

    @Override
    public long getItemId(int position) {
        long id = 0;
        if (position == 0) {
            id =  0;
        }else if (position == 1) {
            id =1;
        }else {
            // Category pages use the entity's hash as their id. FragmentPagerAdapter looks up an
            // existing fragment by this id, so a category that moves to another position keeps its
            // fragment.
            id=  (long)categories.get(position - 2).hashCode();
        }
        return id;
    }

    public void setCategories(List<StickerCateEntity> categories) {
        this.categories = categories == null ? Collections.emptyList() : categories;
        notifyDataSetChanged();
    }
}
