/*
 * Base activity that runs a fixed set-up and fans lifecycle events out to three places. onCreate
 * reads intent extras, calls onPreCreate, and sets the layout from getLayoutId. It then builds a
 * LifecycleGroup from the plugin listeners and sends it attach and view-created, creates the
 * presenter and attaches it through a PresenterManager, and finally calls onContentCreated. Start,
 * resume, pause, stop and destroy each call the activity's own hook, which forwards to
 * LifecycleDispatcher, then the plugin group, then the presenter manager.
 */
package com.syrovio.editor.editor.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.statistics.StatisticsManager;
import app.ui.BasePresenter;
import app.ui.ContextHost;
import app.ui.lifecycle.LifecycleDispatcher;
import app.ui.lifecycle.LifecycleGroup;
import app.ui.lifecycle.LifecycleListener;
import app.ui.presenter.PresenterManager;
import app.ui.presenter.PresenterManagerImpl;
import app.locale.LocaleManager;
import app.log.Logger2;
import com.zhihu.matisse.Matisse;

import com.trailblazer.supercut.R;
import com.zhihu.matisse.internal.entity.Item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseActivity<P extends BasePresenter>
extends AppCompatActivity
implements ContextHost {
    /**
     * Listeners added here by the time initController runs, for example in onPreCreate, are copied
     * into the plugin group ahead of those from createPlugins; later changes to this list do not
     * reach the group.
     */
    public final List<LifecycleListener> plugins = new ArrayList<LifecycleListener>(4);
    public P presenter;
    /**
     * Null until initController runs in onCreate; the callbacks check it for null before
     * dispatching.
     */
    public LifecycleGroup pageController;
    /**
     * Holds the PresenterManager created in initPresenter; the lifecycle callbacks and
     * onActivityResult call it without a null check, so they rely on onCreate having run.
     */
    public PresenterManager lifecycle;

    public void readIntentExtras() {
        Intent intent = this.getIntent();
        String from = intent.getStringExtra("intent_key_from");
    }

    /**
     * Creates the manager before the presenter so attachPresenters has a manager to attach to,
     * then calls its onCreate with the intent's extras, or null when there is no intent.
     */
    public final void initPresenter() {
        this.lifecycle = PresenterManagerImpl.create();
        this.presenter = this.createPresenter();
        this.attachPresenters(this.presenter);
        this.lifecycle.onCreate(this.getIntent() == null ? null : this.getIntent().getExtras());
    }

    /**
     * Subclasses can pass more presenters here; each call also sets this activity as the manager's
     * view.
     */
    public void attachPresenters(BasePresenter... presenters) {
        this.lifecycle.attach(presenters);
        this.lifecycle.setView(this);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleManager.wrapContext(newBase));
    }

    /**
     * Items whose isVideo() is true count as videos and the rest as photos. For example, 2 photos and 1
     * video send "photo/video" and "3". An empty list sends "video" and "0".
     */
    public void reportSelectedMedia(Intent data) {
        List<Item> list = Matisse.obtainItemResult(data);
        // A null result sends nothing.
        if (list != null) {
            int photoCount = 0;
            int videoCount = 0;
            for (int i = 0; i < list.size(); ++i) {
                if (list.get(i).isVideo()) {
                    ++videoCount;
                    continue;
                }
                ++photoCount;
            }
            String mediaType = photoCount > 0 && videoCount > 0 ? "photo/video" : (photoCount > 0 ? "photo" : "video");
            StatisticsManager.getInstance().sendNormalExtras("video", "select_media", new String[]{mediaType, String.valueOf(photoCount + videoCount)});
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    public abstract int getLayoutId();

    /**
     * Called once per onCreate, after the plugin group has received view-created; the returned
     * presenter is attached to the manager.
     */
    public abstract P createPresenter();

    /**
     * The screen's set-up, once the content view, the plugins and the presenter exist. extras are
     * the intent's extras.
     */
    public abstract void onContentCreated(View contentView, Bundle extras, Bundle savedInstanceState);

    /**
     * Returning null or an empty array leaves the group with only the listeners in plugins.
     */
    public LifecycleListener[] createPlugins() {
        return null;
    }

    public void onPreCreate() {
    }

    public void onBackPressedHook() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go only to the presenter manager; the plugin group is not told.
        this.lifecycle.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The hook runs after the default back handling, which may already have finished the
        // activity.
        super.onBackPressed();
        this.onBackPressedHook();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.logDebugArgs(this.getClass().getSimpleName(), new Object[]{"onCreate"});
        this.readIntentExtras();
        this.onPreCreate();
        long startTime = System.currentTimeMillis();
        this.setContentView(this.getLayoutId());
        Logger2.logVerbose(this.getClass().getSimpleName(), "setContentView\u21e0" + (System.currentTimeMillis() - startTime) + "ms");
        View contentView = this.getWindow().getDecorView().findViewById(android.R.id.content);
        // The plugin group is built and receives view-created while the presenter field is still
        // null.
        this.initController(savedInstanceState, contentView);
        this.initPresenter();
        this.onContentCreated(contentView, this.getIntent().getExtras(), savedInstanceState);
    }

    @Override
    public void onDestroy() {
        Logger2.logDebugArgs(this.getClass().getSimpleName(), new Object[]{"onDestroy"});
        this.onDestroyed();
        if (this.pageController != null) {
            // Destroy moves the group to its default state rather than a numbered one; the
            // listener-side onDestroyed runs before it, and the presenter manager and super come
            // last.
            this.pageController.dispatchDefaultState();
        }
        this.lifecycle.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        Logger2.logDebugArgs(this.getClass().getSimpleName(), new Object[]{"onNewIntent"});
        super.onNewIntent(intent);
        // Presenters are not told about the new intent; only the activity's own hook and the
        // plugin group are.
        this.handleNewIntentExtras(intent.getExtras());
        if (this.pageController != null) {
            this.pageController.dispatchNewIntent(intent.getExtras());
        }
    }

    @Override
    public void onPause() {
        Logger2.logDebugArgs(this.getClass().getSimpleName(), new Object[]{"onPause"});
        this.onPaused();
        if (this.pageController != null) {
            // Pause uses state 2, after start 0 and resume 1, and notifies the group before
            // super.onPause, whereas start, resume and stop call super first.
            this.pageController.dispatchState(2);
        }
        super.onPause();
        this.lifecycle.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.logDebugArgs(this.getClass().getSimpleName(), new Object[]{"onResume"});
        this.onResumed();
        if (this.pageController != null) {
            this.pageController.dispatchState(1);
        }
        this.lifecycle.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger2.logDebugArgs(this.getClass().getSimpleName(), new Object[]{"onStart"});
        this.onStarted();
        if (this.pageController != null) {
            this.pageController.dispatchState(0);
        }
        this.lifecycle.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger2.logDebugArgs(this.getClass().getSimpleName(), new Object[]{"onStop"});
        this.onStopped();
        if (this.pageController != null) {
            this.pageController.dispatchState(3);
        }
        this.lifecycle.onStop();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    public ViewGroup setupToolbar(boolean backButton, CharSequence title) {
        ViewGroup viewGroup = (ViewGroup)this.findViewById(R.id.toolbar);
        if (backButton) {
            // The layout must contain R.id.toolbar with a toolbar_nav_button and a toolbar_title
            // inside it. INVISIBLE, unlike GONE, keeps the hidden button's space, so the title
            // stays in place.
            viewGroup.findViewById(R.id.toolbar_nav_button).setVisibility(View.VISIBLE);
            viewGroup.findViewById(R.id.toolbar_nav_button).setOnClickListener(view -> this.onBackPressed());
        } else {
            viewGroup.findViewById(R.id.toolbar_nav_button).setVisibility(View.INVISIBLE);
        }
        ((TextView)viewGroup.findViewById(R.id.toolbar_title)).setText(title);
        return viewGroup;
    }

    public final void initController(Bundle savedInstanceState, View contentView) {
        LifecycleListener[] plugins = this.createPlugins();
        // Copies the field so the group owns its own list; trimToSize runs only when createPlugins
        // added entries.
        ArrayList<LifecycleListener> list = new ArrayList<LifecycleListener>(this.plugins);
        if (plugins != null && plugins.length > 0) {
            Collections.addAll(list, plugins);
            list.trimToSize();
        }
        this.pageController = new LifecycleGroup(list);
        this.pageController.dispatchAttach(this);
        this.pageController.dispatchViewCreated(contentView, this.getIntent().getExtras(), savedInstanceState);
    }

    @Override
    public Context getContext() {
        return BaseActivity.this;
    }

    @Override
    public void onAttached(Context context) {
        LifecycleDispatcher.dispatchAttach(this, context);
    }

    @Override
    public void onCreated(Bundle savedInstanceState) {
        LifecycleDispatcher.dispatchCreate(this, savedInstanceState);
    }

    /**
     * As a lifecycle listener the activity's view-created event is its content-created hook.
     */
    @Override
    public void onViewCreated(View contentView, Bundle extras, Bundle savedInstanceState) {
        onContentCreated(contentView, extras, savedInstanceState);
    }

    @Override
    public void handleNewIntentExtras(Bundle extras) {
        LifecycleDispatcher.handleNewIntentExtras(this, extras);
    }

    /**
     * This and the other hook methods below pass the activity to the matching LifecycleDispatcher
     * method; the activity callbacks above call them before notifying the group.
     */
    @Override
    public void onStopped() {
        LifecycleDispatcher.dispatchStop(this);
    }

    @Override
    public void onResumed() {
        LifecycleDispatcher.dispatchResume(this);
    }

    @Override
    public void onStarted() {
        LifecycleDispatcher.dispatchStart(this);
    }

    @Override
    public void onPaused() {
        LifecycleDispatcher.dispatchPause(this);
    }

    @Override
    public void onDestroyed() {
        LifecycleDispatcher.dispatchDestroy(this);
    }
}
