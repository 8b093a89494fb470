package app.database;

import a.c.a.c.a_2;

import com.syrovio.editor.editor.database.DatabaseManager;

import java.util.List;

public final class ListSaveProcessor implements a_2 {
    public static final ListSaveProcessor instance = new ListSaveProcessor();

    private ListSaveProcessor() {
    }

    @Override
    public final Object a(Object obj) {
        List list = (List) obj;
        DatabaseManager.identity(list);
        return list;
    }
}
