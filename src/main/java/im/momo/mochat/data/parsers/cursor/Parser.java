/*
 * Contract for two-way conversion between a database cursor row and an entity, and back into
 * insertable column values.
 */
package im.momo.mochat.data.parsers.cursor;

import android.content.ContentValues;
import android.database.Cursor;

import im.momo.mochat.interfaces.types.BaseType;

import org.json.JSONException;

public interface Parser<T extends BaseType> {
    T parse(Cursor cursor) throws JSONException;
    ContentValues toContentValues(T entity) throws JSONException;
}
