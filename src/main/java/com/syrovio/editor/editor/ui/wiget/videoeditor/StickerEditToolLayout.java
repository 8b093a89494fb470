/*
 * A bottom menu of six text buttons for sticker editing. Each button's click goes to its own
 * method on one ToolClickListener. Callers can enable or disable the tracks and split buttons, and
 * the delete and copy buttons as a pair.
 */
package com.syrovio.editor.editor.ui.wiget.videoeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.trailblazer.supercut.R;

/**
 * 贴纸编辑页底部功能菜单
 */
public class StickerEditToolLayout extends LinearLayout {
    public TextView tracksButton;

    public TextView textButton;

    public TextView editButton;

    public TextView splitButton;

    public TextView deleteButton;

    public TextView copyButton;

    /**
     * May be null, in which case every click is ignored.
     */
    public ToolClickListener toolListener;

    public StickerEditToolLayout(Context context) {
        this(context, null);
    }

    public StickerEditToolLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerEditToolLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public final void initViews(Context context) {
        // Attaches the inflated layout to this view, so the button ids below are found among its
        // children.
        LayoutInflater.from(context).inflate(R.layout.layout_image_sticker_edit_function, this, true);
        tracksButton = findViewById(R.id.sticker_ctl_tracks);
        textButton = findViewById(R.id.sticker_ctl_text);
        editButton = findViewById(R.id.sticker_ctl_edit);
        splitButton = findViewById(R.id.sticker_ctl_split);
        deleteButton = findViewById(R.id.sticker_ctl_delete);
        copyButton = findViewById(R.id.sticker_ctl_copy);

        // Each handler reads toolListener at click time, so the listener can be set or replaced
        // after construction.
        tracksButton.setOnClickListener(v -> {
            if (toolListener != null) {
                toolListener.onTracksClick();
            }
        });
        textButton.setOnClickListener(v -> {
            if (toolListener != null) {
                toolListener.onTextClick();
            }
        });
        editButton.setOnClickListener(v -> {
            if (toolListener != null) {
                toolListener.onEditClick();
            }
        });
        splitButton.setOnClickListener(v -> {
            if (toolListener != null) {
                toolListener.onSplitClick();
            }
        });
        deleteButton.setOnClickListener(v -> {
            if (toolListener != null) {
                toolListener.onDeleteClick();
            }
        });
        copyButton.setOnClickListener(v -> {
            if (toolListener != null) {
                toolListener.onCopyClick();
            }
        });
    }

    public void setTracksEnabled(boolean flag) {
        tracksButton.setEnabled(flag);
    }

    public void setSplitEnabled(boolean flag) {
        splitButton.setEnabled(flag);
    }

    /**
     * Delete and copy are always enabled or disabled together.
     */
    public void setDeleteCopyEnabled(boolean flag) {
        deleteButton.setEnabled(flag);
        copyButton.setEnabled(flag);
    }

    /**
     * Sets or replaces the listener for all six buttons; passing null turns their clicks off.
     */
    public void setOnTitleClickListener(ToolClickListener l) {
        this.toolListener = l;
    }

    /**
     * One method per button.
     */
    public interface ToolClickListener {
        void onTracksClick();

        void onTextClick();

        void onEditClick();

        void onSplitClick();

        void onDeleteClick();

        void onCopyClick();
    }
}
