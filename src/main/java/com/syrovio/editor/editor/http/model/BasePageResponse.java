/*
 * Gson target for one page of a paged server result, holding the page count, the row count and
 * that page's items.
 */
package com.syrovio.editor.editor.http.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BasePageResponse<T> {
    @SerializedName("total_page")
    public int totalPage;
    @SerializedName("total_row")
    public int totalRow;
    @SerializedName("list")
    public List<T> dataList;
}
