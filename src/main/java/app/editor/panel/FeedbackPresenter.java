/*
 * Validates feedback text and sends it either through a mail app on the device or by uploading it
 * to the server, reporting progress to a TextEditListener view. submitFeedback is the entry point:
 * it checks the network and the text, saves the email, then picks the mail-app route when no email
 * is given and the upload route otherwise. The mail-app route falls back to the upload when no
 * mail app is found. Every view call is guarded by a null check, so a detached view is simply
 * skipped.
 */
package app.editor.panel;

import android.text.TextUtils;
import android.widget.Toast;

import app.editor.listener.TextEditListener;
import app.editor.util.NetworkUtils;
import app.http.ApiException;
import app.http.AppService;
import app.http.ResultCallback;
import app.prefs.AppPrefs;
import app.resource.FeedbackHelper;
import app.ui.BasePresenter;

import com.syrovio.editor.editor.model.FeedbackAppInfo;
import com.trailblazer.supercut.R;

import java.util.List;

public class FeedbackPresenter extends BasePresenter<TextEditListener> {

    /**
     * Set true once submitFeedback passes its checks; read through isSubmitting.
     */
    public boolean submitting = false;

    public void sendFeedbackWithInfo(FeedbackAppInfo info, String editText) {
        if (info == null)
            return;
        FeedbackHelper.getInstance().sendFeedback(info, editText);
    }

    public final void submitOnline(String email, String editText) {
        if (getView() != null) {
            // The view is told before the request starts; both result paths below call
            // onSelectFont first.
            getView().onSelectHistory();
        }
        // AppService runs the upload on a pool thread and delivers these callbacks on the main
        // thread.
        AppService.uploadFeedback(editText, email, new ResultCallback<Void>() {
            @Override
            public void onError(ApiException e) {
                if (getView() != null) {
                    getView().onSelectFont();
                    getView().onTextInput("");
                }
            }

            @Override
            public void onSuccess(Void data) {
                if (getView() != null) {
                    getView().onSelectFont();
                    getView().onSelectAlignment();
                }
            }
        });
    }

    public void submitFeedback(String email, String editText) {
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(getContext(), R.string.network_loading_error, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isValidFeedbackText(editText))
            return;
        submitting = true;
        AppPrefs.setFeedbackEmail(email);

        // With no email, the text goes to a device mail app if one exists; with an email, it is
        // uploaded along with that address.
        if (TextUtils.isEmpty(email)) {
            submitWithAppInfoList(email, editText);
        } else {
            submitOnline(email, editText);
        }
    }

    public String getCachedFeedbackText() {
        // Returns the email saved by submitFeedback.
        return AppPrefs.getFeedbackEmail();
    }

    public boolean isSubmitting() {
        return submitting;
    }

    public final void submitWithAppInfoList(String email, String text) {
        List<FeedbackAppInfo> appList = FeedbackHelper.getInstance().queryMailApps();
        // No mail app (null or empty list) falls back to the upload; exactly one is used directly;
        // with several, the choice is left to the view via onSelectColor.
        if (appList == null || appList.size() == 0) {
            submitOnline(email, text);
        } else if (appList.size() == 1) {
            sendFeedbackWithInfo(appList.get(0), text);
        } else {
            if (getView() != null) {
                getView().onSelectColor();
            }
        }
    }

    /**
     * Accepts 20 to 1000 characters inclusive and shows a toast for each rejection; e.g. 15
     * characters gives lackCount 5, the number still needed.
     */
    public final boolean isValidFeedbackText(String feedback) {
        if (TextUtils.isEmpty(feedback)) {
            Toast.makeText(getContext(), R.string.empty_feedback, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (feedback.length() < 20) {
            int lackCount = 20 - feedback.length();
            String tipStr = getContext().getString(R.string.feedback_lack_words, lackCount);
            Toast.makeText(getContext(), tipStr, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (feedback.length() > 1000) {
            Toast.makeText(getContext(), R.string.feedback_limit_words, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

}
