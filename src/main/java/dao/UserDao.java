/*
 * Keeps chat users in one SQLite table through SQLiteOpenHelper: saveUsers and saveUser both write
 * rows through save, which uses replace, and getUser reads one row back into a new User. Because
 * username is the primary key, a later save for the same name overwrites the earlier nick and
 * avatar instead of adding a row.
 */
package dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.almevia.im.domain.User;

import java.util.List;

/**
 * Chat users kept on the device, keyed by user name (the app uid), with the nick and head picture
 * the chat screen shows beside their messages.
 */
public class UserDao extends SQLiteOpenHelper {

	private static final String TABLE = "users";

	public UserDao(Context context) {
		super(context, "chat_users.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The username primary key is what makes replace in save overwrite an existing row rather
		// than add a second one.
		db.execSQL("CREATE TABLE " + TABLE + " (username TEXT PRIMARY KEY, nick TEXT, avatar TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void saveUsers(List<User> users) {
		SQLiteDatabase db = getWritableDatabase();
		// One transaction covers the whole list: if any save throws, endTransaction runs without
		// setTransactionSuccessful and every row of this call is rolled back; an empty list
		// commits nothing.
		db.beginTransaction();
		try {
			for (User user : users) {
				save(db, user);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void saveUser(User user) {
		save(getWritableDatabase(), user);
	}

	/** The saved user, or null. */
	public User getUser(String username) {
		Cursor cursor = getReadableDatabase().query(TABLE, new String[] { "nick", "avatar" }, "username = ?",
				new String[] { username }, null, null, null);
		try {
			// An unknown username gives null, not a User with empty fields.
			if (!cursor.moveToFirst()) {
				return null;
			}
			User user = new User();
			user.setUsername(username);
			// Indexes 0 and 1 follow the projection order above, nick then avatar.
			user.setNick(cursor.getString(0));
			user.setAvatar(cursor.getString(1));
			return user;
		} finally {
			// Closed in finally so the cursor is released on the null return as well as on the
			// normal one.
			cursor.close();
		}
	}

	private static void save(SQLiteDatabase db, User user) {
		ContentValues values = new ContentValues();
		values.put("username", user.getUsername());
		values.put("nick", user.getNick());
		values.put("avatar", user.getAvatar());
		// replace is SQLite's INSERT OR REPLACE, so saving "alice" twice leaves one row holding
		// the second nick and avatar.
		db.replace(TABLE, null, values);
	}
}
