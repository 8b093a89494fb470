/*
 * Shows a help screen that lists guide topics. loadGuides builds one entry for each string in
 * guideTitles, using a 1-based number as the title and the string as the subtitle. initRecycler
 * then binds these entries to a vertical list, and the list's listener scrolls to whatever
 * position it reports.
 */
package com.syrovio.editor.editor.ui.activity.videoeditor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.BasePresenter;
import app.timeline.ui.adapter.NaviAdapter;
import app.timeline.ui.model.NaviEntry;

import com.syrovio.editor.editor.base.BaseActivity;
import com.trailblazer.supercut.R;

import java.util.ArrayList;
import java.util.List;

public class VideoGuideActivity extends BaseActivity {

    public NaviAdapter adapter;
    public RecyclerView recyclerView;
    public List<NaviEntry> guides;

    public static void start(Context context) {
        Intent intent = new Intent(context, VideoGuideActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_guide;
    }

    @Override
    public void onContentCreated(View rootView, Bundle extras, Bundle savedInstanceState) {
        setupToolbar(true, "Q&A");
        recyclerView = findViewById(R.id.recycler_view);
        loadGuides();
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    public final void loadGuides() {
        guides = new ArrayList<>();

        // Numbering starts at 1, so guideTitles[i - 1] gives the matching string. Each entry's own
        // position is 0, while its parent entry holds the number i.
        for (int i = 1; i <= guideTitles.length; i++) {
            NaviEntry guide = new NaviEntry();
            guide.setTitle("" + i);
            guide.setSubtitle(getString(guideTitles[i - 1]));
            guide.setPosition(0);

            NaviEntry parent = new NaviEntry();
            parent.setPosition(i);
            guide.setParent(parent);

            guides.add(guide);
        }

        initRecycler();
    }

    /**
     * The order and length of this array set the list. Adding a string here adds a numbered entry.
     */
    public final static int guideTitles[] = {
            R.string.txt_help_how_to_merge,
            R.string.txt_help_how_to_transition,
            R.string.txt_help_how_to_cut,
            R.string.txt_help_how_to_split,
            R.string.txt_help_how_to_orider,
            R.string.txt_help_how_to_music,
    };

    public final void initRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NaviAdapter(this, guides);
        recyclerView.setAdapter(adapter);
        // The list scrolls directly to the position the adapter reports.
        adapter.setListener((position) -> {
            recyclerView.scrollToPosition(position);
        });
    }

}
