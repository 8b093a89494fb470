/*
 * Builds and shows first-use guide popups for the video editor, one method per feature. Each
 * method creates a guide view, either a RookieGuideTips bubble from its Builder or a drag or
 * scroll guide view. It works out an offset from a dimension resource or by measuring the bubble,
 * then shows a RookieGuidePopup above or below the anchor. It also logs a "guide" statistics event
 * naming the feature. Only showSwapVideoGuide returns its popup, so that is the one a caller can
 * hold on to.
 */
package com.syrovio.editor.editor.work.videoeditor.rookieguide;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import app.statistics.StatisticsManager;

import app.editor.core.module.ui.popup.RookieGuidePopup;

import com.syrovio.editor.editor.ui.wiget.DragRookieGuideView;
import com.syrovio.editor.editor.ui.wiget.RookieGuideTips;
import com.syrovio.editor.editor.ui.wiget.ScrollRookieGuideView;
import com.trailblazer.supercut.R;

public class RookieGuideFactory {
    public Context context;

    public RookieGuideFactory(Context context) {
        this.context = context;
    }

    /**
     * A null anchorRect ends the call before anything is shown or logged.
     */
    public void showTransitionGuide(View anchor, Rect anchorRect, RookieGuidePopup.Listener listener) {

        if (anchorRect == null) {
            return;
        }

        RookieGuideTips.Builder builder = new RookieGuideTips.Builder();
        builder.setText(context.getString(R.string.rookie_guide_first_transition_add));
        builder.setTopMargin(0);
        builder.setRightMargin(8);
        builder.setBottomMargin(8);
        RookieGuideTips rookieGuideTips = builder.build(context);
        rookieGuideTips.prepare();
        // Measuring with UNSPECIFIED specs gives the bubble's natural size before it is attached,
        // and the horizontal offset below needs that size.
        rookieGuideTips.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int contentWidth = rookieGuideTips.getMeasuredWidth();
        int anchorWidth = anchorRect.right - anchorRect.left;
        int offsetY = context.getResources().getDimensionPixelSize(R.dimen.rookie_guide_transition_bottom_margin);
        // The size arguments -2 and -1 used throughout this class equal
        // ViewGroup.LayoutParams.WRAP_CONTENT and MATCH_PARENT.
        RookieGuidePopup popup = new RookieGuidePopup(rookieGuideTips, -2, -2, false);
        // The x offset is the anchor rectangle's centre minus half the bubble width, which centres
        // the bubble over it. With left 100, right 300 and a 120-pixel bubble, 300 - 60 - 100
        // gives 140, which is the centre 200 minus 60.
        popup.showAbove(anchor, anchorRect.right - contentWidth / 2 - anchorWidth / 2, -offsetY, listener);
        StatisticsManager.getInstance().sendNormal("guide", "transition");
    }

    public void showCropVideoGuide(View anchor, Rect anchorRect, RookieGuidePopup.Listener listener) {
        DragRookieGuideView dragGuideView = new DragRookieGuideView(context);
        // The gap is read in pixels from a dimension resource and passed negated to showAbove, as
        // in the other above-anchor guides.
        int offsetY = context.getResources().getDimensionPixelSize(R.dimen.rookie_guide_recut_bottom_margin);
        // This guide spans the full width (-1), so it is shown with no horizontal offset.
        RookieGuidePopup popup = new RookieGuidePopup(dragGuideView, -1, -2, false);
        popup.showAbove(anchor, 0, -offsetY, listener);
        StatisticsManager.getInstance()
                .sendNormal("guide", "crop_video");
    }

    public RookieGuidePopup showSwapVideoGuide(View anchor, Rect anchorRect, RookieGuidePopup.Listener listener) {
        RookieGuideTips.Builder builder = new RookieGuideTips.Builder();
        builder.setText(context.getString(R.string.rookie_guide_first_multi_video_long_press));
        builder.setTopMargin(8);
        builder.setRightMargin(8);
        builder.setBottomMargin(8);
        RookieGuideTips rookieGuideTips = builder.build(context);
        rookieGuideTips.prepare();
        int offsetY = context.getResources()
                .getDimensionPixelSize(R.dimen.rookie_guide_long_press_bottom_margin);
        RookieGuidePopup popup = new RookieGuidePopup(rookieGuideTips, -2, -2, false);
        // Below-anchor guides pass their gap as a positive value.
        popup.showBelow(anchor, 0, offsetY, listener);
        StatisticsManager.getInstance()
                .sendNormal("guide", "swap_video");
        // Returned so the caller can keep a reference to this popup.
        return popup;
    }

    public void showPreviewVideoGuide(View anchor, Rect anchorRect, RookieGuidePopup.Listener listener) {
        ScrollRookieGuideView scrollGuideView = new ScrollRookieGuideView(context);
        int offsetY = context.getResources()
                .getDimensionPixelSize(R.dimen.rookie_guide_scroll_bottom_margin);
        RookieGuidePopup popup = new RookieGuidePopup(scrollGuideView, -2, -2, false);
        popup.showBelow(anchor, 0, offsetY, listener);
        StatisticsManager.getInstance()
                .sendNormal("guide", "preview_video");
    }

    public void showApplyAllGuide(View anchor, Rect anchorRect, RookieGuidePopup.Listener listener) {
        RookieGuideTips.Builder builder = new RookieGuideTips.Builder();
        builder.setText(context.getString(R.string.rookie_guide_first_apply_all));
        builder.setLeftMargin(context.getResources()
                .getDimensionPixelSize(R.dimen.rookie_guide_first_apply_all_left_margin));
        builder.setTopMargin(0);
        builder.setRightMargin(8);
        builder.setBottomMargin(8);
        RookieGuideTips rookieGuideTips = builder.build(context);
        rookieGuideTips.prepare();
        rookieGuideTips.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The popup is raised by the bubble height plus the anchor rectangle height. An 80-pixel
        // bubble over a 40-pixel rectangle gives an offset of -120.
        int offsetY = rookieGuideTips.getMeasuredHeight() + anchorRect.bottom - anchorRect.top;
        RookieGuidePopup popup = new RookieGuidePopup(rookieGuideTips, -2, -2, false);
        popup.showAbove(anchor, 0, -offsetY, listener);
        StatisticsManager.getInstance().sendNormal("guide", "apply_all");
    }

    public void showAddVideoGuide(View anchor, Rect anchorRect, RookieGuidePopup.Listener listener) {
        RookieGuideTips.Builder builder = new RookieGuideTips.Builder();
        builder.setText(context.getString(R.string.rookie_guide_first_video_clip_add));
        builder.setLeftMargin(context.getResources()
                .getDimensionPixelSize(R.dimen.rookie_guide_first_video_clip_add_left_margin));
        builder.setTopMargin(0);
        builder.setRightMargin(8);
        builder.setBottomMargin(8);
        RookieGuideTips rookieGuideTips = builder.build(context);
        rookieGuideTips.prepare();
        rookieGuideTips.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Uses the same offset rule as the apply-all guide; only the text and the left margin
        // differ.
        int offsetY = rookieGuideTips.getMeasuredHeight() + anchorRect.bottom - anchorRect.top;
        RookieGuidePopup popup = new RookieGuidePopup(rookieGuideTips, -2, -2, false);
        popup.showAbove(anchor, 0, -offsetY, listener);
        StatisticsManager.getInstance()
                .sendNormal("guide", "add_video");
    }
}
