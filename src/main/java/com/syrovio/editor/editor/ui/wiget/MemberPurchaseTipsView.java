/*
 * Inflates a tips layout and wires its compare button so that, while the button is held down,
 * filter, TikTok and quality preset are switched on for the clip chosen through setClipId.
 * Releasing or cancelling the touch switches all three off again. Each press also sends one
 * statistics event.
 */
package com.syrovio.editor.editor.ui.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.edit.timeline.VideoTimelineManager;
import app.statistics.StatisticsManager;

import com.trailblazer.supercut.R;

public class MemberPurchaseTipsView extends FrameLayout {
    /**
     * Defaults to 0 until setClipId is called; the listener reads it at touch time, so a later
     * change applies to the next press.
     */
    public int clipId;
    public Button veCompareButton;

    public MemberPurchaseTipsView(Context context) {
        this(context, null);
    }

    public MemberPurchaseTipsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MemberPurchaseTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_member_purchase_tips, this, true);
        TextView memberPurchaseBtn = findViewById(R.id.member_purchase_btn);
        veCompareButton = findViewById(R.id.ve_compare);
        veCompareButton.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Runs on ACTION_DOWN only, so one press logs once however many move events
                // follow.
                StatisticsManager.getInstance().sendNormalEx1("video", "filter_click", "contrast_click");
                VideoTimelineManager.getInstance().setFilterEnabled(clipId, true);
                VideoTimelineManager.getInstance().setTikTokEnabled(clipId, true);
                VideoTimelineManager.getInstance().applyQualityPreset(clipId, true);
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                VideoTimelineManager.getInstance().setFilterEnabled(clipId, false);
                VideoTimelineManager.getInstance().setTikTokEnabled(clipId, false);
                VideoTimelineManager.getInstance().applyQualityPreset(clipId, false);
            }
            // Returning false leaves the event to the Button's own touch handling, which keeps the
            // press going so that the later UP or CANCEL still arrives here.
            return false;
        });
    }

    public void setClipId(int clipId) {
        this.clipId = clipId;
    }
}
