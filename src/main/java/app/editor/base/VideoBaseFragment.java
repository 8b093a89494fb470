/*
 * Base fragment that takes the application context at construction and logs each lifecycle step
 * under the subclass's simple name. It registers itself on the default EventBus when its view is
 * created and unregisters when the view is destroyed, so each view lifetime holds exactly one
 * registration. It also sets a created flag once view state has been restored.
 */
package app.editor.base;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.core.AppContext;
import app.edit.event.EmptyHolder;
import app.editor.listener.Titled;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoBaseFragment extends Fragment {
  public Context appContext;

  private static final String TAG = "VideoBaseFragment";
  public boolean created;

  public VideoBaseFragment() {
    // Taken in the constructor, so appContext is usable before the fragment is attached to any
    // activity.
    this.appContext = AppContext.getContext();
  }

  /**
   * Returns null unless getActivity() gives an activity that implements Titled.
   */
  public String getPageTitle() {
    FragmentActivity activity = getActivity();
    if (activity instanceof Titled) {
      return ((Titled) activity).getPageName();
    }
    return null;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    Log.v(TAG, getClass().getSimpleName() + " onCreateView");

    // EventBus rejects registering the same object twice, so this relies on onDestroyView
    // unregistering before the next onCreateView runs.
    EventBus.getDefault().register(this);

    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(EmptyHolder empty) {

  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

  }

  /**
   * created turns true only after super.onViewStateRestored returns and is never reset here.
   */
  @Override
  public void onViewStateRestored(Bundle savedInstanceState) {
    super.onViewStateRestored(savedInstanceState);
    created = true;
  }

  @Override
  public void onDestroyView() {
    // Pairs with the registration in onCreateView. It runs before super.onDestroyView, so no event
    // reaches this fragment while its view is being torn down.
    EventBus.getDefault().unregister(this);

    super.onDestroyView();

    Log.v(TAG, getClass().getSimpleName() + " onDestroyView");


  }


  @Override
  public void onPause() {
    Log.v(TAG, getClass().getSimpleName() + " onPause");
    super.onPause();
  }

  @Override
  public void onResume() {
    Log.v(TAG, getClass().getSimpleName() + " onResume");
    super.onResume();
  }


  @Override
  public void onStart() {
    super.onStart();
    Log.v(TAG, getClass().getSimpleName() + " onStart");
  }

  @Override
  public void onStop() {
    Log.v(TAG, getClass().getSimpleName() + " onStop");
    super.onStop();
  }
}
