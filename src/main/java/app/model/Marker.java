package app.model;

import androidx.room.TypeConverter;

import com.elleto.grants.data.entities.AboutInformationType;

/**
 * Room type converters: AboutInformationType is stored as its int code (see getValue()).
 */
public class Marker {

    /** Returns the type whose code is value, or null when no type has that code. */
    @TypeConverter
    public static AboutInformationType toAboutInformationType(int value) {
        for (AboutInformationType type : AboutInformationType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return null;
    }

    @TypeConverter
    public static int fromAboutInformationType(AboutInformationType type) {
        return type.getValue();
    }
}
