/*
 * Empty Room data access class using the Marker type converters.
 */
package app.data.dao;

import androidx.room.Dao;
import androidx.room.TypeConverters;

import app.model.Marker;

@Dao
@TypeConverters({Marker.class})
abstract public class TypedDao
{
}
