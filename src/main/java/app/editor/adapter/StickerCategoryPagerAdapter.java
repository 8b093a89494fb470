package app.editor.adapter;

import a.l.a.g_2;
import a.l.a.j;

import androidx.fragment.app.Fragment;

import app.editor.fragment.StickerImportFragment;
import app.editor.fragment.StickerListFragment;
import app.editor.fragment.StickerRecentFragment;

import com.syrovio.editor.editor.database.entity.resource.StickerCateEntity;

import java.util.Collections;
import java.util.List;

/**
 * Page order is import, recent, then one page per category.
 */
public class StickerCategoryPagerAdapter extends j {
    public List<StickerCateEntity> categories;
    public int editorMode;

    public StickerCategoryPagerAdapter(List<StickerCateEntity> categories, g_2 fm, int behavior, int editorMode) {
        super(fm, behavior);
        // A null list is treated as empty, so only the two fixed pages remain.
        this.categories = categories == null ? Collections.emptyList() : categories;
        this.editorMode = editorMode;
    }

    // pages 0 and 1 are fixed, category pages follow
    @Override
    public int a() {
        return categories.size()+2;
    }

    @Override
    public Fragment c(int position) {
        Fragment fragment = null;
        if (position == 0) {
            fragment = StickerImportFragment.newInstance();
        }else if(position == 1) {
            fragment = StickerRecentFragment.newInstance(editorMode);
        } else {
            // The category index is the page position minus the two fixed pages; page 2 shows
            // category index 0.
            StickerCateEntity entity = categories.get(position - 2);
            fragment = StickerListFragment.newInstance(entity,editorMode);
        }
        return fragment;
    }


    @Override
    public int a(Object object) {
        return -2;
    }

    @Override
    public long d(int position) {
        // Fixed pages use ids 0 and 1. Category pages use the entity's hashCode, so a category
        // keeps its id when its position changes.
        long id = 0;
        if (position == 0) {
            id =  0;
        }else if (position == 1) {
            id =1;
        }else {
            id=  (long)categories.get(position - 2).hashCode();
        }
        return id;
    }

    public void setCategories(List<StickerCateEntity> categories) {
        // Uses the same null handling as the constructor.
        this.categories = categories == null ? Collections.emptyList() : categories;
        b();
    }
}
