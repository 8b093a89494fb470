/*
 * Supplies the pages of a fragment pager for text styling. The page count comes from the list
 * given to the constructor. Each position is mapped to a new style fragment by its index alone.
 */
package app.editor.adapter2;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import androidx.fragment.app.Fragment;

import editor.textstyle.BorderFragment;
import editor.textstyle.FontLabelFragment;
import editor.textstyle.ShadowFragment;
import editor.textstyle.TextColorFragment;
import editor.textstyle.TextOpacityFragment;

import java.util.ArrayList;
import java.util.List;

public class EditorPagerAdapter extends FragmentPagerAdapter {
    /**
     * The constructor replaces this with the caller's list reference, so any later change the
     * caller makes to that list changes getCount.
     */
    public List<Integer> pageTypes = new ArrayList<>();

    public EditorPagerAdapter(FragmentManager fragmentManager, List<Integer> refIds) {
        super(fragmentManager);
        pageTypes = refIds;

    }

    @Override
    public int getCount() {
        // Only the size of pageTypes is read; the Integer values in it play no part in choosing a
        // page.
        return pageTypes.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 to 4 each get their own fragment: color, border, shadow, font label and
        // opacity. Any other position falls back to a second color page, so a list of 7 entries
        // shows color pages at 5 and 6.
        switch (position) {
            case 0:
                return new TextColorFragment();
            case 1:
                return new BorderFragment();
            case 2:
                return new ShadowFragment();
            case 3:
                return new FontLabelFragment();
            case 4:
                return new TextOpacityFragment();
            default:
                return new TextColorFragment();
        }
    }
}
