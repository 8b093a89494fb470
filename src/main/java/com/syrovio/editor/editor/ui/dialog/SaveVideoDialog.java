/*
 * Lets the user pick an export quality from three radio-style buttons and then confirm or cancel.
 * Clicks on the quality buttons update selectedQuality and the selected state of the buttons. The
 * positive button passes selectedQuality to the SaveVideoListener and the negative one calls
 * onCancelSave; neither action closes the dialog.
 */
package com.syrovio.editor.editor.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.syrovio.editor.editor.ui.wiget.videoeditor.RadioButtonView;
import com.trailblazer.supercut.R;

import java.util.ArrayList;
import java.util.List;

public class SaveVideoDialog extends Dialog implements View.OnClickListener {
    public RadioButtonView lowQualityButton;
    public RadioButtonView midQualityButton;
    public RadioButtonView highQualityButton;
    public List<RadioButtonView> qualityButtons = new ArrayList<>();
    public SaveVideoListener listener;
    /**
     * 0 is low, 1 is mid and 2 is high. It starts at mid, but no button is marked as selected
     * until one is clicked.
     */
    public int selectedQuality = 1;

    public SaveVideoDialog(Context context) {
        super(context, R.style.custom_dialog);
        initView(context);
    }

    public void setListener(SaveVideoListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Any view other than the low and mid buttons maps to 2; only the three quality buttons
        // are registered with this handler.
        if (v == lowQualityButton) {
            selectedQuality = 0;
        } else if (v == midQualityButton) {
            selectedQuality = 1;
        } else {
            selectedQuality = 2;
        }
        if (v instanceof RadioButtonView) {
            selectButton((RadioButtonView) v);
        }
    }

    public final void initView(Context context) {
        setContentView(R.layout.dialog_save_video);

        lowQualityButton = (RadioButtonView) findViewById(R.id.low_quality);
        lowQualityButton.setOnClickListener(this);
        qualityButtons.add(lowQualityButton);

        midQualityButton = (RadioButtonView) findViewById(R.id.mid_quality);
        midQualityButton.setOnClickListener(this);
        qualityButtons.add(midQualityButton);

        highQualityButton = (RadioButtonView) findViewById(R.id.high_quality);
        highQualityButton.setOnClickListener(this);
        qualityButtons.add(highQualityButton);

        findViewById(R.id.tv_negative).setOnClickListener((view -> {
            if (listener != null)
                listener.onCancelSave();
        }));

        findViewById(R.id.tv_positive).setOnClickListener((view -> {
            if (listener != null)
                listener.onQualitySelected(selectedQuality);
        }));
    }

    public final void selectButton(RadioButtonView buttonView) {
        // Compares by reference, so only the clicked button ends up selected and the other two are
        // cleared.
        for (int i = 0; i < qualityButtons.size(); i++) {
            qualityButtons.get(i).setSelected(buttonView == qualityButtons.get(i));
        }
    }
}
