/*
 * Drives the video editor's screens inherited from EditorPanelsHarness to place stickers from a
 * pack written to storage and texts styled with a colour, a border and a font. It checks each item
 * three times: on the preview's sticker view, as a bar in VEChartletView and as a VEChartletBean
 * in the StickerEditHelper singleton. The bar tests then select, resize, split, copy and delete
 * through touches and toolbar clicks. The last test runs the helper's update and effect steps and
 * compares the resulting image effect with the text placed on the preview.
 */
package app.video.sticker.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.syrovio.editor.editor.ui.activity.FromHome.waitFor;
import static com.syrovio.editor.editor.ui.activity.videoeditor.VideoEditing.idle;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.widget.HorizontalScrollView;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.resource.StickerCateRepository;
import com.syrovio.editor.editor.database.entity.resource.FontEntity;
import com.syrovio.editor.editor.database.entity.resource.StickerCateEntity;
import com.syrovio.editor.editor.ui.wiget.palette.PaletteView;
import com.syrovio.editor.editor.ui.wiget.sticker.TextSticker;
import com.syrovio.editor.editor.ui.wiget.videoeditor.VideoEditView;
import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.VEChartletView;
import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.bean.VEChartletBean;
import com.trailblazer.supercut.R;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditVideoImageEffect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.editor.adapter.FontAdapter;
import app.editor.adapter.StickerCategoryPagerAdapter;
import app.editor.adapter.StickerModelAdapter;
import app.editor.audio.fragment.SubtitleFragment;
import app.editor.audio.fragment.EditorPanelsHarness;
import app.edit.timeline.CacheManager;
import app.editor.effect.StickerEditHelper;
import app.editor.sticker2.Sticker;
import app.editor.util.CateIconUtils;
import app.timeline.model.NaviItem;
import editor.textstyle.BorderFragment;

/**
 * Through the editor's own screens: stickers from a downloaded pack and styled texts are
 * placed on the preview and get their bars, which are then edited; the helper turns them into the
 * timeline's image effects.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerTextTest extends EditorPanelsHarness {

    /** A pack as the store leaves it after its download: the entity, the zip and the icons. */
    private StickerCateEntity downloadedPack() throws Exception {
        // A 101 id, two stickers and 256×256 describe the pack that the panel's page and grid are
        // later matched against.
        StickerCateEntity pack = new StickerCateEntity();
        pack.id = 101;
        pack.name = "Cats";
        pack.stickerCount = 2;
        pack.width = 256;
        pack.height = 256;
        // createNewFile returns false if the zip already exists, so the assertion also requires a
        // fresh file.
        assertTrue(CateIconUtils.getZipFile(0, pack.id).createNewFile());
        // Icons are numbered from 1 to stickerCount, and each one is a blank 64×64 PNG.
        for (int i = 1; i <= pack.stickerCount; i++) {
            try (FileOutputStream out = new FileOutputStream(CateIconUtils.getStickerIconPath(pack.id, i))) {
                Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // Stored through the repository's DAO, which is where the sticker panel finds its
        // categories.
        StickerCateRepository.getInstance().getDao().insert(pack);
        return pack;
    }

    private VEChartletView bars() {
        // The bars belong to whichever fragment is current, so this call must come after the panel
        // has switched.
        return editor.get().getCurrentFragment().getView().findViewById(R.id.chartletView);
    }

    private List<Sticker> previewStickers() {
        VideoEditView preview = editor.get().findViewById(R.id.view_video_edit);
        return preview.stickerView.getStickers();
    }

    /** Picks the pack's first sticker with the playhead at the given time, then confirms. */
    private VEChartletBean placePackSticker(long playhead) throws Exception {
        StickerCateEntity pack = downloadedPack();
        openEditor(6000);
        seek(playhead);
        StickerFragment panel = (StickerFragment) tapTool(NaviItem.NaviType.NAVI_STICKER);
        // The pack's page follows the imported and recent pages and the bundled packs.
        ViewPager pages = panel.getView().findViewById(R.id.vp_sticker);
        StickerCategoryPagerAdapter pageAdapter = (StickerCategoryPagerAdapter) pages.getAdapter();
        // One-element arrays let the waitFor lambdas hand a result back to this method.
        int[] page = {-1};
        waitFor("the pack's page", () -> {
            for (int i = 0; i < pageAdapter.categories.size(); i++) {
                if (pageAdapter.categories.get(i).id == pack.id) {
                    // Two pages come before the category list, so the category at index i shows on
                    // page i + 2; for example, index 3 is page 5.
                    page[0] = 2 + i;
                }
            }
            return page[0] >= 0;
        });
        pages.setCurrentItem(page[0]);

        RecyclerView[] grid = new RecyclerView[1];
        waitFor("the pack's stickers", () -> {
            for (RecyclerView list : views(RecyclerView.class)) {
                // A visible StickerModelAdapter grid with exactly two children is the one holding
                // this pack's two stickers.
                if (list.getAdapter() instanceof StickerModelAdapter && list.isShown() && list.getChildCount() == 2) {
                    grid[0] = list;
                }
            }
            return grid[0] != null;
        });
        grid[0].getChildAt(0).performClick();
        waitFor("the sticker on the preview", () -> previewStickers().size() == 1);
        // Confirming the pick moves the editor to StickerEditFragment, whose first helper sticker
        // is the one just placed.
        click(R.id.iv_ok);
        assertTrue(editor.get().getCurrentFragment() instanceof StickerEditFragment);
        return StickerEditHelper.getInstance().getStickers().get(0);
    }

    @Test
    public void aPackStickerLandsOnThePreviewAndAsABarAtThePlayhead() throws Exception {
        VEChartletBean bean = placePackSticker(2000);

        // The bean's sticker id equals the preview sticker's timestamp, which ties the bar to the
        // sticker it controls.
        assertEquals(bean.getStickerId(), previewStickers().get(0).timestamp);
        // Placed at 2000, the sticker runs to 5000, a span of 3000.
        assertEquals(2000, bean.getStartTime());
        assertEquals(5000, bean.getEndTime());
        VEChartletView bars = bars();
        assertEquals(bean, bars.mData.get(0).get(0));
        // The bar's left edge lies at the x for 2000, within one pixel.
        assertEquals(bars.timeToX(2000), bean.getBackRectF().left, 1);
    }

    @Test
    public void rangeEditSplitCopyAndDeleteChangeTheBars() throws Exception {
        VEChartletBean bean = placePackSticker(1000);
        VEChartletView bars = bars();
        // The rectangle is copied because the bean's own rectangle changes when the bar is edited.
        RectF bar = new RectF(bean.getBackRectF());
        // A press and release at the same x acts as a tap, which selects the bar.
        touch(bars, bar.centerX(), bar.centerY(), bar.centerX());
        assertEquals(bean, bars.getCurrentSelectedBean());

        // The right handle is dragged to the bar's middle: the sticker ends halfway.
        touch(bars, bar.right, bar.centerY(), bar.centerX());
        // The bar covers 1000 to 4000, so its middle is 2500, checked within 30 ms.
        assertEquals(2500, bean.getEndTime(), 30);
        assertEquals(bar.centerX(), bean.getBackRectF().right, 1);

        // The play line at 1500 splits it in two.
        HorizontalScrollView strip = editor.get().getCurrentFragment().getView().findViewById(R.id.horizontalScrollView);
        // The strip is scrolled so that 1500 sits half of CacheManager's getIndex() from its left
        // edge, which is where the play line falls; idle lets the scroll settle before the split.
        strip.scrollTo((int) (bars.timeToX(1500) - CacheManager.getInstance().getIndex() / 2f), 0);
        idle();
        click(R.id.sticker_ctl_split);
        assertEquals(2, StickerEditHelper.getInstance().getStickers().size());
        assertEquals(2, bars.mData.get(0).size());
        // After the split, the right half is the selected bar, and it begins at the play line.
        VEChartletBean right = bars.getCurrentSelectedBean();
        assertEquals(1500, right.getStartTime(), 30);

        click(R.id.sticker_ctl_copy);
        assertEquals(3, StickerEditHelper.getInstance().getStickers().size());
        VEChartletBean copy = bars.getCurrentSelectedBean();
        // The copy is placed directly after the bar it was copied from and becomes the selected
        // bar.
        assertEquals(right.getEndTime(), copy.getStartTime());

        click(R.id.sticker_ctl_delete);
        assertEquals(2, StickerEditHelper.getInstance().getStickers().size());
        assertTrue(!StickerEditHelper.getInstance().getStickers().contains(copy));
        // The deleted copy may have sat in another row, so bars are counted across all rows.
        int count = 0;
        for (List<VEChartletBean> row : bars.mData) {
            count += row.size();
        }
        assertEquals(2, count);
    }

    @Test
    public void anImageStickersEditOpensTheInOutAnimationPanel() throws Exception {
        VEChartletBean bean = placePackSticker(1000);
        RectF bar = new RectF(bean.getBackRectF());
        touch(bars(), bar.centerX(), bar.centerY(), bar.centerX());
        // For an image sticker, the edit button is enabled and opens the in/out animation panel.
        assertTrue(editor.get().findViewById(R.id.sticker_ctl_edit).isEnabled());
        click(R.id.sticker_ctl_edit);
        TransitionFragment panel = (TransitionFragment) editor.get().getCurrentFragment();
        click(R.id.indicator_out);
        assertTrue(panel.indicatorOut.isSelected() && !panel.indicatorIn.isSelected());
    }

    /** The text style page of the given class, wherever the panels keep it. */
    private <T extends Fragment> T page(Class<T> type) {
        // Breadth-first: each fragment's children are appended to the list while the loop walks it
        // by index, so nested pages are reached too.
        List<Fragment> all = new ArrayList<>(editor.get().getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            if (type.isInstance(all.get(i))) {
                return type.cast(all.get(i));
            }
            all.addAll(all.get(i).getChildFragmentManager().getFragments());
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Taps a colour tile of a palette; returns the tile's colour. */
    private static int pickColor(PaletteView palette, int tile) {
        RecyclerView tiles = palette.findViewById(R.id.rv_color_platte);
        tiles.getChildAt(tile).performClick();
        idle();
        // A palette with a default item puts it first, which shifts the colours by one; for
        // example, tile 2 reads colors[1].
        return Color.parseColor(palette.colors[palette.hasDefaultItem ? tile - 1 : tile]);
    }

    @Test
    public void aTextWithColourBorderAndFontIsAddedAndItsStyleReachesTheSticker() throws Exception {
        openEditor(6000);
        seek(1000);
        SubtitleFragment text = (SubtitleFragment) tapTool(NaviItem.NaviType.NAVI_TEXT);
        EditText input = text.getView().findViewById(R.id.edit_text);
        input.setText("Hello");
        idle();

        click(R.id.text_color);
        // The text colour is taken from tile 2 of the colour page's palette, and the border colour
        // from tile 3 of the border page's palette.
        int textColor = pickColor(page(editor.textstyle.TextColorFragment.class).backgroundPalette, 2);
        click(R.id.indicator_border);
        int borderColor = pickColor(page(BorderFragment.class).borderPalette, 3);
        click(R.id.text_fonts);
        RecyclerView[] list = new RecyclerView[1];
        // The wait lasts until the font list is shown, has fonts and has laid out more than one
        // row.
        waitFor("the fonts", () -> {
            for (RecyclerView fontList : views(RecyclerView.class)) {
                if (fontList.getAdapter() instanceof FontAdapter && fontList.isShown()
                        && !((FontAdapter) fontList.getAdapter()).fonts.isEmpty() && fontList.getChildCount() > 1) {
                    list[0] = fontList;
                }
            }
            return list[0] != null;
        });
        RecyclerView fonts = list[0];
        FontEntity font = ((FontAdapter) fonts.getAdapter()).fonts.get(0);
        // The click goes to the row's tv_font view and not to the row itself.
        fonts.getChildAt(0).findViewById(R.id.tv_font).performClick();
        idle();

        // Before apply, the preview's TextSticker already carries the text, both colours and the
        // font's typeface.
        TextSticker sticker = (TextSticker) previewStickers().get(0);
        assertEquals("Hello", sticker.text);
        assertEquals(textColor, sticker.textColor);
        assertEquals(borderColor, sticker.borderColor);
        assertEquals(font.getTypeface(), sticker.textPaint.getTypeface());

        // Applying moves the editor to StickerEditFragment, and the text becomes the helper's
        // first bean, starting at the seek position of 1000.
        click(R.id.apply);
        assertTrue(editor.get().getCurrentFragment() instanceof StickerEditFragment);
        VEChartletBean bean = StickerEditHelper.getInstance().getStickers().get(0);
        assertEquals("Hello", bean.getTextEntity().text);
        assertEquals(textColor, bean.getTextEntity().textColor);
        assertEquals(1000, bean.getStartTime());
        assertEquals(bean, bars().mData.get(0).get(0));
    }

    @Test
    public void theHelpersExportEffectsCarryTheTextAndItsRange() throws Exception {
        openEditor(6000);
        seek(1500);
        SubtitleFragment text = (SubtitleFragment) tapTool(NaviItem.NaviType.NAVI_TEXT);
        ((EditText) text.getView().findViewById(R.id.edit_text)).setText("Export me");
        idle();
        click(R.id.apply);
        VEChartletBean bean = StickerEditHelper.getInstance().getStickers().get(0);

        // What the export screen does before rendering.
        StickerEditHelper.getInstance().updateAllStickers();
        // Effects are keyed by sticker id, and each has the bean's start and end.
        StickerEditHelper.getInstance().addAllEffects();

        QHVCEditVideoImageEffect effect = StickerEditHelper.getInstance().stickerEffects.get(bean.getStickerId());
        assertEquals(1500, effect.getStartTime());
        assertEquals(bean.getEndTime(), effect.getEndTime());
        assertEquals("Export me", StickerEditHelper.getInstance().getStickerParam(bean.getStickerId()).textEntity.text);
        // The effect's image on disk has the same width as the preview sticker's bitmap.
        Bitmap rendered = BitmapFactory.decodeFile(effect.getPath());
        TextSticker sticker = (TextSticker) previewStickers().get(0);
        assertEquals(sticker.getBitmap().getWidth(), rendered.getWidth());
    }
}
