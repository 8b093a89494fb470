/*
 * Asks the user for a star rating and logs each step to StatisticsManager under the five_star
 * category. The RatingBarView reports star changes to this dialog's own onRatingChanged, which
 * only relabels the buttons. The RatingListener receives the star count only when the rate button
 * is tapped. Showing the dialog, closing it with the negative button and backing out each send
 * their own event.
 */
package com.syrovio.editor.editor.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.statistics.StatisticsManager;

import app.core.base.lib.ui.widget.rating.RatingBarListener;

import com.syrovio.editor.editor.ui.wiget.ratingbar.RatingBarView;
import com.trailblazer.supercut.R;

public class RatingDialog extends Dialog implements View.OnClickListener, RatingBarListener {
    public TextView negativeButton;
    public TextView rateButton;
    public RatingBarView ratingBar;
    public RatingListener listener;

    public RatingDialog(Context context) {
        super(context, R.style.custom_dialog);
        initView(getContext());
    }

    public final void initView(Context context) {
        setContentView(R.layout.dialog_rating);

        ratingBar = findViewById(R.id.rating_view);
        negativeButton = findViewById(R.id.tv_negative);
        rateButton = findViewById(R.id.tv_rate);

        bindListeners();
    }

    public int getRating() {
        return ratingBar.getStarCount();
    }

    @Override
    public void onBackPressed() {
        StatisticsManager.getInstance().sendNormalFlagged("five_star", "five_star_cancel", false);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_rate:
                int myStars = getRating();
                // Five stars logs five_star_click and any lower count logs five_star_feedback. For
                // example, 3 stars logs the feedback event and then passes 3 to the listener. The
                // dialog is not dismissed here.
                if(myStars == 5) {
                    StatisticsManager.getInstance().sendNormalFlagged("five_star", "five_star_click", false);
                }else {
                    StatisticsManager.getInstance().sendNormalFlagged("five_star", "five_star_feedback", false);
                }
                if (listener != null) {
                    listener.onRatingChanged(myStars);
                }

                break;
            case R.id.tv_negative:
                StatisticsManager.getInstance().sendNormalFlagged("five_star", "five_star_close", false);
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            // Stretches the dialog window to fill the screen in both directions.
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT ,WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void show() {
        super.show();
        // The show event is sent on every call to show, after the dialog has been displayed.
        StatisticsManager.getInstance().sendNormalFlagged("five_star", "five_star_praise_show", false);
    }

    public final void bindListeners() {
        negativeButton.setOnClickListener(this);
        rateButton.setOnClickListener(this);
        ratingBar.setOnRatingListener(this);
    }

    public void setListener(RatingListener listener) {
        this.listener = listener;
    }

    @Override
    public void onRatingChanged(int numbers) {
        if(numbers == 5) {
            rateButton.setText(R.string.lib_five_stars_submit);
            negativeButton.setVisibility(View.INVISIBLE);
            rateButton.setVisibility(View.VISIBLE);
        }else {
            rateButton.setText(R.string.txt_feedback);
            negativeButton.setVisibility(View.VISIBLE);
            rateButton.setVisibility(View.VISIBLE);
        }
    }

    public interface RatingListener {
        void onRatingChanged(int rating);
    }
}
