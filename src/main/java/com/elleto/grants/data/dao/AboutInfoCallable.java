/*
 * Runs a prepared Room query and maps the first row of the result to an AboutInfo2. The id, info
 * and type columns are looked up by name. If the query returns no rows, it throws
 * EmptyResultSetException instead of returning null. It reads through the database held by the
 * given AboutInformationDao_Impl.
 */
package com.elleto.grants.data.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.RoomSQLiteQuery;

import app.data.model.AboutInfo2;
import app.model.Marker;

import java.util.concurrent.Callable;

public class AboutInfoCallable implements Callable<AboutInfo2> {
	public final RoomSQLiteQuery statement;
	public final AboutInformationDao_Impl dao;


	public AboutInfoCallable(AboutInformationDao_Impl dao, RoomSQLiteQuery statement) {
		this.dao = dao;
		this.statement = statement;
	}

	@Override
	public AboutInfo2 call() throws Exception {
		AboutInfo2 aboutInfo = null;
		Cursor cursor = dao.database.query(statement);
		try {
			int id = cursor.getColumnIndexOrThrow("id");
			int info = cursor.getColumnIndexOrThrow("info");
			int type = cursor.getColumnIndexOrThrow("type");
			AboutInfo2 result;
			// Any rows after the first are ignored.
			if (cursor.moveToFirst()) {
				result = new AboutInfo2();
				result.key = cursor.getLong(id);
				result.info = cursor.getString(info);
				// The stored int is turned back into the type value through Marker, the reverse of
				// the getValue call the DAO uses when writing.
				result.type = Marker.toAboutInformationType(cursor.getInt(type));
			} else {
				result = null;
			}
			if (result != null) {
				aboutInfo = result;
			} else {
				throw new EmptyResultSetException("Query returned empty result set: " + statement.getSql());
			}
		} finally {
			cursor.close();
		}

		return aboutInfo;
	}

	@Override
	public void finalize() {
		// The query statement is released only when this object is finalized, not after each call.
		statement.release();
	}
}
