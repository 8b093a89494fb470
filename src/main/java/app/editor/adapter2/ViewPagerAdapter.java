/*
 * Pages a fixed list of ready-made views. instantiateItem adds the view at a position to the
 * container and returns that view as the page key; isViewFromObject matches the key by identity,
 * and destroyItem removes the view again. The context argument is not kept, and every page title
 * is empty.
 */
package app.editor.adapter2;

import androidx.viewpager.widget.PagerAdapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {
    public ArrayList<View> pageViews;

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    public ViewPagerAdapter(Context context, ArrayList<View> arrayList) {
        this.pageViews = arrayList;
    }

    @Override
    public int getCount() {
        return this.pageViews.size();
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object obj) {
        viewGroup.removeView((View) obj);
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        viewGroup.addView(this.pageViews.get(position));
        return this.pageViews.get(position);
    }
}
