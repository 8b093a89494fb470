/*
 * Builds the editor's navigation entries from four static arrays read in parallel by index. For
 * each position, a title string, fragment class name, icon drawable and NaviType go into one
 * NaviItem. onCreate fills the list through loadNavItems, and callers then read it through
 * getNavItems. The icon array's length sets how many entries are built, so the arrays must stay
 * aligned position by position.
 */
package app.editor.panel;

import android.os.Bundle;

import app.editor.audio.fragment.ClipTitleFragment;
import app.editor.audio.fragment.BackgroundFragment;
import app.editor.audio.fragment.EmptyMarker;
import app.editor.audio.fragment.FilterFragment;
import app.editor.audio.fragment.MusicMainFragment;
import app.editor.audio.fragment.MusicPagerFragment;
import app.editor.audio.fragment.RatioFragment;
import app.editor.audio.fragment.SpeedFragment;
import app.editor.audio.fragment.SubtitleFragment;
import app.editor.audio.fragment.VideoRotateFragment;
import app.editor.audio.fragment.RecordFragment;
import app.editor.audio.fragment.VolumeFragment;
import app.timeline.model.NaviItem;
import app.timeline.model.NaviItem.NaviType;
import app.ui.BasePresenter;
import video.editor.preedit.PreEditBlankFragment;
import video.editor.preedit.PreEditEmptyFragment;
import video.editor.preedit.PreEditFragment;
import video.editor.preedit.PreEditStubFragment;
import app.video.sticker.edit.StickerFragment;

import com.trailblazer.supercut.R;

import java.util.ArrayList;
import java.util.List;

public class EditNaviActivity extends BasePresenter
{
    /**
     * Drives the loop in loadNavItems: its 14 entries decide how many NaviItems exist, so every
     * other array needs at least as many.
     */
    public static final int navIcons[] =
    {
       R.drawable.icon_canvas,
       R.drawable.icon_filter,
       R.drawable.ve_navi_music_normal,
       R.drawable.icon_edit_sticker,
       R.drawable.icon_edit_text,
       R.drawable.selector_recut,
       R.drawable.selector_split,
       R.drawable.selector_delete,
       R.drawable.selector_sticker_copy,
       R.drawable.icon_edit_background,
       R.drawable.icon_speed_video,
       R.drawable.icon_crop_video,
       R.drawable.icon_valume_video,
       R.drawable.icon_rotate_video,
    };

    public static final int navTitles[] =
    {
          R.string.txt_canvas,
          R.string.txt_filter,
          R.string.txt_music,
          R.string.txt_sticker,
          R.string.txt_text,
          R.string.txt_precut,
          R.string.txt_split,
          R.string.txt_delete,
          R.string.txt_copy,
          R.string.txt_background,
          R.string.txt_speed,
          R.string.txt_crop,
          R.string.txt_volume,
          R.string.txt_rotate
    };

    /**
     * Indexed alongside the icons; it has 17 entries, so the last three (ClipTitleFragment,
     * MusicPagerFragment, RecordFragment) sit past index 13 and are not read by loadNavItems.
     */
    public static final String[] navClassNames =
    {
       RatioFragment.class.getName(),
       FilterFragment.class.getName(),
       MusicMainFragment.class.getName(),
       StickerFragment.class.getName(),
       SubtitleFragment.class.getName(),
       PreEditFragment.class.getName(),
       PreEditEmptyFragment.class.getName(),
       PreEditStubFragment.class.getName(),
       PreEditBlankFragment.class.getName(),
       BackgroundFragment.class.getName(),
       SpeedFragment.class.getName(),
       EmptyMarker.class.getName(),
       VolumeFragment.class.getName(),
       VideoRotateFragment.class.getName(),
       ClipTitleFragment.class.getName(),
       MusicPagerFragment.class.getName(),
       RecordFragment.class.getName(),
    };

    public static final NaviType[] navTypes =
    {
      NaviType.NAVI_CANVAS,
      NaviType.NAVI_FILTER,
      NaviType.NAVI_MUSIC,
      NaviType.NAVI_STICKER,
      NaviType.NAVI_TEXT,
      NaviType.NAVI_RECUT,
      NaviType.NAVI_SPLIT,
      NaviType.NAVI_DELETE,
      NaviType.NAVI_COPY,
      NaviType.NAVI_BACKGROUND,
      NaviType.NAVI_SPEED,
      NaviType.NAVI_CROP,
      NaviType.NAVI_VOLUME,
      NaviType.NAVI_ROTATE,
    };

    /**
     * Filled by loadNavItems and handed out as is by getNavItems, so callers see and can change
     * this same list.
     */
    public List<NaviItem> navItems = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
      super.onCreate(savedInstanceState);
      // Runs after the base setup so the list is filled before anything reads it.
      loadNavItems();
    }

    public List<NaviItem> getNavItems()
    {
      return navItems;
    }

    /**
     * Appends without clearing, so a second call adds another 14 duplicate items after the first
     * set.
     */
    public void loadNavItems()
    {
      for (int i = 0; i < navIcons.length; i++)
      {
        // Example: i = 1 pairs txt_filter, FilterFragment, icon_filter and NAVI_FILTER.
        NaviItem item = new NaviItem(navTitles[i], navClassNames[i], navIcons[i], navTypes[i]);
        navItems.add(item);
      }
    }
}
