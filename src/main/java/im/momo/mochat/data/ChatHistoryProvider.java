/*
 * Exposes the chat_history table as a content provider whose URIs address the whole table, one
 * message by id, the messages with one other id, or the latest message per conversation. A
 * subclass supplies the package that forms the authority, and onCreate builds the shared static
 * UriMatcher and content URIs from it. query turns each URI kind into a WHERE restriction or
 * grouping, while delete and update append the addressed column to the caller's selection via
 * addressedColumn. Writes notify observers of the given URI, which query cursors watch.
 */
package im.momo.mochat.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import java.util.Arrays;
import java.util.HashSet;

public abstract class ChatHistoryProvider extends ContentProvider {
	static final String TAG = ChatHistoryProvider.class.getName();

	/**
	 * addMatchers replaces this with the subclass package plus ".data.CONTENT_PROVIDER" and
	 * rebuilds the CONTENT_URI fields below from it.
	 */
	private static String AUTHORITY = "im.momo.mochat.data.CONTENT_PROVIDER";

	private static final String BASE_PATH = "chats";
	private static final String GROUP_BY_PEOPLE_PATH = BASE_PATH + "/PEOPLE";
	private static final String WITH_PEOPLE_PATH = BASE_PATH + "/WITH";

	public static Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/"
			+ BASE_PATH);
	public static Uri CONTENT_URI_GROUP_BY_PEOPLE = Uri.parse("content://"
			+ AUTHORITY + "/" + GROUP_BY_PEOPLE_PATH);
	public static Uri CONTENT_URI_WITH = Uri.parse("content://"
			+ AUTHORITY + "/" + WITH_PEOPLE_PATH);

	private ChatDatabaseHelper mDatabase;

	enum URIs {
		LIST, ITEM, PEOPLE, WITH
	};

	private static UriMatcher sURIMatcher = null;
	
	/**
	 * Only the first call does anything, so the first package stays the authority for the whole
	 * process. query, delete and update read sURIMatcher, so onCreate must have run first. The "#"
	 * patterns match only numeric last segments, so chats/abc gives NO_MATCH.
	 */
	static void addMatchers(String pkg) {
		if(sURIMatcher == null) {
			AUTHORITY = pkg + ".data.CONTENT_PROVIDER";
			sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
			sURIMatcher.addURI(AUTHORITY, BASE_PATH, URIs.LIST.ordinal());
			sURIMatcher.addURI(AUTHORITY, BASE_PATH + "/#", URIs.ITEM.ordinal());
			sURIMatcher.addURI(AUTHORITY, GROUP_BY_PEOPLE_PATH, URIs.PEOPLE.ordinal());
			sURIMatcher.addURI(AUTHORITY, WITH_PEOPLE_PATH + "/#", URIs.WITH.ordinal());
			CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/"
					+ BASE_PATH);
			CONTENT_URI_GROUP_BY_PEOPLE = Uri.parse("content://"
					+ AUTHORITY + "/" + GROUP_BY_PEOPLE_PATH);
			CONTENT_URI_WITH = Uri.parse("content://"
					+ AUTHORITY + "/" + WITH_PEOPLE_PATH);
		}
	}
	
	protected abstract String getAuthorityPackage();

	@Override
	public boolean onCreate() {
		mDatabase = new ChatDatabaseHelper(getContext());
		addMatchers(getAuthorityPackage());
		return false;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int rowsDeleted = 0;
		SQLiteDatabase sqlDB = mDatabase.getWritableDatabase();
		String column = addressedColumn(uri);
		if (column != null) {
			// Example: delete on chats/WITH/42 with selection "state=1" becomes "(state=1) AND
			// (other_id=?)" with args ["42"]. LIST and PEOPLE URIs leave the selection as given,
			// so a null selection deletes every row.
			selection = DatabaseUtils.concatenateWhere(selection, column + "=?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
		}
		rowsDeleted = sqlDB.delete(ChatHistoryTable.TABLE, selection,
				selectionArgs);
		Log.i(TAG, "deleted: " + rowsDeleted);
		// Notifies even when no row was deleted, unlike update.
		getContext().getContentResolver().notifyChange(uri, null);
		return rowsDeleted;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Log.i(TAG, "insert: " + uri);

		SQLiteDatabase database = mDatabase.getWritableDatabase();

		long rowId = database.insert(ChatHistoryTable.TABLE, "", values);
		Log.i(TAG, "inserted: " + rowId);
		// replace the message with content
		if (rowId < 0) {
			// SQLiteDatabase.insert returns -1 on failure, such as an _id that already exists; the
			// row is then updated by that id, and removing the timestamp keeps the stored one. The
			// removal changes the caller's ContentValues object.
			values.remove(ChatHistoryTable.COLUMN_TIMESTAMP);
			int count = database.update(ChatHistoryTable.TABLE, values,
					ChatHistoryTable.COLUMN_MSG_ID + "=?",
					new String[] { String.valueOf(values
							.get(ChatHistoryTable.COLUMN_MSG_ID)) });
			Log.i(TAG, "not inserted, updated: " + count);
		}

		// notify
		getContext().getContentResolver().notifyChange(uri, null);
		// Built from CONTENT_URI and the message id whatever URI was passed in, including when
		// neither insert nor update changed a row.
		return Uri.parse(ChatHistoryProvider.CONTENT_URI + "/"
				+ values.get(ChatHistoryTable.COLUMN_MSG_ID));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

		// Make sure that we are querying the right column
		checkColumns(projection);
		queryBuilder.setTables(ChatHistoryTable.TABLE);

		// If the query ends in a specific record number, we're
		// being asked for a specific record
		String groupBy = null;
		int uriType = sURIMatcher.match(uri);
		if (URIs.ITEM.ordinal() == uriType) {
			queryBuilder.appendWhere(ChatHistoryTable.COLUMN_MSG_ID + "="
					+ uri.getLastPathSegment());
		} else if (URIs.LIST.ordinal() == uriType) {
			// the whole table, no restriction
		} else if (URIs.WITH.ordinal() == uriType) {
			queryBuilder.appendWhere(ChatHistoryTable.COLUMN_OTHER_ID + "="
					+ uri.getLastPathSegment());
		} else if (URIs.PEOPLE.ordinal() == uriType) {
			// The subquery keeps only rows whose timestamp is the highest among rows with the same
			// user_id and other_id, and grouping by other_id leaves one row per other party.
			// Example: messages with other_id 7 at timestamps 100 and 250 reduce to the one at
			// 250.
			groupBy = ChatHistoryTable.COLUMN_OTHER_ID;
			queryBuilder.appendWhere("timestamp=(SELECT MAX(timestamp) FROM chat_history AS c WHERE c.user_id=chat_history.user_id AND c.other_id=chat_history.other_id)");
		} else {
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		SQLiteDatabase database = mDatabase.getReadableDatabase();
		// A null projection returns all columns; checkColumns has already rejected names outside
		// ChatHistoryTable.PROJECTION.
		Cursor cursor = queryBuilder.query(database, projection, selection,
				selectionArgs, groupBy, null, sortOrder);
		// make sure that potential listeners are getting notified
		cursor.setNotificationUri(getContext().getContentResolver(), uri);

		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int rowsUpdated = 0;
		SQLiteDatabase sqlDB = mDatabase.getReadableDatabase();
		String column = addressedColumn(uri);
		if (column != null) {
			selection = DatabaseUtils.concatenateWhere(selection, column + "=?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
		}

		rowsUpdated = sqlDB.update(ChatHistoryTable.TABLE, values, selection,
				selectionArgs);

		if (rowsUpdated > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return rowsUpdated;
	}

	/**
	 * The column that the uri's last segment selects: the message id of one
	 * message, the other id of the messages with one person; null for the lists.
	 */
	private static String addressedColumn(Uri uri) {
		int uriType = sURIMatcher.match(uri);
		if (URIs.ITEM.ordinal() == uriType) {
			return ChatHistoryTable.COLUMN_MSG_ID;
		} else if (URIs.WITH.ordinal() == uriType) {
			return ChatHistoryTable.COLUMN_OTHER_ID;
		} else if (UriMatcher.NO_MATCH == uriType) {
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		// LIST and PEOPLE URIs reach here, and callers then use the caller's selection unchanged.
		return null;
	}

	/**
	 * Throws when any requested column is missing from ChatHistoryTable.PROJECTION. A null
	 * projection passes, and repeated names cause no error because both sides become sets.
	 */
	private static void checkColumns(String[] projection) {
		String[] available = ChatHistoryTable.PROJECTION;
		if (projection != null) {
			HashSet<String> requestedColumns = new HashSet<String>(
					Arrays.asList(projection));
			HashSet<String> availableColumns = new HashSet<String>(
					Arrays.asList(available));
			// check if all columns which are requested are available
			if (!availableColumns.containsAll(requestedColumns)) {
				throw new IllegalArgumentException(
						"Unknown columns in projection");
			}
		}
	}

}
