package com.elleto.grants.data.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import java.util.concurrent.Callable;

/**
 * Reads one integer from the first column of the first row.
 */
public class AboutInformationDao_Impl$8 implements Callable<Integer> {
	public final RoomSQLiteQuery statement;
	public final AboutInformationDao_Impl this$0;


	public AboutInformationDao_Impl$8(AboutInformationDao_Impl this0, RoomSQLiteQuery statement) {
		this.this$0 = this0;
		this.statement = statement;
	}

	@Override
	public Integer call() throws Exception {
		Integer result = null;
		Cursor cursor = this$0.database.query(statement);
		try {
			// Stays null when there are no rows or the value is SQL NULL, e.g. an aggregate over
			// an empty table.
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
