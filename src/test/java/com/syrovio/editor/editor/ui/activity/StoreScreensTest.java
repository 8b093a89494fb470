/*
 * Drives the store through Robolectric against the test server inherited from ServerScreenTest.
 * Each test opens StoreActivity from the home screen's button and waits until all three tab lists
 * are filled, or it opens a detail or manager screen directly from an intent. Helpers read state
 * straight from the activities: packs gives a tab's adapter items, row lays a list out so its view
 * holders exist, ids turns resources into id sets, and requested scans the server's recorded
 * module requests. A download is checked through its toast, its database row and its files on
 * disk, and for stickers also through the photo editor's sticker panel.
 */
package com.syrovio.editor.editor.ui.activity;

import static com.syrovio.editor.editor.database.DatabaseManagerTest.latest;
import static com.syrovio.editor.editor.ui.activity.FromHome.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.editor.fragment.StickerFragment;
import app.editor.fragment.StickerListFragment;
import app.editor.store.StoreBaseFragment;
import app.editor.util.CateIconUtils;
import app.editor.util.FontUtils;
import app.editor.util.LutFilterUtils;
import app.resource.FontManager;
import app.resource.LutFilterManager;
import app.resource.StickerCateRepository;
import app.store.ResourceViewHolder;

import com.google.gson.JsonObject;
import com.syrovio.editor.editor.database.DatabaseManager;
import com.syrovio.editor.editor.database.entity.StickerImportEntity;
import com.syrovio.editor.editor.database.entity.resource.BaseResource;
import com.syrovio.editor.editor.database.entity.resource.FontEntity;
import com.syrovio.editor.editor.database.entity.resource.StickerCateEntity;
import com.trailblazer.supercut.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The store, opened from the home screen: its tabs list the server's packs, the detail
 * pages download them (a sticker pack is then usable in the photo editor), and the imported
 * stickers can be deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreScreensTest extends ServerScreenTest {

    /**
     * Collects the ids into a set so tab contents compare regardless of adapter order; two items
     * sharing an id collapse to one entry, and an empty list gives an empty set.
     */
    private static Set<Long> ids(List<? extends BaseResource> items) {
        Set<Long> ids = new HashSet<>();
        for (BaseResource item : items) {
            ids.add(item.id);
        }
        return ids;
    }

    /**
     * Returns true on the first recorded request whose modules object has the given key, and false
     * when none does, including when nothing has been recorded.
     */
    private boolean requested(String module) {
        for (JsonObject request : server.moduleRequests) {
            if (request.getAsJsonObject("modules").has(module)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lays the list out at 1080 by 1920 first, because findViewHolderForAdapterPosition only finds
     * holders bound in the current layout; the holder is then cast to the store's row type.
     */
    private static ResourceViewHolder row(StoreBaseFragment<?> fragment, int position) {
        RecyclerView list = fragment.recyclerView;
        layout(list, 1080, 1920);
        return (ResourceViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    /**
     * The activity's fragment list is raw, so reading its adapter's items as BaseResource needs
     * the unchecked cast.
     */
    @SuppressWarnings("unchecked")
    private static List<BaseResource> packs(StoreActivity store, int tab) {
        return store.fragments.get(tab).adapter.items;
    }

    /** The store, opened by the home screen's store button. */
    private ActivityController<StoreActivity> openStore(MainActivity home) throws InterruptedException {
        // The click only records the store's intent on home; that intent is then built into a live
        // StoreActivity controller.
        home.findViewById(R.id.btn_vip).performClick();
        ActivityController<StoreActivity> store = Robolectric.buildActivity(StoreActivity.class,
                ImageEditorActivityTest.nextStarted(home, StoreActivity.class)).setup();
        List<StoreBaseFragment> tabs = store.get().fragments;
        // The tabs fill their lists asynchronously, so the helper waits until all three adapters
        // hold at least one item before any test reads them.
        waitFor("three lists", () -> tabs.get(0).adapter.getItemCount() > 0
                && tabs.get(1).adapter.getItemCount() > 0 && tabs.get(2).adapter.getItemCount() > 0);
        return store;
    }

    @Test
    public void eachTabListsTheServersPacks() throws Exception {
        StoreActivity store = openStore(FromHome.launch()).get();

        // Tab 0 holds sticker packs, tab 1 filter packs and tab 2 font packs, the same order
        // detailActivityOf uses.
        assertEquals(new HashSet<>(Arrays.asList(101L, 102L)), ids(packs(store, 0)));
        assertEquals(new HashSet<>(Arrays.asList(201L, 202L)), ids(packs(store, 1)));
        assertEquals(new HashSet<>(Arrays.asList(301L, 302L)), ids(packs(store, 2)));
        // All three list modules must appear among the recorded requests, whether they came in one
        // request or several, since each key is checked separately.
        assertTrue(requested("getStickerList") && requested("getFilterList") && requested("getFontList"));
    }

    @Test
    public void downloadedPacksLeaveFilesAndRowsAndTheListShowsThem() throws Exception {
        MainActivity home = FromHome.launch();
        ActivityController<StoreActivity> controller = openStore(home);
        StoreActivity store = controller.get();
        ViewPager pager = store.findViewById(R.id.main_vp_container);

        for (int tab = 0; tab < 3; tab++) {
            // Switches without animation so the tab's fragment is current at once.
            pager.setCurrentItem(tab, false);
            StoreBaseFragment<?> fragment = store.fragments.get(tab);
            ResourceViewHolder holder = row(fragment, 0);
            // Before the download the first row's label reads the free text.
            assertEquals(store.getString(R.string.txt_free), holder.downloadView.getText().toString());
            BaseResource pack = packs(store, tab).get(0);

            // The row opens the detail page, whose button downloads the pack.
            holder.itemView.performClick();
            // The row click only records the detail intent; building the matching detail activity
            // from it makes the page live.
            Intent detailIntent = shadowOf(store).getNextStartedActivity();
            ActivityController<? extends ResourceDetailActivity> detail =
                    Robolectric.buildActivity(detailActivityOf(tab), detailIntent).setup();
            // The store is paused and stopped as it would be under the detail page, so restarting
            // it later runs its return path.
            controller.pause().stop();
            TextView button = detail.get().findViewById(R.id.tv_download);
            button.performClick();
            // The download finishes off the main thread and shows up only as a toast, so the test
            // polls for one.
            waitFor("download of " + pack.id, () -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(store.getString(R.string.download_success), ShadowToast.getTextOfLatestToast());
            // The sticker detail's button answers its purchase check, which no pack passes.
            assertEquals(tab == 0 ? store.getString(R.string.txt_free) : "", button.getText().toString());
            // Clears the toast so the next tab's wait is not met at once by this one.
            ShadowToast.reset();

            // Back in the store the row shows the pack as downloaded.
            detail.pause().stop().destroy();
            // Restarting the store and idling the main looper lets it refresh its rows before the
            // label is read.
            controller.start().resume();
            shadowOf(Looper.getMainLooper()).idle();
            // An empty label marks the pack as downloaded; row lays the list out again so the
            // holder is rebound.
            assertEquals("", row(fragment, 0).downloadView.getText().toString());
        }

        StickerCateRepository stickers = StickerCateRepository.getInstance();
        long stickerId = packs(store, 0).get(0).id;
        // Each kind of pack leaves a row in its own table and files on disk: a sticker icon, a
        // filter image, and exactly one file in the font's folder.
        assertTrue(ids(latest(stickers.getDao().loadAll())).contains(stickerId));
        assertTrue(new File(CateIconUtils.getStickerIconPath(stickerId, 1)).isFile());
        long lutId = packs(store, 1).get(0).id;
        assertTrue(ids(latest(LutFilterManager.getInstance().getLutFilterDao().loadAll())).contains(lutId));
        assertTrue(new File(LutFilterUtils.getLutImagePath(lutId, 1)).isFile());
        long fontId = packs(store, 2).get(0).id;
        assertTrue(ids(latest(FontManager.getInstance().getFontDao().loadAll())).contains(fontId));
        String[] fontFiles = new File(FontUtils.getFontDir(fontId)).list();
        assertEquals(1, fontFiles.length);

        // The sticker pack's page in the photo editor's sticker panel shows its stickers.
        FromHome.deviceMedia();
        // A 40 by 20 red photo gives the editor an image to open.
        ImageEditorActivityTest.addPhoto("photo.png", 40, 20, Color.RED);
        ImageEditorActivity editor = Robolectric.buildActivity(ImageEditorActivity.class,
                FromHome.pick(home, R.id.iv_photo_edit, 110, 0)).setup().get();
        editor.findViewById(R.id.tv_menu_sticker).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        StickerFragment panel = (StickerFragment) editor.currentFragment;
        // The panel's categories load asynchronously, so the test waits for the new pack among
        // them.
        waitFor("the pack's page", () -> ids(panel.stickerPagerAdapter.categories).contains(stickerId));
        List<StickerCateEntity> categories = panel.stickerPagerAdapter.categories;
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).id == stickerId) {
                // The pack's page follows the imported and recent pages.
                panel.stickerPager.setCurrentItem(2 + i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The page fragment is found by its category id among the panel's children; get throws if
        // the pager has not created it.
        StickerListFragment page = (StickerListFragment) panel.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof StickerListFragment && ((StickerListFragment) f).cateEntity.id == stickerId)
                .findFirst().get();
        assertEquals(View.VISIBLE, page.recyclerView.getVisibility());
        // The page must list as many stickers as the pack's stickerCount from the server.
        assertEquals(((StickerCateEntity) packs(store, 0).get(0)).stickerCount, page.adapter.getItemCount());
    }

    /**
     * Maps a tab index to its detail screen; any index other than 0 or 1 gives the font page.
     */
    private static Class<? extends ResourceDetailActivity> detailActivityOf(int tab) {
        return tab == 0 ? StickerDetailActivity.class : tab == 1 ? LutFilterDetailActivity.class : FontDetailActivity.class;
    }

    @Test
    public void md5MismatchFailsTheDownloadAndLeavesNoRow() throws Exception {
        StoreActivity store = openStore(FromHome.launch()).get();
        FontEntity font = (FontEntity) packs(store, 2).get(0);
        // The first font pack's expected checksum is overwritten before the entity is handed to
        // the detail page, so the downloaded file cannot match it.
        font.fileMd5 = "0123456789abcdef0123456789abcdef";
        // The page is opened straight from the entity extra, without going through the list row.
        Intent intent = new Intent(store, FontDetailActivity.class).putExtra("KEY_ENTITY", font);
        FontDetailActivity detail = Robolectric.buildActivity(FontDetailActivity.class, intent).setup().get();

        detail.findViewById(R.id.tv_download).performClick();
        waitFor("download failure", () -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(detail.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());
        // A failed check must leave no font file, no database row, and the button back at its free
        // label.
        assertFalse(FontUtils.isFontDownloaded(font));
        assertFalse(ids(latest(FontManager.getInstance().getFontDao().loadAll())).contains(font.id));
        assertEquals(detail.getString(R.string.txt_free), ((TextView) detail.findViewById(R.id.tv_download)).getText().toString());
    }

    @Test
    public void detailPageByIdLoadsFromTheServer() throws Exception {
        // Only an id and a source are passed, so the page has to fetch pack 101 from the server
        // itself.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerDetailActivity.class)
                .putExtra("KEY_ID", 101L).putExtra("KEY_SOURCE", "home");
        StickerDetailActivity detail = Robolectric.buildActivity(StickerDetailActivity.class, intent).setup().get();

        // The fetched detail arrives asynchronously; resourceManager holding a value marks it
        // loaded.
        waitFor("detail", () -> detail.resourceManager.getValue() != null);

        // The title and the count of four come from the server's answer for pack 101, with the
        // sticker label appended to the number.
        assertEquals("Cats", ((TextView) detail.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("4 " + detail.getString(R.string.txt_sticker), detail.numberView.getText().toString());
        // Once loaded, the download button shows and the progress bar is hidden.
        assertEquals(View.VISIBLE, detail.downloadButton.getVisibility());
        assertEquals(View.GONE, detail.progressBar.getVisibility());
        assertTrue(requested("getStickerDetail"));
    }

    @Test
    public void stickerManagerDeletesTheCheckedStickers() throws Exception {
        // Three imported stickers are inserted straight into the database, each with the same path
        // as its origin path.
        for (int i = 1; i <= 3; i++) {
            StickerImportEntity sticker = new StickerImportEntity();
            sticker.path = "/sdcard/import/" + i + ".png";
            sticker.originPath = sticker.path;
            DatabaseManager.getInstance().insert(sticker);
        }
        // Opened with the photo type extra, the manager loads the imported stickers
        // asynchronously, hence the wait for all three.
        StickerManagerActivity manager = Robolectric.buildActivity(StickerManagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StickerManagerActivity.class).putExtra("key_type", "photo"))
                .setup().get();
        waitFor("imported stickers", () -> manager.stickers.size() == 3);
        RecyclerView grid = manager.recyclerView;
        layout(grid, 1080, 1920);
        // With nothing checked, the delete button stays disabled.
        assertFalse(manager.deleteButton.isEnabled());

        // Clicking rows 0 and 2 checks them, which enables delete.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(manager.deleteButton.isEnabled());
        // The middle row's path is read before deletion, since the list shrinks afterwards.
        String kept = manager.stickers.get(1).path;
        manager.deleteButton.performClick();

        // The list shrinking to one marks the deletion done; the database must then hold only the
        // unchecked sticker.
        waitFor("deletion", () -> manager.stickers.size() == 1);
        List<StickerImportEntity> left = latest(DatabaseManager.getInstance().getAppDatabase().stickerImportDao().loadAll());
        assertEquals(1, left.size());
        assertEquals(kept, left.get(0).path);
    }
}
