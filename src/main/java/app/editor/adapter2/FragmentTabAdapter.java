package app.editor.adapter2;

import a.l.a.g_2;
import a.l.a.j;

import androidx.fragment.app.Fragment;

import app.editor.audio.fragment.TextAlignFragment;
import app.editor.audio.fragment.TextColorFragment;
import editor.textstyle.FontFragment;
import editor.textstyle.FontHistoryFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter keeps the caller's list itself, and only its size is ever read.
 */
public class FragmentTabAdapter extends j {
    public List<Integer> tabIds = new ArrayList();

    public FragmentTabAdapter(g_2 manager, List<Integer> list) {
        super(manager);
        this.tabIds = list;
    }

    @Override
    public int a() {
        return this.tabIds.size();
    }

    @Override
    public Fragment c(int position) {
        // The fragment depends on position alone: 0 text color, 1 font, 2 alignment, and any other
        // position font history.
        if (position != 0) {
            return position != 1 ? position != 2 ? new FontHistoryFragment() : new TextAlignFragment() : new FontFragment();
        }
        return new TextColorFragment();
    }
}
