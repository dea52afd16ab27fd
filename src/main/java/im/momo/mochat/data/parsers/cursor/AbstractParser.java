/*
 * Declares the cursor parser contract again as abstract methods, so each concrete subclass must
 * convert both ways between a database row and an entity.
 */
package im.momo.mochat.data.parsers.cursor;

import android.content.ContentValues;
import android.database.Cursor;

import im.momo.mochat.interfaces.types.BaseType;

import org.json.JSONException;

public abstract class AbstractParser<T extends BaseType> implements Parser<T> {
    @Override
    public abstract T parse(Cursor cursor) throws JSONException;

    @Override
    public abstract ContentValues toContentValues(T entity) throws JSONException;
}
