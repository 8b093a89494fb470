/*
 * A vertical menu that lets the user pick a canvas ratio and apply, cancel or apply-all the canvas
 * step. The constructor inflates the layout, walks it to gather every RatioView and makes this
 * view their click listener. A tap on a ratio clears the others, selects the tapped one and
 * reports its Ratio to the ratio listener. The three buttons forward CANVAS added, removed or
 * changed events to the OverlayPresenter, and each listener is null-checked before use.
 */
package com.syrovio.editor.editor.ui.wiget.photoedit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.editor.element.ElementType;
import app.editor.presenter.OverlayPresenter;

import com.syrovio.editor.editor.ui.wiget.RatioView;
import com.syrovio.editor.editor.work.photoedit.model.Ratio;
import com.trailblazer.supercut.R;

import java.util.ArrayList;
import java.util.List;

public class CanvasSelectView extends LinearLayout implements View.OnClickListener {

    /**
     * Filled once in the constructor by collectRatioViews, and the selection and visibility
     * methods act only on views held here.
     */
    public List<RatioView> ratioViews = new ArrayList<>();

    public OnRatioSelectListener ratioSelectListener;

    public OverlayPresenter editActionListener;

    public CanvasSelectView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_canvas_menu, this);
        // collectRatioViews only appends, so the list is emptied first to hold just this layout's
        // ratio views.
        ratioViews.clear();
        collectRatioViews(this);

        findViewById(R.id.bg_apply).setOnClickListener(
                v -> {
                    if (editActionListener != null) {
                        editActionListener.onOverlayAdded(ElementType.CANVAS);
                    }
                });

        findViewById(R.id.canvas_cancel).setOnClickListener(
                v -> {
                    if (editActionListener != null) {
                        editActionListener.onOverlayRemoved(ElementType.CANVAS);
                    }
                });

        // Apply-all reports a change of the canvas element, not an addition.
        findViewById(R.id.bg_apply_all).setOnClickListener(
                v -> {
                    if (editActionListener != null) {
                        editActionListener.onOverlayChanged(ElementType.CANVAS);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Clicks on views other than RatioView are ignored, and the listener is told only after
        // the selection is updated, so at most one ratio shows as selected.
        if (v instanceof RatioView) {
            clearSelection();
            v.setSelected(true);
            if (ratioSelectListener != null)
                ratioSelectListener.onRatioSelected(((RatioView) v).getRatio());
        }
    }

    public void setApplyVisible(boolean visible) {
        findViewById(R.id.rl_apply).setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Cancel and apply-all are shown one at a time: a cancelable menu hides apply-all, otherwise
     * cancel is hidden.
     */
    public void setCancelable(boolean cancelable) {
        if (cancelable) {
            findViewById(R.id.bg_apply_all).setVisibility(GONE);
            findViewById(R.id.canvas_cancel).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.bg_apply_all).setVisibility(VISIBLE);
            findViewById(R.id.canvas_cancel).setVisibility(GONE);
        }
    }

    public void setOnCanvasRatiosSelect(OnRatioSelectListener listener) {
        this.ratioSelectListener = listener;
    }

    public void setOnEditActionListener(OverlayPresenter listener) {
        this.editActionListener = listener;
    }


    /**
     * Selects every view whose Ratio equals the argument and deselects the rest, without notifying
     * the listener as a tap does; with no match, all end up unselected.
     */
    public void setRatio(Ratio ratio) {
        for (RatioView v : ratioViews) {
            if (v.getRatio().equals(ratio)) {
                v.setSelected(true);
            } else {
                v.setSelected(false);
            }
        }
    }


    public void setTitle(int resId) {
        TextView tvTitle = findViewById(R.id.item_title);
        tvTitle.setText(resId);
    }


    /**
     * Depth-first search: a RatioView is taken as a leaf and its own children are not searched.
     * Calling it again adds the same views a second time.
     */
    public final void collectRatioViews(ViewGroup viewGroup) {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = viewGroup.getChildAt(i);
            if (v instanceof RatioView) {
                ratioViews.add((RatioView) v);
                v.setOnClickListener(this);
            } else if (v instanceof ViewGroup) {
                collectRatioViews((ViewGroup) v);
            }
        }
    }

    public void clearSelection() {
        for (RatioView ratioView : ratioViews) {
            ratioView.setSelected(false);
        }
    }


    /**
     * Every ratio view with an equal Ratio gets the visibility, whether selected or not.
     */
    public void setRatioVisibility(Ratio ratio, int visibility) {
        for (RatioView ratioView : ratioViews) {
            if (ratioView.getRatio().equals(ratio)) {
                ratioView.setVisibility(visibility);
            }
        }
    }

    public interface OnRatioSelectListener {
        void onRatioSelected(Ratio ratio);
    }
}
