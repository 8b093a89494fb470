/*
 * An edit box that shows a clear icon at its right end only while it has focus and holds text, and
 * empties itself when that icon is tapped. The icon is taken once in init from the right compound
 * drawable set in layout, or from a fallback resource, and kept in clearIcon so it can be removed
 * and put back. Focus changes and text changes both decide visibility through setClearIconVisible.
 * The touch handler checks whether a lifted finger falls inside the right drawable area.
 */
package com.syrovio.editor.editor.ui.wiget.videoeditor;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.trailblazer.supercut.R;

/**
 * 带清除按钮的编辑框
 */
public class ClearEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {
    /**
     * 清除按钮
     */
    public Drawable clearIcon;

    /**
     * Last focus state seen by onFocusChange; onTextChanged reads it so typing in an unfocused box
     * never shows the icon.
     */
    public boolean hasFocus;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Must run before any text change or focus event, because both listeners read clearIcon.
     */
    public final void init() {
        // 获取EditText的rightDrawable
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.drawable.delete_selector);
        }
        // setCompoundDrawables draws using the drawable's own bounds, so they are set here to the
        // icon's intrinsic size or the icon would not appear.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        // 默认不显示小图标
        setClearIconVisible(false);
        // 设置焦点变化监听
        setOnFocusChangeListener(this);
        // 设置输入变化监听
        addTextChangedListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Typing with text present shows the icon, and deleting the last character hides it again.
        if (hasFocus) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The right drawable is null whenever the icon is hidden, so taps on the blank right
            // edge do nothing.
            if (getCompoundDrawables()[2] != null) {
                // Hit test on the icon strip: with width 500, total right padding 60 and plain
                // right padding 10, an x strictly between 440 and 490 counts as a tap on the icon.
                boolean isClean = (event.getX() > (getWidth() - getTotalPaddingRight())) && (event.getX() < ((getWidth() - getPaddingRight())));

                if (isClean) {
                    // Emptying the text fires onTextChanged with length 0, which hides the icon
                    // while focused.
                    setText("");
                }
            }
        }
        // The event still reaches the base class so normal cursor and click handling happen after
        // a clear.
        return super.onTouchEvent(event);
    }

    /**
     * 设置清除图标的显示与隐藏
     *
     * @param visible
     */
    public void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearIcon : null;
        // Only the right slot changes; the left, top and bottom drawables already set are passed
        // back unchanged.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

}
