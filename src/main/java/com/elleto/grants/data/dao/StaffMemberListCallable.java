/*
 * Runs a prepared Room query and turns every row of the result into a StaffMember, returning them
 * in cursor order. The id, email, name, title and image columns are looked up by name before any
 * row is read.
 */
package com.elleto.grants.data.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import app.data.model.StaffMember;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class StaffMemberListCallable implements Callable<List<StaffMember>> {
	public final RoomSQLiteQuery statement;
	public final AboutInformationDao_Impl dao;


	public StaffMemberListCallable(AboutInformationDao_Impl dao, RoomSQLiteQuery statement) {
		this.dao = dao;
		this.statement = statement;
	}

	@Override
	public List<StaffMember> call() throws Exception {
		ArrayList<StaffMember> staff;
		Cursor cursor = dao.database.query(statement);
		try {
			int key = cursor.getColumnIndexOrThrow("id");
			int email = cursor.getColumnIndexOrThrow("email");
			int name = cursor.getColumnIndexOrThrow("name");
			int title = cursor.getColumnIndexOrThrow("title");
			int image = cursor.getColumnIndexOrThrow("image");
			// The list is sized to the row count up front, so adding the rows does not need to
			// grow it.
			staff = new ArrayList<>(cursor.getCount());

			// The cursor starts before the first row, so moveToNext visits every row. A query with
			// no rows returns an empty list, not null.
			while (cursor.moveToNext()) {
				StaffMember item = new StaffMember();
				item.key = cursor.getLong(key);
				item.email = cursor.getString(email);
				item.name = cursor.getString(name);
				item.title = cursor.getString(title);
				item.image = cursor.getString(image);
				staff.add(item);
			}
		} finally {
			cursor.close();
		}

		return staff;
	}

	@Override
	public void finalize() {
		// The statement is released when this object is finalized, not after call returns.
		statement.release();
	}
}
