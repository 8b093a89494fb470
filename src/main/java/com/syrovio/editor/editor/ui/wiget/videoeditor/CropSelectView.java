/*
 * A CanvasSelectView whose title row is hidden as soon as the parent constructor has built its
 * views.
 */
package com.syrovio.editor.editor.ui.wiget.videoeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.syrovio.editor.editor.ui.wiget.photoedit.CanvasSelectView;
import com.trailblazer.supercut.R;

public class CropSelectView extends CanvasSelectView {
    public CropSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //隐藏标题
        hideTitle(context);
    }

    /**
     * item_title must exist among the parent's views, since a null result would throw on
     * setVisibility.
     */
    public final void hideTitle(Context context) {
        View itemTitle = findViewById(R.id.item_title);
        itemTitle.setVisibility(GONE);
    }
}
