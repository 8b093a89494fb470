/*
 * Base activity for the video editor that keeps one fragment instance per class name and navigates
 * by showing and hiding those instances. getFragment creates a fragment by reflection the first
 * time a class name is requested, then returns that same instance, so showFragmentPair,
 * switchFragment, popFragment and replaceFragment all share one cache. currentFragment tracks what
 * is on screen: switchFragment pushes the outgoing class name onto backStack, and popFragment
 * returns to the name on top of it. The activity registers with the default EventBus in onCreate
 * and unregisters in onDestroy, where the cache and back stack are also emptied.
 */
package com.syrovio.editor.editor.ui.activity.videoeditor.base;

import androidx.fragment.app.FragmentTransaction;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import app.edit.event.EmptyHolder;
import app.ui.BasePresenter;
import app.editor.base.EditBaseFragment;
import app.editor.base.VideoBaseFragment;
import app.editor.audio.fragment.VENaviFragment;

import com.syrovio.editor.editor.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Stack;

import org.greenrobot.eventbus.ThreadMode;

public abstract class VEBaseActivity extends BaseActivity {


    /**
     * Keyed by fully qualified class name; holds the single instance reused for that class until
     * onDestroy clears the map.
     */
    public Map<String, VideoBaseFragment> fragmentCache = new HashMap<>();

    /**
     * Class names of fragments left through switchFragment, most recent on top; only popFragment
     * consumes entries.
     */
    public Stack<String> backStack = new Stack<>();

    public boolean isVideoMode;
    public boolean isEditingVideo;

    /**
     * Fragment most recently made visible by showFragmentPair, switchFragment or popFragment;
     * switchFragment and popFragment read it through getCurrentFragment and expect it to be set.
     */
    public EditBaseFragment currentFragment;

    public EditBaseFragment getCurrentFragment() {
        return currentFragment;
    }


    public void showFragmentPair(int container1, String fragmentClass1, int container2, String fragmentClass2) {
        Fragment fragment1 = getFragment(fragmentClass1);
        Fragment fragment2 = getFragment(fragmentClass2);

        if (fragment1 == null || fragment2 == null) return;

        Bundle args = new Bundle();
        // One shared Bundle gives both fragments the same flag, true when either isVideoMode or
        // isEditingVideo is set.
        args.putBoolean("video_editor_key", isVideoMode || isEditingVideo);
        fragment1.setArguments(args);
        fragment2.setArguments(args);

        // Both replaces go into a single transaction, so the two containers change together on
        // commit.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(container1, fragment1);

        transaction.replace(container2, fragment2);

        transaction.commit();

        // The second fragment becomes the one that later switches and pops hide.
        currentFragment = (EditBaseFragment) fragment2;
    }


    // Hàm này lấy fragment từ Cache (nếu có) hoặc tạo mới (lần đầu)
    public final synchronized VideoBaseFragment getFragment(String fragmentClass) {
        Log.d("LOGVideoEditDemo", "getFragment class = " + fragmentClass);
        // A cache miss falls through to reflective creation, which requires a public no-argument
        // constructor on the named class.
        VideoBaseFragment fragment = fragmentCache.get(fragmentClass);
        if (fragment == null) {
            try {
                fragment = (VideoBaseFragment) Class.forName(fragmentClass).newInstance();
            } catch (Exception e) {
                Log.e("LOGVideoEditDemo", Objects.requireNonNull(e.getMessage()));
            }
            // lưu vào cache lần đầu tiên
            fragmentCache.put(fragmentClass, fragment);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // greenrobot EventBus rejects register for a class with no @Subscribe method, which is why
        // the empty onMessageEvent exists.
        EventBus.getDefault().register(this);
        // ADJUST_PAN pans the window to keep the focused field visible when the soft keyboard
        // opens, instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final EmptyHolder event) {

    }


    @Override
    public void onDestroy() {
        // please do not change position!
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // Xóa tất cả fragment cache khi activity bị hủy
        fragmentCache.clear();
        backStack.clear();
    }


    /**
     * Switch up to the given target fragment.
     */
    public boolean switchFragment(int viewGroupId, String tag, Bundle arguments) {
        EditBaseFragment current = getCurrentFragment();
        // Asking for the fragment already on screen returns false and pushes nothing onto
        // backStack.
        if (tag.equals(current.getClass().getName()))
            return false;
        if (replaceFragment(viewGroupId, tag, arguments, current)) {
            // The outgoing name is recorded only when current.isInitialized() is true; otherwise
            // popFragment cannot return to it.
            if (current.isInitialized())
                backStack.push(current.getClass().getName());
            // getFragment filled this cache entry inside replaceFragment, so this is the instance
            // that was just shown.
            currentFragment = (EditBaseFragment) fragmentCache.get(tag);
            return true;
        }
        return false;
    }

    public boolean popFragment(int viewGroupId, Bundle arguments) {
        // Returns false without changes when the stack is empty, when a VENaviFragment is on
        // screen, or when the top name is already the current fragment.
        if (this.backStack.size() <= 0)
            return false;
        EditBaseFragment current = getCurrentFragment();
        if (current instanceof VENaviFragment)
            return false;
        // Peek rather than pop, so a refused pop leaves the stack intact; the entry is removed
        // only after the replace.
        String tag = this.backStack.elementAt(this.backStack.size() - 1);
        if ((TextUtils.equals(current.getClass().getName(), tag)))
            return false;
        if (replaceFragment(viewGroupId, tag, arguments, current)) {
            currentFragment = (EditBaseFragment) fragmentCache.get(tag);
            backStack.pop();
            return true;
        }
        return false;
    }

    public final boolean replaceFragment(int targetFragmentId,
                                         String targetFragmentTag, Bundle arguments,
                                         EditBaseFragment current) {
        // Adds the target once, then only toggles visibility, so a cached fragment that was
        // already added is shown again rather than added a second time; its arguments are replaced
        // on every call.
        Fragment target = getFragment(targetFragmentTag);
        target.setArguments(arguments);
        FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
        boolean targetIsAdded = target.isAdded();
        if (!targetIsAdded)
            fragmentManager.add(targetFragmentId, target);
        fragmentManager.show(target);
        fragmentManager.hide(current);
        fragmentManager.commit();
        // Always true, so the false returns in switchFragment and popFragment come only from their
        // own early checks.
        return true;
    }


    @Override
    public BasePresenter createPresenter() {
        return null;
    }
}
