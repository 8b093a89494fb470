/*
 * The contract for fanning a host's lifecycle callbacks, activity results and view binding out to
 * the presenters attached to it.
 */
package app.ui.presenter;

import android.content.Intent;
import android.os.Bundle;

import app.ui.BasePresenter;
import app.ui.ContextHost;

public interface PresenterManager {

  void onActivityResult(int requestCode, int resultCode, Intent data);

  void onStart();

  void onCreate(Bundle bundle);

  void onResume();

  void onPause();

  void setView(ContextHost view);

  /**
   * Takes varargs so several presenters can be attached in one call.
   */
  void attach(BasePresenter... base);

  void onDestroy();

  void onStop();
}
