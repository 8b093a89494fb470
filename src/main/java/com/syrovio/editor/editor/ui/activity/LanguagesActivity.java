/*
 * Lists the available languages vertically. Tapping one applies it through LocaleManager. When
 * that succeeds, the task is rebuilt with MainActivity, SettingActivity and a new
 * LanguagesActivity so every screen is recreated under the new locale, and this instance finishes.
 * The click is logged either way.
 */
package com.syrovio.editor.editor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.BasePresenter;
import app.editor.listener.ItemClickListener;
import app.statistics.StatisticsManager;
import app.locale.Language;
import app.locale.LocaleManager;

import com.syrovio.editor.editor.base.BaseActivity;
import com.syrovio.editor.editor.ui.adapter.LanguagesAdapter;
import com.trailblazer.supercut.R;
import androidx.core.content.ContextCompat;

public class LanguagesActivity extends BaseActivity implements ItemClickListener<Language> {

    public LanguagesAdapter adapter;

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_language;
    }

    @Override
    public void onContentCreated(View rootView, Bundle extras, Bundle savedInstanceState) {
        setupToolbar(true, getString(R.string.txt_languages));
        RecyclerView languageList = findViewById(R.id.rv_languages);
        languageList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new LanguagesAdapter(this);
        adapter.setListener(this);
        languageList.setAdapter(adapter);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, LanguagesActivity.class));
    }

    @Override
    public void onItemClick(int pos, Language language, View view) {
        changeLanguage(language);
        // Logged after changeLanguage, so it is sent even when the language was not applied. The
        // enum name in lower case is the extra value.
        StatisticsManager.getInstance().sendNormalEx1("setting", "language_click", language.name().toLowerCase());
    }

    public final void changeLanguage(Language language) {
        // When applyLanguage returns false, nothing is restarted and this screen stays open.
        if (!LocaleManager.applyLanguage(this, language)) {
            return;
        }
        Intent[] stackIntents = {
                new Intent(this, MainActivity.class),
                new Intent(this, SettingActivity.class),
                new Intent(this, LanguagesActivity.class)
        };
        // Only the first intent carries NEW_TASK and CLEAR_TASK, so the old task is cleared.
        // startActivities then places the three screens in array order, with LanguagesActivity on
        // top.
        stackIntents[0].setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ContextCompat.startActivities(this, stackIntents);
        finish();
    }
}
