/*
 * A vertical bottom menu for the rotation step. Apply and cancel report ROTATION added or removed
 * to the OverlayPresenter. The flip and rotate buttons and the angle seek bar drive the
 * FlipPresenter. Seek bar progress is shifted by 180 before it is sent on and shown as degrees.
 * The angle button toggles a panel holding the seek bar, and the presenter is refreshed each time
 * the panel opens.
 */
package com.syrovio.editor.editor.ui.wiget.photoedit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.editor.element.ElementType;
import app.editor.model2.FlipDirection;
import app.editor.presenter.FlipPresenter;
import app.editor.presenter.OverlayPresenter;

import com.trailblazer.supercut.R;

public class RotateBottomMenu extends LinearLayout implements View.OnClickListener {

    public SeekBar angleSeekBar;
    public View angleLayout;
    public TextView angleText;

    /**
     * Receives flips, the rotate tap and angle changes, and is null-checked before each call.
     */
    public FlipPresenter rotateActionListener;
    public OverlayPresenter editActionListener;

    public RotateBottomMenu(final Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_image_rotation_bottom_menu, this);

        angleSeekBar = findViewById(R.id.seekbar_angle);
        angleLayout = findViewById(R.id.ly_angle_degree);
        angleText = findViewById(R.id.tv_angle_degree);

        findViewById(R.id.tv_flip_horizontal).setOnClickListener(this);
        findViewById(R.id.tv_flip_vertical).setOnClickListener(this);

        findViewById(R.id.rotate_apply).setOnClickListener(this);
        findViewById(R.id.rotate_cancel).setOnClickListener(this);

        findViewById(R.id.tv_rotate).setOnClickListener(this);
        findViewById(R.id.tv_angle).setOnClickListener(this);

        // The label starts at 0 whatever the bar's initial progress is.
        angleText.setText(context.getString(R.string.degree, "0"));
        angleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 maps to -180, 180 to 0 and 270 to 90. fromUser is not checked, so
                // progress set from code also reaches the presenter.
                int rotation = progress - 180;
                if (rotateActionListener != null) {
                    rotateActionListener.setMaskAlpha(rotation);
                }
                angleText.setText(context.getString(R.string.degree, String.valueOf(rotation)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rotate_apply:
                if (editActionListener != null) {
                    editActionListener.onOverlayAdded(ElementType.ROTATION);
                }
                break;
            case R.id.rotate_cancel:
                if (editActionListener != null) {
                    editActionListener.onOverlayRemoved(ElementType.ROTATION);
                }
                break;
            case R.id.tv_flip_horizontal:
                if (rotateActionListener != null)
                    rotateActionListener.setFlipDirection(FlipDirection.HORIZONTAL);
                break;
            case R.id.tv_flip_vertical:
                if (rotateActionListener != null)
                    rotateActionListener.setFlipDirection(FlipDirection.VERTICAL);
                break;
            case R.id.tv_rotate:
                // Rotating closes the angle panel first, then passes 270 to setMaskSize.
                setAngleMenuVisible(false);
                if (rotateActionListener != null)
                    rotateActionListener.setMaskSize(270);
                break;
            case R.id.tv_angle:
                // The button's selected state is set only by setAngleMenuVisible and mirrors
                // whether the panel is open, so negating it toggles the panel.
                setAngleMenuVisible(!v.isSelected());
                break;
            default:
                break;
        }
    }

    public void setOnEditActionListener(OverlayPresenter listener) {
        this.editActionListener = listener;
    }

    public void setOnRotateActionListener(FlipPresenter listener) {
        this.rotateActionListener = listener;
    }

    /**
     * The presenter is refreshed only when opening, before the panel becomes visible; closing just
     * hides it and clears the button's selection.
     */
    public final void setAngleMenuVisible(boolean visible) {
        if (visible) {
            if (rotateActionListener != null)
                rotateActionListener.refresh();
        }
        findViewById(R.id.tv_angle).setSelected(visible);
        angleLayout.setVisibility(visible ? VISIBLE : GONE);
    }
}
