package app.ui.lifecycle;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * An interface that listeners can implement to get lifecycle events from their host.
 */
public interface LifecycleListener {
  /**
   * Called after the host's view is created
   */
  void onViewCreated(View view, @Nullable Bundle arguments, @Nullable Bundle savedInstanceState);

  /**
   * Called with the host's context
   */
  void onAttached(Context context);

  /**
   * Called with the saved state
   */
  void onCreated(@Nullable Bundle savedInstanceState);

  /**
   * Called when the host is paused
   */
  void onPaused();

  /**
   * Called when the host is started
   */
  void onStarted();

  /**
   * Called when the host is stopped
   */
  void onStopped();

  /**
   * Called when the host is resumed
   */
  void onResumed();

  /**
   * Called with the extras of a new intent delivered to the host
   */
  default void handleNewIntentExtras(@Nullable Bundle extras) {
  }

  /**
   * Called when the host is destroyed
   */
  void onDestroyed();
}
