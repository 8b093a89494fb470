/*
 * Backs one page of a grid of feedback apps: it takes a four-item slice of a full list and shows
 * each app's name and icon. Rows reuse recycled views through a holder kept in the view's tag, and
 * the inflater is created lazily from the first parent's context.
 */
package app.editor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.DeviceUtils;

import com.syrovio.editor.editor.model.FeedbackAppInfo;
import com.trailblazer.supercut.R;

import java.util.ArrayList;
import java.util.List;

public class FeedbackAppGridAdapter extends BaseAdapter {

    public List<FeedbackAppInfo> apps = new ArrayList<>();
    public LayoutInflater inflater;
    // each page shows up to 4 apps of the list
    public FeedbackAppGridAdapter(List<FeedbackAppInfo> originList, int page) {
        // Slice bounds for the page: page 1 covers indices 4 through 7. With a six-item list the
        // loop stops early and keeps only 4 and 5, and a page past the end yields an empty
        // adapter.
        int end = page * 4 + 4;
        for (int i = page * 4; i < originList.size() && i < end; i++) {
            apps.add(originList.get(i));
        }
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeedbackAppInfo app = apps.get(position);
        AppViewHolder holder;
        if (convertView == null) {
            if (inflater == null) {
                inflater = LayoutInflater.from(parent.getContext());
            }
            convertView = inflater.inflate(R.layout.item_mail_feedback,null);
            holder = new AppViewHolder();
            holder.appNameView = (TextView)convertView.findViewById(R.id.app_name);
            holder.appIconView  = (ImageView)convertView.findViewById(R.id.app_icon);
            convertView.setTag(holder);
        } else {
            holder = (AppViewHolder)convertView.getTag();
        }

        holder.appNameView.setText(app.appName);
        holder.appIconView.setImageDrawable(app.icon);
        // Padding is set in both branches because a recycled view may still carry the 12-pixel
        // inset from an earlier self-feedback row.
        if (DeviceUtils.needsIconPadding() && app.isSelfFeedback) {
            holder.appIconView.setPadding(12,12,12,12);
        } else {
            holder.appIconView.setPadding(0,0,0,0);
        }


        return convertView;
    }


    /**
     * Caches the two child views so recycled rows skip findViewById.
     */
    public class AppViewHolder {
        public TextView appNameView;
        public ImageView appIconView;
    }
}
