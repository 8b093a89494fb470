/*
 * RecyclerView adapter listing every Language constant and marking the one LocaleManager reports
 * for the context when the adapter is created. The selected row gets a selected text state and a
 * check icon, and every other row has both cleared, so recycled views do not keep another row's
 * state. A tap reports the position and language to the listener; selectedLanguage is not changed
 * here, so the mark moves only when a caller reassigns it and refreshes the list.
 */
package com.syrovio.editor.editor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.locale.Language;
import app.locale.LocaleManager;
import app.editor.listener.ItemClickListener;

import com.trailblazer.supercut.R;

public class LanguagesAdapter extends RecyclerView.Adapter {

    public Context context;

    public ItemClickListener<Language> listener;

    public Language[] languages;

    public Language selectedLanguage;

    public LanguagesAdapter(Context context) {
        this.context = context;
        languages = Language.values();
        // Read once; a later locale change is not reflected unless selectedLanguage is reassigned.
        selectedLanguage = LocaleManager.getLanguage(context);
    }

    public void setListener(ItemClickListener<Language> listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_language, parent, false);

        return new RecyclerView.ViewHolder(view) {

        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        TextView tvLanguage = holder.itemView.findViewById(R.id.tv_language);
        ImageView ivChecked = holder.itemView.findViewById(R.id.iv_checked);

        tvLanguage.setText(languages[position].nameResId);

        // Enum constants are singletons, so comparing references is enough.
        if (languages[position] == selectedLanguage) {
            tvLanguage.setSelected(true);
            ivChecked.setImageResource(R.drawable.icon_right_green);
        } else {
            tvLanguage.setSelected(false);
            ivChecked.setImageDrawable(null);
        }


        holder.itemView.setOnClickListener(v -> {
            if ( listener != null) {
                listener.onItemClick(position, languages[position], v);
            }
        });

    }

    @Override
    public int getItemCount() {
        return languages.length;
    }
}
