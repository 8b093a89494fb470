/*
 * Hides, toggles and measures the soft keyboard for a window. Keyboard height comes from how much
 * of the decor view lies below the visible display frame. The amount seen while the keyboard is
 * hidden is kept in the static keyboardHeight as a baseline and subtracted later.
 * addKeyboardListener attaches a layout listener that reports height changes and stores it on the
 * content view, where removeKeyboardListener finds it again.
 */
package app.editor.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import app.core.AppContext;
import app.log.Logger2;

public class KeyboardUtils {

	public interface KeyboardHeightListener {
		void onKeyboardHeightChanged(int visibleKeyboardHeight);
	}

	/**
	 * Baseline invisible height, covering the status bar and navigation bar area. It is written
	 * only by a getKeyboardHeight call that finds the keyboard hidden.
	 */
	public static int keyboardHeight;

	public static void hideKeyboard(Activity activity) {
		hideKeyboard(activity.getWindow());
	}

	/**
	 * 软件盘关闭
	 *
	 * @param window window
	 */
	public static void hideKeyboard(Window window) {
		View focusView = window.getCurrentFocus();
		// With no focused view there is no window token to hide from. So a zero-size EditText
		// tagged "keyboardTagView" is added once at index 0 of the decor view, then found again by
		// its tag on later calls and given focus.
		if (focusView == null) {
			View decorView = window.getDecorView();
			focusView = decorView.findViewWithTag("keyboardTagView");
			if (focusView == null) {
				focusView = new EditText(window.getContext());
				focusView.setTag("keyboardTagView");
				((ViewGroup) decorView).addView(focusView, 0, 0);
			}
			focusView.requestFocus();
		}

		hideSoftInput(focusView);
	}

	/**
	 * 删除 键盘高度变化 监听
	 *
	 * @param window window
	 */
	public  static void removeKeyboardListener(Window window) {
		FrameLayout contentView = window.findViewById(Window.ID_ANDROID_CONTENT);
		// 监听器以 -8 为 tag key 存放在 contentView 上
		Object listenerTag = contentView.getTag(-8);
		if (listenerTag instanceof ViewTreeObserver.OnGlobalLayoutListener) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				contentView.getViewTreeObserver().removeOnGlobalLayoutListener(((ViewTreeObserver.OnGlobalLayoutListener) listenerTag));
			}
		}
	}

	public static void addKeyboardListener(final Activity activity, final KeyboardHeightListener heightListener) {
		addKeyboardListener(activity.getWindow(), heightListener);
	}

	public static void addKeyboardListener(final Window window, final KeyboardHeightListener heightListener) {
		if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0) {
			window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}

		final FrameLayout contentView = window.findViewById(Window.ID_ANDROID_CONTENT);
		// A one-element array lets the lambda update the last reported height. The callback fires
		// only when a layout pass yields a height different from the previous one, starting from
		// the height at registration.
		final int[] preKeyboardHeight = {getKeyboardHeight(window)};
		ViewTreeObserver.OnGlobalLayoutListener globalListener =
				() -> {
					int keyboardHeight = getKeyboardHeight(window);
					if (preKeyboardHeight[0] != keyboardHeight) {
						heightListener.onKeyboardHeightChanged(keyboardHeight);
						preKeyboardHeight[0] = keyboardHeight;
					}
				};

		contentView.getViewTreeObserver().addOnGlobalLayoutListener(globalListener);
		contentView.setTag(-8, globalListener);
	}

	/**
	 * 获取键盘高度
	 *
	 * @param window window
	 * @return 获取键盘高度
	 * <p>
	 * 软键盘 隐藏 高度 = 状态栏高度 + 导航栏高度
	 * 软键盘 展开 高度 = 状态栏高度 + 导航栏高度 + 软键盘高度
	 * <p>
	 * 因此，我们只需要将键盘隐藏对应的高度减掉，剩下的就是键盘高度
	 */
	public static int getKeyboardHeight(Window window) {
		View decorView = window.getDecorView();
		Rect rect = new Rect();
		decorView.getWindowVisibleDisplayFrame(rect);
		Logger2.logDebugArgs("KeyboardUtils", new Object[]{"getDecorViewInvisibleHeight: " + (decorView.getBottom() - rect.bottom)});
		int decorViewInvisibleHeight = Math.abs(decorView.getBottom() - rect.bottom);
		int keyboardHeight;
		// Example: with a 60 px status bar and a 120 px navigation bar, an invisible height of 180
		// becomes the baseline and 0 is returned. A later reading of 980 then returns 980 - 180 =
		// 800.
		if (decorViewInvisibleHeight <= DimenUtils.getStatusBarHeight() + DimenUtils.getNavigationBarHeight()) {
			KeyboardUtils.keyboardHeight = decorViewInvisibleHeight;
			keyboardHeight = 0;
		} else {
			keyboardHeight = decorViewInvisibleHeight - KeyboardUtils.keyboardHeight;
		}
		return keyboardHeight;
	}

	/**
	 * 软件盘是否出
	 *
	 * @param activity activity
	 * @return 是否显示
	 */
	public static boolean isKeyboardShowing(Activity activity) {
		return getKeyboardHeight(activity.getWindow()) > 0;
	}

	public static void hideSoftInput(View view) {
		InputMethodManager manager = (InputMethodManager) AppContext.getAppContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
		if (manager == null) return;
		manager.hideSoftInputFromWindow(view.getWindowToken(), /* flags */ 0);
	}

	public static void toggleSoftInput() {
		InputMethodManager manager = (InputMethodManager) AppContext.getAppContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
		if (manager == null) return;
		manager.toggleSoftInput(0, 0);
	}

	public static final class ShowWhenHiddenReceiver extends ResultReceiver {
		@Override
		public void onReceiveResult(int resultCode, Bundle resultData) {
			// When the input method reports the keyboard hidden, whether it was just hidden or
			// already was, the receiver toggles it so that it ends up shown.
			if (resultCode == InputMethodManager.RESULT_UNCHANGED_HIDDEN || resultCode == InputMethodManager.RESULT_HIDDEN) {
				toggleSoftInput();
			}
		}

		protected ShowWhenHiddenReceiver() {
			// A null Handler means the result is not posted to a Handler's thread.
			super((Handler) null);
		}
	}

}
