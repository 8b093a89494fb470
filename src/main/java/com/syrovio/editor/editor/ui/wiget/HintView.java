package com.syrovio.editor.editor.ui.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.trailblazer.supercut.R;

/**
 * Covers a page while it loads (a spinner) or after it failed (a message and a retry button).
 */
public class HintView extends LinearLayout {

    public enum Status {
        LOADING,
        NETWORK_ERROR
    }

    public ProgressBar progressBar;
    public TextView messageView;
    public TextView retryButton;
    public Status status;

    public HintView(Context context) {
        this(context, null);
    }

    public HintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.color.bg_dark);
        // Consumes touches so the page below can't be used while it is covered.
        setClickable(true);

        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        messageView = new TextView(context);
        messageView.setTextColor(getResources().getColor(R.color.text_light));
        messageView.setGravity(Gravity.CENTER);
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        retryButton = new TextView(context);
        retryButton.setBackgroundResource(R.drawable.bg_button);
        retryButton.setTextColor(getResources().getColor(R.color.color_000000));
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        retryButton.setPadding(padding * 2, padding, padding * 2, padding);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = padding;
        addView(retryButton, params);

        setStatus(Status.LOADING);
    }

    /**
     * Shows the status with its default texts.
     */
    public void setStatus(Status status) {
        showStatus(status, getContext().getString(R.string.network_loading_error), getContext().getString(R.string.txt_retry));
    }

    /**
     * Shows the status; for NETWORK_ERROR with the given message and retry button text.
     */
    public void showStatus(Status status, String message, String buttonText) {
        this.status = status;
        boolean loading = status == Status.LOADING;
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        messageView.setVisibility(loading ? View.GONE : View.VISIBLE);
        retryButton.setVisibility(loading ? View.GONE : View.VISIBLE);
        messageView.setText(message);
        retryButton.setText(buttonText);
    }

    public Status getStatus() {
        return status;
    }

    /**
     * Called when the retry button is tapped.
     */
    public void setErrorListener(OnClickListener listener) {
        retryButton.setOnClickListener(listener);
    }
}
