/*
 * Collects feedback text and contact details and hands them to FeedbackPresenter for submission.
 * Progress and results are handled by the TextEditListener methods implemented here:
 * onSelectHistory shows the loading dialog, onSelectFont hides it, onSelectAlignment shows a
 * success toast and closes the screen, and onTextInput shows a failure toast. onSelectColor
 * toggles a FeedbackDialog whose selection sends the content together with the chosen app info.
 * Both dialogs are created lazily, reused, and dismissed in onStop.
 */
package com.syrovio.editor.editor.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.editor.panel.FeedbackPresenter;
import app.editor.listener.TextEditListener;

import com.syrovio.editor.editor.base.BaseActivity;
import com.syrovio.editor.editor.model.FeedbackAppInfo;
import com.syrovio.editor.editor.ui.dialog.CustomLoadingDialog;
import com.syrovio.editor.editor.ui.dialog.FeedbackDialog;
import com.trailblazer.supercut.R;

public class FeedbackActivity extends BaseActivity<FeedbackPresenter> implements TextEditListener, View.OnClickListener, FeedbackDialog.FeedbackListener {
    public EditText contentEdit;
    public EditText contactEdit;

    public FeedbackDialog feedbackDialog;

    public CustomLoadingDialog loadingDialog;

    public static void start(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void onContentCreated(View contentView, Bundle extras, Bundle savedInstanceState) {
        setupToolbar(true, getString(R.string.txt_feedback));
        findViewById(R.id.btn_submit).setOnClickListener(this);
        contentEdit = findViewById(R.id.editor);
        contactEdit = findViewById(R.id.editor_contact);
        // The contact field is prefilled from the presenter's cached text, while the content field
        // starts empty.
        String cachedText = presenter.getCachedFeedbackText();
        contactEdit.setText(cachedText);
    }

    @Override
    public void onSelectColor() {
        // The dialog and its listener are set up once; calling this while the dialog is showing
        // dismisses it instead, so repeated calls toggle it.
        if (feedbackDialog == null) {
            feedbackDialog = new FeedbackDialog(this);
            feedbackDialog.setListener(this);
        }
        if (feedbackDialog.isShowing()) {
            feedbackDialog.dismiss();
            return;
        }
        feedbackDialog.show();
    }

    @Override
    public void onSelectFont() {
        hideLoading();
    }

    @Override
    public void onSelectAlignment() {
        // On success the toast is shown, loading is hidden through onSelectFont, and the screen
        // closes.
        Toast.makeText(this, getString(R.string.feedback_suc), Toast.LENGTH_SHORT).show();
        onSelectFont();
        this.finish();
    }

    @Override
    public void onSelectHistory() {
        showLoading();
    }

    @Override
    public void onBackPressed() {
        String text = contentEdit.getText().toString().trim();
        // Back leaves directly while a submission is in progress or when the trimmed content is
        // blank; otherwise the user must confirm, and the contact field is not considered.
        if (presenter.isSubmitting() || TextUtils.isEmpty(text)) {
            super.onBackPressed();
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(R.string.feedback_exit_prompt_msg)
                .setPositiveButton(R.string.txt_confirm, (dialog1, which) -> finish())
                .setNegativeButton(R.string.str_cancel, (dialog12, which) -> {
                })
                .create();
        dialog.show();
        // getButton returns the buttons only after show(), so the colours are set afterwards.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.GRAY);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.GRAY);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_submit) {
            // Both values are trimmed and passed on as they are; any checks on them are left to
            // the presenter.
            String content = contentEdit.getText().toString().trim();
            String contact = contactEdit.getText().toString().trim();
            // Submit feedback
            presenter.submitFeedback(contact, content);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Both dialogs are dismissed when the activity stops so they do not stay attached to a
        // window that is no longer visible.
        hideLoading();
        dismissFeedbackDialog();
    }

    @Override
    public FeedbackPresenter createPresenter() {
        return new FeedbackPresenter();
    }

    public final void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public final void dismissFeedbackDialog() {
        if (feedbackDialog == null) {
            return;
        }
        if (!feedbackDialog.isShowing()) {
            return;
        }
        feedbackDialog.dismiss();
    }

    public final void showLoadingDialog() {
        if (loadingDialog == null) {
            // Created on first use with the loading message and reused for later submissions.
            loadingDialog = new CustomLoadingDialog(this);
            loadingDialog.setMessage(R.string.loading);
        }
        loadingDialog.show();
    }

    @Override
    public void onTextInput(String text) {
        // On failure the loading dialog is hidden but the screen stays open so the user can submit
        // again.
        Toast.makeText(this, getString(R.string.feedback_fail), Toast.LENGTH_SHORT).show();
        onSelectFont();
    }

    @Override
    public void onFeedbackSelected(FeedbackAppInfo item) {
        // Only the trimmed content goes with the chosen app info; the contact field is not sent on
        // this path.
        String content = contentEdit.getText().toString().trim();
        // Submit feedback with app info
        presenter.sendFeedbackWithInfo(item, content);
    }

    public final void showLoading() {
        showLoadingDialog();
    }

    public final void hideLoading() {
        dismissLoadingDialog();
    }
}
