// Stand-in for LitePal's ClusterQuery: a query built by DataSupport.where/select, run by find.
package org.litepal.crud;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class ClusterQuery {
    private final String[] columns;
    private final String[] conditions;

    ClusterQuery(String[] columns, String[] conditions) {
        this.columns = columns;
        this.conditions = conditions;
    }

    /** The matching rows; a row without an id (as an aggregate gives over no rows) is none. */
    public <T> List<T> find(Class<T> modelClass) {
        String sql = "SELECT " + (columns == null || columns.length == 0 ? "*" : String.join(", ", columns))
                + " FROM " + modelClass.getSimpleName()
                + (conditions == null || conditions.length == 0 ? "" : " WHERE " + conditions[0]);
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = DataSupport.db(modelClass).rawQuery(sql, DataSupport.args(conditions))) {
            int idIndex = cursor.getColumnIndex("id");
            while (cursor.moveToNext()) {
                if (idIndex >= 0 && cursor.isNull(idIndex)) {
                    continue;
                }
                rows.add(DataSupport.fromRow(modelClass, cursor));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }
}
