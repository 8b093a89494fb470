/*
 * Keeps the attached presenters in an ordered list and forwards each lifecycle call and activity
 * result to all of them, in attach order.
 */
package app.ui.presenter;

import android.content.Intent;
import android.os.Bundle;

import app.ui.BasePresenter;
import app.ui.ContextHost;

import java.util.ArrayList;
import java.util.List;

public class PresenterManagerImpl implements PresenterManager {

  public List<BasePresenter> presenters;

  public PresenterManagerImpl() {
    presenters = new ArrayList<>();
  }

  public static PresenterManager create() {
    return new PresenterManagerImpl();
  }

  @Override
  public void attach(BasePresenter... presenters) {
    // Skips null entries, and a presenter already in the list (by equals) is not added again, so
    // repeated attach calls leave the list unchanged.
    for (BasePresenter presenter : presenters) {
      if (presenter == null) {
        continue;
      }
      if (!this.presenters.contains(presenter)) {
        this.presenters.add(presenter);
      }
    }
  }

  @Override
  public void onResume() {
    for (BasePresenter presenter : presenters) {
      presenter.onResume();
    }
  }

  @Override
  public void onPause() {
    for (BasePresenter presenter : presenters) {
      presenter.onPause();
    }
  }

  @Override
  public void onStart() {
    for (BasePresenter presenter : presenters) {
      presenter.onStart();
    }
  }

  @Override
  public void onDestroy() {
    for (BasePresenter presenter : presenters) {
      // Each presenter's onDestroy clears its view, but the presenters stay in the list.
      presenter.onDestroy();
    }
  }

  @Override
  public void setView(ContextHost view) {
    // A null view is ignored, so this cannot clear views; clearing happens in
    // BasePresenter.onDestroy.
    if (view == null) {
      return;
    }
    for (BasePresenter presenter : presenters) {
      // Compares by identity and does not call setView again on presenters already bound to this
      // view.
      if (presenter.getView() != view) {
        presenter.setView(view);
      }
    }
  }

  @Override
  public void onCreate(Bundle bundle) {
    for (BasePresenter presenter : presenters) {
      presenter.onCreate(bundle);
    }
  }

  @Override
  public void onStop() {
    for (BasePresenter presenter : presenters) {
      presenter.onStop();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    for (BasePresenter presenter : presenters) {
      presenter.onActivityResult(requestCode, resultCode, data);
    }
  }
}
