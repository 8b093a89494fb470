/*
 * Carries the generic type List<LutFilterEntity> for Gson's fromJson in loadLocalLuts; the
 * constructor ignores its argument.
 */
package app.resource;

import com.google.gson.reflect.TypeToken;

import com.syrovio.editor.editor.database.entity.resource.LutFilterEntity;

import java.util.List;

public class LutFilterListType extends TypeToken<List<LutFilterEntity>> {
    public LutFilterListType(LutFilterManager manager) {}
}
