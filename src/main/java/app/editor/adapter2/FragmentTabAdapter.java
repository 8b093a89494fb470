/*
 * Supplies the pages of a FragmentPagerAdapter. The page count comes from the list of tab ids
 * given at construction, while the fragment for each page is chosen by its position alone.
 */
package app.editor.adapter2;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import androidx.fragment.app.Fragment;

import app.editor.audio.fragment.TextAlignFragment;
import app.editor.audio.fragment.TextColorFragment;
import editor.textstyle.FontFragment;
import editor.textstyle.FontHistoryFragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabAdapter extends FragmentPagerAdapter {
    public List<Integer> tabIds = new ArrayList();

    public FragmentTabAdapter(FragmentManager manager, List<Integer> list) {
        super(manager);
        this.tabIds = list;
    }

    @Override
    public int getCount() {
        return this.tabIds.size();
    }

    @Override
    public Fragment getItem(int position) {
        // The ids themselves are never read here. Position 0 yields TextColorFragment, 1
        // FontFragment, 2 TextAlignFragment and any other position FontHistoryFragment, so a list
        // of four ids shows these four pages in that order.
        if (position != 0) {
            return position != 1 ? position != 2 ? new FontHistoryFragment() : new TextAlignFragment() : new FontFragment();
        }
        return new TextColorFragment();
    }
}
