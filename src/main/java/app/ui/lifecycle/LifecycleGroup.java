/*
 * Fans lifecycle events out to a fixed list of LifecycleListeners, in list order. Events that
 * carry data have their own methods, while start, resume, pause, stop and destroy all go through
 * dispatchState with an int code.
 */
package app.ui.lifecycle;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Dispatches lifecycle events to a list of {@link LifecycleListener}s.
 */
public class LifecycleGroup {
  public final List<LifecycleListener> listeners;

  /**
   * Copies the list so the caller's later changes are not seen. A null list gives an empty
   * immutable list, which makes every dispatch do nothing.
   */
  public LifecycleGroup(List<LifecycleListener> listeners) {
    if (listeners == null) {
      this.listeners = Collections.emptyList();
    } else {
      this.listeners = new ArrayList<>(listeners);
    }
  }

  public void dispatchAttach(@NonNull Context context) {
    for (LifecycleListener listener : listeners) {
      // The instanceof test is false only for a null element, so null entries are skipped.
      if (listener instanceof LifecycleListener) {
        listener.onAttached(context);
      }
    }
  }

  public void dispatchViewCreated(@NonNull View view, @Nullable Bundle arguments,
                                  @Nullable Bundle savedInstanceState) {
    for (LifecycleListener listener : listeners) {
      if (listener instanceof LifecycleListener) {
        listener.onViewCreated(view, arguments, savedInstanceState);
      }
    }
  }

  public void dispatchCreate(@Nullable Bundle savedState) {

    for (LifecycleListener listener : listeners) {
      if (listener instanceof LifecycleListener) {
        listener.onCreated(savedState);
      }
    }
  }

  public void dispatchNewIntent(@Nullable Bundle extras) {
    for (LifecycleListener listener : listeners) {
      if (listener instanceof LifecycleListener) {
        listener.handleNewIntentExtras(extras);
      }
    }
  }

  public void dispatchDefaultState() {
    // Code 4 means destroy.
    dispatchState(4);
  }
  /**
   * Fire the event given by state for all listeners:
   * 0 start, 1 resume, 2 pause, 3 stop, 4 destroy.
   */
  public void dispatchState(int state) {

    for (LifecycleListener listener : listeners) {
      // Codes outside 0 to 4 match no case, so nothing is called. For example, code 4 calls
      // onDestroyed on each listener, as dispatchDefaultState does.
      switch (state) {
        case 0:
          listener.onStarted();
          break;
        case 1:
          listener.onResumed();
          break;
        case 2:
          listener.onPaused();
          break;
        case 3:
          listener.onStopped();
          break;
        case 4:
          listener.onDestroyed();
          break;
      }
    }
  }
}
