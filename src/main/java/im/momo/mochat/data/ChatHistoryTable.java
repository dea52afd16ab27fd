/*
 * Defines the chat_history schema: the column names the provider uses, the PROJECTION list that
 * query checks requested columns against, and the SQL that ChatDatabaseHelper runs on creation and
 * upgrade.
 */
package im.momo.mochat.data;

import android.database.sqlite.SQLiteDatabase;

public class ChatHistoryTable {
	public static final String TABLE = "chat_history";

	// id is message id
	public static final String COLUMN_MSG_ID = "_id";
	public static final String COLUMN_TIMESTAMP = "timestamp";
	public static final String COLUMN_CONTENT = "content";
	public static final String COLUMN_USER_ID = "user_id";
	public static final String COLUMN_OTHER_ID = "other_id";
	public static final String COLUMN_SENDER = "sender";
	public static final String COLUMN_RECEIVER = "receiver";
	public static final String COLUMN_STATE = "state";

	public static final String[] PROJECTION = { COLUMN_MSG_ID, COLUMN_CONTENT,
			COLUMN_TIMESTAMP, COLUMN_USER_ID, COLUMN_OTHER_ID, COLUMN_SENDER,
			COLUMN_RECEIVER, COLUMN_STATE };

	/**
	 * _id holds the message id as TEXT, user_id is INTEGER and other_id is TEXT. New tables get
	 * state here, so onUpgrade never adds it a second time.
	 */
	private static final String DATABASE_CREATE = "CREATE TABLE " + TABLE + "("
			+ COLUMN_MSG_ID + " TEXT PRIMARY KEY, " + COLUMN_CONTENT
			+ " TEXT , " + COLUMN_TIMESTAMP + " INTEGER DEFAULT 0 , "
			+ COLUMN_USER_ID + " INTEGER , " + COLUMN_OTHER_ID + " TEXT , "
			+ COLUMN_SENDER + " TEXT , " + COLUMN_RECEIVER + " TEXT , "
			+ COLUMN_STATE + " INTEGER DEFAULT 0 "
			+ ");";

	private static final String ADD_STATE = COLUMN_STATE
			+ " INTEGER DEFAULT 0 ";

	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}

	public static void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		// Only databases created before version 2 lack state, and ALTER TABLE adds it with default
		// 0, so existing rows read as state 0.
		if (oldVersion < 2) {
			db.execSQL("ALTER TABLE " + TABLE + " ADD COLUMN " + ADD_STATE);
		}
	}

}
