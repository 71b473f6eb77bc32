/*
 * Holds Room adapters that write AboutInfo2 rows to the about_info table and StaffMember rows to
 * the staff table. Each table has an insert, a delete and an update adapter. Each adapter pairs an
 * SQL string with a bind method that fills the statement's positional parameters from one entity.
 * The public database field is also used by the callables in this package to run their read
 * queries. Every adapter is built once in the constructor, around the same RoomDatabase.
 */
package com.elleto.grants.data.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteStatement;

import app.data.dao.TypedDao;
import app.data.model.AboutInfo2;
import app.data.model.StaffMember;

public final class AboutInformationDao_Impl extends TypedDao {
  public final RoomDatabase database;

  public final EntityInsertionAdapter aboutInfoInsertionAdapter;

  public final EntityInsertionAdapter staffInsertionAdapter;

  public final EntityDeletionOrUpdateAdapter aboutInfoDeletionAdapter;

  public final EntityDeletionOrUpdateAdapter staffDeletionAdapter;

  public final EntityDeletionOrUpdateAdapter aboutInfoUpdateAdapter;

  public final EntityDeletionOrUpdateAdapter staffUpdateAdapter;

  public AboutInformationDao_Impl(RoomDatabase database) {
    this.database = database;
    this.aboutInfoInsertionAdapter = new EntityInsertionAdapter<AboutInfo2>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) sends a key of 0 as NULL, so a new, unsaved entity does not insert an id of
        // 0. OR ABORT makes a constraint conflict abort the statement.
        return "INSERT OR ABORT INTO `about_info`(`id`,`info`,`type`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AboutInfo2 value) {
        stmt.bindLong(1, value.key);
        if (value.info == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.info);
        }
        final long _tmp;
        // The type is stored as its long value, so value.type must be non-null. Binding a null
        // type fails with a NullPointerException before the statement runs.
        _tmp = value.type.getValue();
        stmt.bindLong(3, _tmp);
      }
    };
    this.staffInsertionAdapter = new EntityInsertionAdapter<StaffMember>(database) {
      @Override
      public String createQuery() {
        // Follows the same nullif rule as about_info: a StaffMember whose key is 0 gets no
        // explicit id.
        return "INSERT OR ABORT INTO `staff`(`id`,`email`,`name`,`title`,`image`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StaffMember value) {
        // The four text columns after the key are each bound as SQL NULL when the field is null,
        // so a partially filled staff member can still be written.
        stmt.bindLong(1, value.key);
        if (value.email == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.email);
        }
        if (value.name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.name);
        }
        if (value.title == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.title);
        }
        if (value.image == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.image);
        }
      }
    };
    this.aboutInfoDeletionAdapter = new EntityDeletionOrUpdateAdapter<AboutInfo2>(database) {
      @Override
      public String createQuery() {
        // The delete matches on id alone, so only the entity's key matters here.
        return "DELETE FROM `about_info` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AboutInfo2 value) {
        stmt.bindLong(1, value.key);
      }
    };
    this.staffDeletionAdapter = new EntityDeletionOrUpdateAdapter<StaffMember>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `staff` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StaffMember value) {
        stmt.bindLong(1, value.key);
      }
    };
    this.aboutInfoUpdateAdapter = new EntityDeletionOrUpdateAdapter<AboutInfo2>(database) {
      @Override
      public String createQuery() {
        // The key fills both the SET id and the WHERE id parameters, so an update rewrites a row
        // in place and never changes its id.
        return "UPDATE OR ABORT `about_info` SET `id` = ?,`info` = ?,`type` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AboutInfo2 value) {
        stmt.bindLong(1, value.key);
        if (value.info == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.info);
        }
        final long _tmp;
        _tmp = value.type.getValue();
        stmt.bindLong(3, _tmp);
        // Parameter 4 is the WHERE key. An entity whose key matches no row updates nothing.
        stmt.bindLong(4, value.key);
      }
    };
    this.staffUpdateAdapter = new EntityDeletionOrUpdateAdapter<StaffMember>(database) {
      @Override
      public String createQuery() {
        // This works like the about_info update: the key is bound first as the new id and last, in
        // position 6, as the row to match.
        return "UPDATE OR ABORT `staff` SET `id` = ?,`email` = ?,`name` = ?,`title` = ?,`image` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StaffMember value) {
        stmt.bindLong(1, value.key);
        if (value.email == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.email);
        }
        if (value.name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.name);
        }
        if (value.title == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.title);
        }
        if (value.image == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.image);
        }
        stmt.bindLong(6, value.key);
      }
    };
  }
}
