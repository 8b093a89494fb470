/*
 * Carries the IDs of expanded items through a Parcel as one long array. The constructor reads it
 * with createLongArray and writeToParcel writes it with writeLongArray, so both must stay in step
 * if fields are added. CREATOR is the hook Android uses to rebuild the state from a parcel.
 */
package com.syrovio.editor.editor.ui.wiget.advrecyclerview.expandable;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 保存已展开条目 ID 的可序列化状态
 */
public class RecyclerViewExpandableItemManager$SavedState implements Parcelable {
    public final long[] expandedIds;

    public RecyclerViewExpandableItemManager$SavedState(Parcel in) {
        expandedIds = in.createLongArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLongArray(expandedIds);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Creator<RecyclerViewExpandableItemManager$SavedState> CREATOR =
            new Creator<RecyclerViewExpandableItemManager$SavedState>() {
                @Override
                public RecyclerViewExpandableItemManager$SavedState createFromParcel(Parcel in) {
                    return new RecyclerViewExpandableItemManager$SavedState(in);
                }

                @Override
                public RecyclerViewExpandableItemManager$SavedState[] newArray(int size) {
                    return new RecyclerViewExpandableItemManager$SavedState[size];
                }
            };

}
