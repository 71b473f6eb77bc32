/*
 * Runs a prepared Room query and returns the first column of its first row as an Integer, or null.
 */
package com.elleto.grants.data.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import java.util.concurrent.Callable;

public class AboutInfoCountCallable implements Callable<Integer> {
	public final RoomSQLiteQuery statement;
	public final AboutInformationDao_Impl dao;


	public AboutInfoCountCallable(AboutInformationDao_Impl dao, RoomSQLiteQuery statement) {
		this.dao = dao;
		this.statement = statement;
	}

	@Override
	public Integer call() throws Exception {
		Integer result = null;
		Cursor cursor = dao.database.query(statement);
		try {
			// The result stays null when the cursor is empty or the column holds SQL NULL. A
			// single row holding 7 gives 7.
			if(cursor.moveToFirst() && !cursor.isNull(0)) result = cursor.getInt(0);
		} finally {
			cursor.close();
		}

		return result;
	}

	@Override
	public void finalize() {
		statement.release();
	}
}
