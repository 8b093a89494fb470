/*
 * Builds the tab strip above a sticker ViewPager. Tab 0 opens photos, tab 1 opens recent stickers,
 * and each later tab is one sticker category with a Glide-loaded icon. Taps report to the category
 * listener and record the tab in selectedTab, while the highlighted tab follows the pager's
 * current position from the base TabAdapter.
 */
package app.editor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.editor.listener.CategoryClickListener;
import app.editor.util.CateIconUtils;

import com.syrovio.editor.editor.database.entity.resource.StickerCateEntity;
import com.syrovio.editor.editor.ui.wiget.RecyclerTabLayout;
import com.bumptech.glide.Glide;
import com.trailblazer.supercut.R;

import java.util.Collections;
import java.util.List;

public class StickerCategoryAdapter extends RecyclerTabLayout.TabAdapter {

    public Context context;
    /**
     * Never null: the constructor and setCategories both replace null with an empty list, so the
     * two fixed tabs always exist.
     */
    public List<StickerCateEntity> categories;
    public CategoryClickListener listener;

    /**
     * Updated only by taps and read through getSelectedTab; it does not drive the highlight.
     */
    public int selectedTab = 0;

    public StickerCategoryAdapter(ViewPager viewPager, Context context, List<StickerCateEntity> categories) {
        super(viewPager);
        this.context = context;

        this.categories = categories == null ? Collections.emptyList() : categories;
    }

    public void setOnCategoryClickListener(CategoryClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_sticker_cate, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    public int getSelectedTab() {
        return selectedTab;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImageView imageView = (ImageView) holder.itemView;
        // Cancels any pending icon load so it cannot land on a reused view after a fixed icon is
        // set.
        Glide.with(context).clear(imageView);
        if (position == 0) {
            imageView.setImageResource(R.drawable.icon_sticker_photo);
            imageView.setOnClickListener(v -> {
                selectedTab = 0;
                if (listener != null) {
                    listener.onPhotoClick();
                }
            });
        } else if (position == 1) {
            imageView.setImageResource(R.drawable.icon_sticker_recent);
            imageView.setOnClickListener(v -> {
                if (listener != null) {
                    selectedTab = 1;
                    listener.onRecentClick();
                }
            });
        } else {
            // Category tabs are offset by the two fixed tabs. With 3 categories there are 5 tabs,
            // and tab 4 shows categories.get(2).
            StickerCateEntity entity = categories.get(position - 2);
            Glide.with(context).load(CateIconUtils.getIcon(entity)).into(imageView);
            imageView.setOnClickListener(v -> {
                if (listener != null) {
                    selectedTab = position;
                    listener.onCategoryClick(entity);
                }
            });
        }
        // The highlight comes from the pager position, so swiping the pager moves it even without
        // a tap.
        imageView.setSelected(position == getCurrentPosition());
    }

    public void setCategories(List<StickerCateEntity> categories) {
        this.categories = categories == null ? Collections.emptyList() : categories;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return categories.size() + 2;
    }
}
