/*
 * Shared stateless Function that casts its argument to a List, hands it to
 * DatabaseManager.identity, then returns that same list object.
 */
package app.database;

import androidx.arch.core.util.Function;

import com.syrovio.editor.editor.database.DatabaseManager;

import java.util.List;

public final class ListSaveProcessor implements Function {
    public static final ListSaveProcessor instance = new ListSaveProcessor();

    private ListSaveProcessor() {
    }

    @Override
    public final Object apply(Object obj) {
        List list = (List) obj;
        DatabaseManager.identity(list);
        return list;
    }
}
