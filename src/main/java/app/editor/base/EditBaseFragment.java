/*
 * Keeps an initialized flag and shows or hides an optional size indicator depending on how many
 * clips the TimelineClipManager singleton holds. The clip count is re-read when the view is
 * created and again whenever the fragment is shown. requestRefresh posts an EditorState built with
 * code 18 on the default EventBus for any subscriber to handle.
 */
package app.editor.base;

import android.os.Bundle;
import android.view.View;

import app.edit.event.EditorState;
import app.editor.effect.TimelineClipManager;

import org.greenrobot.eventbus.EventBus;

public class EditBaseFragment extends VideoBaseFragment {

  public boolean initialized = false;

  public View sizeIndicatorView;

  public EditBaseFragment() {
  }

  public final boolean isInitialized() {
    return initialized;
  }

  public boolean isCancelable() {
    return false;
  }

  public void onPrepareView() {

  }

  public void onReleaseView() {

  }

  public final void trackScreen(String page) {

  }

  public void refreshContent() {
  }

  public void requestRefresh() {
    EventBus.getDefault().post(new EditorState(18));
  }

  public void updateVisibility() {
    // The count is read fresh on every call. A subclass that never assigns sizeIndicatorView gets
    // no visibility change at all.
    int size = TimelineClipManager.getInstance().getClips().size();

    // The indicator is only shown when there is more than one clip.
    if (sizeIndicatorView != null) {
      sizeIndicatorView.setVisibility(size > 1 ? View.VISIBLE : View.GONE);
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    updateVisibility();
  }

  @Override
  public void onHiddenChanged(boolean isVisibleToUser) {
    super.onHiddenChanged(isVisibleToUser);
    // The framework passes true when the fragment becomes hidden, so the clip count is only
    // re-checked when it is shown again.
    if (!isVisibleToUser) {
      updateVisibility();
    }
  }

  public final void setInitialized(boolean initialized) {
    this.initialized = initialized;
  }
}
