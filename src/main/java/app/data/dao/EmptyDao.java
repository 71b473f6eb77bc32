package app.data.dao;

import androidx.room.Dao;

/**
 * An empty DAO class.
 * */
@Dao
abstract public class EmptyDao
{
}
