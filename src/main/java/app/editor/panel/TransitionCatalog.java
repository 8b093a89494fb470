/*
 * Catalogs transition effects as Bounds entries that pair a numeric id, kept in the min field,
 * with an icon drawable, grouped into five category lists. onCreate runs the five init methods;
 * each fills its own list, appends it to allItems and adds one ClipInfo tying a RecyclerView id
 * and title string to its category. Lookups then go either by id across allItems through
 * findItemById or by category through getItemsByCategory.
 */
package app.editor.panel;

import android.os.Bundle;

import app.edit.ClipInfo;
import app.editor.listener.TextSubPanelView;
import app.timeline.model.Bounds;
import app.ui.BasePresenter;

import com.trailblazer.supercut.R;

import java.util.ArrayList;
import java.util.List;

public class TransitionCatalog extends BasePresenter<TextSubPanelView>
{
    /**
     * The constants as spelled here are what getItemsByCategory switches on and what each ClipInfo
     * carries.
     */
    public enum TransitionCategory
    {
        Super,
        Featuer,
        Blur,
        Erase,
        Artic,
    }

    public List<Bounds>  superItems    = new ArrayList<>();
    public List<Bounds>  featureItems  = new ArrayList<>();
    public List<Bounds>  blurItems     = new ArrayList<>();
    public List<Bounds>  eraseItems    = new ArrayList<>();
    public List<Bounds>  articItems    = new ArrayList<>();
    /**
     * Concatenation of all five lists in init order, 44 entries in total, searched front to back
     * by findItemById.
     */
    public List<Bounds>  allItems      = new ArrayList<>();
    /**
     * One ClipInfo per init call, in the order onCreate runs them: Featuer, Super, Blur, Erase,
     * Artic.
     */
    public List<ClipInfo>  categories  = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // This call order fixes the order of both categories and allItems; reordering it changes
        // the category order callers see and which entry findItemById reaches first.
        initFeatureItems();
        initSuperItems();
        initBlurItems();
        initEraseItems();
        initArticItems();
    }

    public List<ClipInfo> getCategories()
    {
        return categories;
    }

    /**
     * Like the other init methods, it appends rather than replaces, so a second call duplicates
     * both its entries in allItems and its category.
     */
    public final void initArticItems()
    {
        // 艺术转场
        articItems.add(new Bounds(47, R.drawable.ic_transition_art_zhifanshu));
        articItems.add(new Bounds(53, R.drawable.ic_transition_art_panghanxing));
        articItems.add(new Bounds(43, R.drawable.ic_transition_art_tiaowendiehua));
        articItems.add(new Bounds(41, R.drawable.ic_transition_art_jianpianranshao));
        articItems.add(new Bounds(31, R.drawable.ic_transition_art_daoyingtuiru));
        articItems.add(new Bounds(25, R.drawable.ic_transition_art_duijiaojibian));
        articItems.add(new Bounds(26, R.drawable.ic_transition_art_xiangpianpintie));
        articItems.add(new Bounds(27, R.drawable.ic_transition_art_bowenjibian));
        articItems.add(new Bounds(28, R.drawable.ic_transition_art_wanhuatong));
        articItems.add(new Bounds(34, R.drawable.ic_transition_art_xiangsuwajie));

        // Runs after the list is complete so allItems receives all ten art entries in this order.
        allItems.addAll(articItems);
        categories.add(new ClipInfo(R.id.recyclerview_artic_trans, R.string.transition_art, TransitionCategory.Artic));
    }


    public final void initBlurItems()
    {
        // 模糊转场
        blurItems.add(new Bounds(22, R.drawable.ic_transition_blur_kunchongyan));
        blurItems.add(new Bounds(23, R.drawable.ic_transition_blur_xiangsufeng));
        blurItems.add(new Bounds(21, R.drawable.ic_transition_blur_caisejingge));
        blurItems.add(new Bounds(3, R.drawable.ic_transition_blur_shizisuofang));
        blurItems.add(new Bounds(39, R.drawable.ic_transition_blur_baiseshanguang));
        blurItems.add(new Bounds(19, R.drawable.ic_transition_blur_maoboli));

        allItems.addAll(blurItems);
        categories.add(new ClipInfo(R.id.recyclerview_blur_trans, R.string.transition_blur, TransitionCategory.Blur));
    }

    public final void initEraseItems()
    {
        // 擦除效果
        eraseItems.add(new Bounds(54, R.drawable.ic_transition_ease_guangxiancachu));
        eraseItems.add(new Bounds(37, R.drawable.ic_transition_ease_fangkuaicachu));
        eraseItems.add(new Bounds(12, R.drawable.ic_transition_ease_xiangxiacachu));
        eraseItems.add(new Bounds(11, R.drawable.ic_transition_ease_xiangshangcachu));
        eraseItems.add(new Bounds(24, R.drawable.ic_transition_ease_xiangxiatanta));
        eraseItems.add(new Bounds(13, R.drawable.ic_transition_ease_shizhencachu));
        eraseItems.add(new Bounds(38, R.drawable.ic_transition_ease_fengshacachu));
        eraseItems.add(new Bounds(32, R.drawable.ic_transition_ease_toushicachu));

        allItems.addAll(eraseItems);
        categories.add(new ClipInfo(R.id.recyclerview_earse_trans, R.string.transition_erase, TransitionCategory.Erase));
    }


    /**
     * Its first entry has id -1 with the none icon, so it sits at index 0 of both featureItems and
     * allItems.
     */
    public final void initFeatureItems()
    {
        // 特效转场
        featureItems.add(new Bounds(-1, R.drawable.icon_transition_none));
        featureItems.add(new Bounds(14, R.drawable.ic_transition_fade_inout));
        featureItems.add(new Bounds(15, R.drawable.ic_transition_black_gridient));
        featureItems.add(new Bounds(16, R.drawable.ic_transition_white_gridient));
        featureItems.add(new Bounds(2, R.drawable.ic_transition_singnal_destory));
        featureItems.add(new Bounds(35, R.drawable.ic_transition_colorfull_solve));
        featureItems.add(new Bounds(44, R.drawable.ic_transition_feature_guangquansuofang));
        featureItems.add(new Bounds(5, R.drawable.ic_transition_feature_jihanzhidi));
        featureItems.add(new Bounds(6, R.drawable.ic_transition_feature_baiyechuang));

        // Being first in onCreate, these nine fill allItems indices 0 to 8.
        allItems.addAll(featureItems);
        categories.add(new ClipInfo(R.id.recyclerview_Featuer_trans, R.string.transition_recommend, TransitionCategory.Featuer));
    }


    public final void initSuperItems()
    {
        // 炫酷转场
        superItems.add(new Bounds(58, R.drawable.ic_transition_push_close));
        superItems.add(new Bounds(59, R.drawable.ic_transition_pull_away));
        superItems.add(new Bounds(60, R.drawable.ic_transition_turn_left));
        superItems.add(new Bounds(61, R.drawable.ic_transition_turn_right));
        superItems.add(new Bounds(62, R.drawable.ic_transition_pull_left));
        superItems.add(new Bounds(63, R.drawable.ic_transition_pull_right));
        superItems.add(new Bounds(64, R.drawable.ic_transition_pull_up));
        superItems.add(new Bounds(65, R.drawable.ic_transition_pull_down));
        superItems.add(new Bounds(30, R.drawable.ic_transition_super_toushixuanzhuan));
        superItems.add(new Bounds(33, R.drawable.ic_transition_super_lifangti));
        superItems.add(new Bounds(42, R.drawable.ic_transition_super_mengxingshifen));


        // Second in onCreate, these eleven take allItems indices 9 to 19.
        allItems.addAll(superItems);
        categories.add(new ClipInfo(R.id.recyclerview_advance_trans, R.string.transition_advance, TransitionCategory.Super));
    }

    /**
     * Linear scan comparing the argument with each entry's min, returning the first match or null
     * when none matches. Example: 22 passes the 9 feature and 11 super entries and matches the
     * first blur entry at index 20; 99 scans all 44 and yields null.
     */
    public Bounds findItemById(int mapResId)
    {
        Bounds item = null;
        for (int i=0; i<allItems.size(); i++)
        {
            item = allItems.get(i);
            if (mapResId == item.min)
                return item;
        }

        return null;
    }

    /**
     * Returns the stored list itself, so changes made through it alter the catalog; allItems is a
     * separate list and would not follow such changes.
     */
    public List<Bounds> getItemsByCategory(TransitionCategory category)
    {
        switch(category)
        {
            case Super: return superItems;
            case Blur: return blurItems;
            case Erase: return eraseItems;
            case Artic: return articItems;
            case Featuer: return featureItems;
        }

        // Reached only if a constant lacks a case; all five have one, so this fallback is not hit,
        // and a null category throws NullPointerException in the switch instead.
        return featureItems;
    }


}
