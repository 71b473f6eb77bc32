package app.interactors;

import app.player.PreferenceStore;

import com.elleto.grants.data.db.GrantsDatabase;
import com.elleto.grants.data.entities.TextSize;

import d.a.a_2;
import d.a.f_2;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

public class TextSizeRepository {

    public final PreferenceStore preferences;
    public BehaviorSubject<TextSize> textSizeSubject;

    //Singleton holder
    public interface TextSizeRepositoryHolder {
        TextSizeRepository instance = new TextSizeRepository(PreferenceStore.SingletonHolder.instance);
    }


    //Clears the database, then completes
    public static f_2 clearDatabase() throws Exception {
            // Tables are cleared during this call itself, before the completion value is created
            // or returned.
            GrantsDatabase.DatabaseHolder.instance.clearAllTables();
        return a_2.complete();
    }

    public TextSizeRepository(PreferenceStore preferences) {
        this.preferences = preferences;
    }

    public Observable<TextSize> getTextSize() {
        // Built lazily on first call; the preference is read only once, later changes arrive
        // through setTextSize.
        if (textSizeSubject == null) {
            float preferenceTextSize = preferences.sharedPreferences.getFloat("text_size", 1.0F);
            TextSize textSize = TextSize.M; //Default
            // Snaps the stored scale to the nearest enum value; strict less-than keeps the current
            // pick on ties.
            for (TextSize item : TextSize.values())
                if (Math.abs(item.getScale() - preferenceTextSize) < Math.abs(textSize.getScale() - preferenceTextSize))
                    textSize = item;
            textSizeSubject = BehaviorSubject.createDefault(textSize);
        }
        return textSizeSubject;
    }

    public void setTextSize(TextSize textSize) {
        preferences.sharedPreferences.edit().putFloat("text_size", textSize.getScale()).apply();
        // Before the first getTextSize call only the preference is saved, and it is read when the
        // subject is created.
        if (textSizeSubject != null) textSizeSubject.onNext(textSize);
    }

}
