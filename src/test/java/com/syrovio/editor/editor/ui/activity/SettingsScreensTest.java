/*
 * Drives the settings and help screens against the server started by ServerScreenTest. Each
 * activity is built with Robolectric, and the intents it starts are followed by hand. Before each
 * test, the feedback and storage singletons are cleared and the language is reset to the system
 * one. Feedback tests cover the 20 to 1000 character rule and three routes: upload with a contact,
 * upload when there is neither a contact nor a mail app, and hand-off to a chosen mail app. Other
 * tests cover the privacy page's timeout and retry, choosing the save folder, expanding help
 * answers, the language switch that rebuilds the activity stack, and the rating dialog.
 */
package com.syrovio.editor.editor.ui.activity;

import static com.syrovio.editor.editor.ui.activity.FromHome.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.Manifest;
import android.view.MotionEvent;
import android.widget.TextView;

import app.locale.Language;
import app.locale.LocaleManager;

import com.syrovio.editor.editor.ui.dialog.RatingDialog;
import com.syrovio.editor.editor.ui.wiget.ItemSettingView;
import com.syrovio.editor.editor.ui.wiget.ratingbar.RatingBarView;

import org.robolectric.android.controller.ActivityController;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import app.prefs.AppPrefs;
import app.resource.FeedbackHelper;
import app.storage.StoragePaths;

import com.google.gson.JsonObject;
import com.syrovio.editor.editor.model.FeedbackAppInfo;
import com.syrovio.editor.editor.ui.activity.videoeditor.VideoGuideActivity;
import com.syrovio.editor.editor.ui.wiget.HintView;
import com.trailblazer.supercut.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/**
 * The settings and help screens: feedback, the privacy page, the save folder and the
 * help list.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest extends ServerScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshHelpers() {
        FeedbackHelper.instance = null;
        StoragePaths.sInstance = null;
        // Resetting to the system language undoes any language choice saved by an earlier test.
        LocaleManager.saveLanguage(app, Language.SYSTEM);
    }

    private static String text(int length) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Cycles through a to z, so text(28) is the alphabet followed by "ab". Only the length
            // matters to the feedback rules.
            b.append((char) ('a' + i % 26));
        }
        return b.toString();
    }

    private FeedbackActivity submitFeedback(String content, String contact) {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.editor)).setText(content);
        ((EditText) feedback.findViewById(R.id.editor_contact)).setText(contact);
        // Returns right after the click. Callers either wait for the upload to finish the activity
        // or inspect the mail-app dialog.
        feedback.findViewById(R.id.btn_submit).performClick();
        return feedback;
    }

    /** A mail app the package manager reports for message/rfc822 SEND. */
    private void installMailApp(String packageName, String activityName) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // Registers the package, its activity and a SEND filter for message/rfc822. A
        // package-manager query for mail intents then finds this app, and each call adds one more.
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName component = new ComponentName(packageName, activityName);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("message/rfc822");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    @Test
    public void feedbackWithAnEmailIsUploaded() throws Exception {
        String content = text(30);
        // Thirty characters lies inside the 20 to 1000 range, so the text passes validation.
        FeedbackActivity feedback = submitFeedback(content, "me@mail.example");

        // A finished upload finishes the activity. After that, the server holds the post, the
        // success toast is shown and the contact is stored as the feedback email.
        waitFor("upload", () -> feedback.isFinishing());
        JsonObject post = server.feedback.get(0);
        assertEquals(content, post.get("message").getAsString());
        assertEquals("me@mail.example", post.get("contact").getAsString());
        assertEquals(feedback.getString(R.string.feedback_suc), ShadowToast.getTextOfLatestToast());
        assertEquals("me@mail.example", AppPrefs.getFeedbackEmail());
    }

    @Test
    public void feedbackMustBeTwentyToAThousandCharacters() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();

        assertFalse(feedback.presenter.isValidFeedbackText(""));
        assertEquals(feedback.getString(R.string.empty_feedback), ShadowToast.getTextOfLatestToast());
        // Nineteen characters is one short of the minimum of 20, so the toast reports 1 missing
        // character (20 minus 19).
        assertFalse(feedback.presenter.isValidFeedbackText(text(19)));
        assertEquals(feedback.getString(R.string.feedback_lack_words, 1), ShadowToast.getTextOfLatestToast());
        // Both ends of the range, 20 and 1000, are accepted, while 1001 shows the limit toast.
        assertTrue(feedback.presenter.isValidFeedbackText(text(20)));
        assertTrue(feedback.presenter.isValidFeedbackText(text(1000)));
        assertFalse(feedback.presenter.isValidFeedbackText(text(1001)));
        assertEquals(feedback.getString(R.string.feedback_limit_words), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutEmailAndMailAppTheFeedbackIsUploaded() throws Exception {
        String content = text(25);
        FeedbackActivity feedback = submitFeedback(content, "");

        waitFor("upload", () -> feedback.isFinishing());
        assertEquals(content, server.feedback.get(0).get("message").getAsString());
        assertEquals("", server.feedback.get(0).get("contact").getAsString());
        // With no contact and no mail app installed, the feedback is uploaded and no other
        // activity is started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withSeveralMailAppsTheChosenOneGetsTheMail() throws Exception {
        installMailApp("com.google.android.gm", "com.google.android.gm.ComposeActivity");
        installMailApp("org.example.mail", "org.example.mail.SendActivity");
        String content = text(40);
        FeedbackActivity feedback = submitFeedback(content, "");

        // With mail apps installed and no contact given, a chooser dialog opens instead of an
        // upload.
        assertTrue(feedback.feedbackDialog.isShowing());
        GridView page = feedback.feedbackDialog.adapter.gridViews.get(0);
        assertEquals(2, page.getAdapter().getCount());
        FeedbackAppInfo second = (FeedbackAppInfo) page.getAdapter().getItem(1);
        // Clicking the second item in the first grid page launches a SEND intent aimed at that
        // app's component. The intent carries the content followed by device details, and nothing
        // reaches the server.
        page.performItemClick(page.getAdapter().getView(1, null, page), 1, 1);

        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(new ComponentName(second.packageName, second.launcherName), mail.getComponent());
        assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith(content));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Android Version:"));
        assertTrue(server.feedback.isEmpty());
    }

    @Test
    public void privacyPageShowsLoadingThenTheErrorAndRetries() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.item_view_privacy).performClick();
        Intent intent = shadowOf(setting).getNextStartedActivity();
        String url = intent.getStringExtra("url");
        // The settings row starts the browser activity with the page address in its "url" extra.
        assertEquals("https://privacy-policy.example/", url);
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        WebView web = browser.findViewById(R.id.webview);
        HintView hint = browser.findViewById(R.id.hint);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals(HintView.Status.LOADING, hint.getStatus());

        // No answer within 10 s: the error with its retry button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(HintView.Status.NETWORK_ERROR, hint.getStatus());
        assertEquals(View.VISIBLE, hint.retryButton.getVisibility());

        // Loading another page first makes the retry observable: the last loaded URL can only be
        // the privacy URL again if retry reloaded it.
        web.loadUrl("about:blank");
        hint.retryButton.performClick();
        assertEquals(HintView.Status.LOADING, hint.getStatus());
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Finishing the page hides the hint.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.GONE, hint.getVisibility());
        // The finished page's timer was cancelled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.GONE, hint.getVisibility());
    }

    @Test
    public void chosenFolderBecomesTheSaveFolder() throws Exception {
        // The save folder starts in this test's external storage (StoragePaths.rootDir is computed
        // once per class loader, in whichever test loaded it first).
        AppPrefs.setDefaultSaveFolder(new File(Environment.getExternalStorageDirectory(), "DCIM/Editor").getPath());
        // The singleton is cleared after the preference is set, so getInstance reads the new
        // folder.
        StoragePaths.sInstance = null;
        String base = StoragePaths.getInstance().getBaseDir();
        assertTrue(new File(base, "Clips").mkdirs());
        File trips = new File(base, "Trips");
        // Two subfolders give the chooser two entries, with Trips expected at index 1.
        assertTrue(trips.mkdirs());
        // Storage permissions are granted before the settings screen is built, so the chooser can
        // list folders.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The controller is kept so the settings activity can be paused and resumed later.
        ActivityController<SettingActivity> setting = Robolectric.buildActivity(SettingActivity.class).setup();
        assertEquals(base, ((ItemSettingView) setting.get().findViewById(R.id.item_view_path)).descView.getText().toString());
        setting.get().findViewById(R.id.item_view_path).performClick();
        ChooseFolderActivity chooser = Robolectric.buildActivity(ChooseFolderActivity.class,
                shadowOf(setting.get()).getNextStartedActivity()).setup().get();
        waitFor("folder list", () -> chooser.elements != null && chooser.elements.size() == 2);

        RecyclerView list = chooser.recyclerView;
        // findViewHolderForAdapterPosition only finds laid-out holders, so the list is laid out
        // first.
        layout(list, 1080, 1920);
        assertEquals("Trips", chooser.elements.get(1).title);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Opening a folder completes later. The chooser's currentPath becomes the folder's path
        // once it has.
        waitFor("Trips opened", () -> trips.getPath().equals(chooser.currentPath));
        // Apply takes the current path, makes it the save folder in both StoragePaths and the
        // preferences, and finishes the chooser.
        chooser.findViewById(R.id.toolbar_apply).performClick();

        assertTrue(chooser.isFinishing());
        assertEquals(trips.getPath(), StoragePaths.getInstance().getBaseDir());
        assertEquals(trips.getPath(), AppPrefs.getDefaultSaveFolder());
        // Back in the settings the row shows the new folder.
        setting.pause().resume();
        assertEquals(trips.getPath(), ((ItemSettingView) setting.get().findViewById(R.id.item_view_path)).descView.getText().toString());
    }

    @Test
    public void helpListOpensTheAnswerBelowAQuestion() {
        VideoGuideActivity guide = Robolectric.buildActivity(VideoGuideActivity.class).setup().get();
        RecyclerView list = guide.findViewById(R.id.recycler_view);
        layout(list, 1080, 4000);
        // The help list starts with six question rows, all collapsed.
        assertEquals(6, list.getAdapter().getItemCount());
        View third = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(guide.getString(R.string.txt_help_how_to_cut),
                ((TextView) third.findViewById(R.id.parent_right_text)).getText().toString());

        third.findViewById(R.id.container).performClick();
        // Expanding the third question inserts its answer right below it, at position 3 with view
        // type 3, which gives seven items. A second click removes it again.
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals(3, list.getAdapter().getItemViewType(3));
        third.findViewById(R.id.container).performClick();
        assertEquals(6, list.getAdapter().getItemCount());
    }

    @Test
    public void chosenLanguageRebuildsTheStackInThatLanguage() {
        MainActivity main = FromHome.launch();
        main.findViewById(R.id.btn_setting).performClick();
        // The settings screen is built from the intent the home screen started, so it sits in the
        // stack the language change rebuilds.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        setting.findViewById(R.id.item_view_languages).performClick();
        LanguagesActivity languages = Robolectric.buildActivity(LanguagesActivity.class,
                shadowOf(setting).getNextStartedActivity()).setup().get();
        RecyclerView list = languages.findViewById(R.id.rv_languages);
        layout(list, 1080, 4000);

        // The list position equals the Language enum ordinal, so the row for ES is chosen by
        // ordinal.
        list.findViewHolderForAdapterPosition(Language.ES.ordinal()).itemView.performClick();

        assertTrue(languages.isFinishing());
        assertEquals(Language.ES, LocaleManager.getLanguage(app));
        // The new stack, top first: languages over settings over a home screen in a new task.
        Intent top = shadowOf(languages).getNextStartedActivity();
        assertEquals(LanguagesActivity.class.getName(), top.getComponent().getClassName());
        Intent settings = shadowOf(languages).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        Intent home = shadowOf(languages).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                home.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        SettingActivity rebuilt = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        // A settings screen built from the restarted intent already shows Spanish text.
        assertEquals("Ajustes", ((TextView) rebuilt.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("Idiomas", ((ItemSettingView) rebuilt.findViewById(R.id.item_view_languages)).titleView.getText().toString());

        // Then Deutsch, Japanese and English on the rebuilt languages screen: home and settings follow each.
        for (String[] texts : new String[][]{{"DE", "Einstellungen", "Sprachen", "Foto"},
                {"JP", "設定", "言語", "写真"}, {"EN", "Settings", "Languages", "Photo"}}) {
            // Each round builds the languages screen from the previous round's top intent, then
            // reads the next three intents in the same order: languages, settings, home.
            languages = Robolectric.buildActivity(LanguagesActivity.class, top).setup().get();
            list = languages.findViewById(R.id.rv_languages);
            layout(list, 1080, 4000);
            list.findViewHolderForAdapterPosition(Language.valueOf(texts[0]).ordinal()).itemView.performClick();
            top = shadowOf(languages).getNextStartedActivity();
            rebuilt = Robolectric.buildActivity(SettingActivity.class, shadowOf(languages).getNextStartedActivity()).setup().get();
            main = Robolectric.buildActivity(MainActivity.class, shadowOf(languages).getNextStartedActivity()).setup().get();
            assertEquals(texts[1], ((TextView) rebuilt.findViewById(R.id.toolbar_title)).getText().toString());
            assertEquals(texts[2], ((ItemSettingView) rebuilt.findViewById(R.id.item_view_languages)).titleView.getText().toString());
            // The home screen's settings button and photo tile carry the new language's words as
            // well.
            assertEquals(texts[1], ((TextView) main.findViewById(R.id.btn_setting)).getText().toString());
            assertEquals(texts[3], ((TextView) main.findViewById(R.id.iv_photo_edit)).getText().toString());
        }
    }

    @Test
    public void fiveStarsOpenTheStoreAndFewerTheFeedback() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The same dialog flow is tried first with five stars, then with three.
        for (int stars : new int[]{5, 3}) {
            setting.findViewById(R.id.item_view_rate).performClick();
            RatingDialog dialog = setting.ratingDialog;
            assertTrue(dialog.isShowing());
            RatingBarView bar = dialog.findViewById(R.id.rating_view);
            layout(bar, 500, 100);
            // The bar is 500 pixels wide, so the touch lands in the middle of the chosen star's
            // 100-pixel slot: x 450 for five stars, x 250 for three. Only an UP event is sent.
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, stars * 100 - 50, 50, 0));
            assertEquals(stars, bar.getStarCount());
            dialog.findViewById(R.id.tv_rate).performClick();
            assertFalse(dialog.isShowing());
            Intent next = shadowOf(setting).getNextStartedActivity();
            // Five stars start a VIEW intent for the app's store page. Fewer stars open the
            // feedback screen.
            if (stars == 5) {
                assertEquals(Intent.ACTION_VIEW, next.getAction());
                assertEquals("market://details?id=" + app.getPackageName(), next.getDataString());
            } else {
                assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());
            }
        }
    }
}
