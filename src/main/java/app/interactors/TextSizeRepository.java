/*
 * Keeps the text size in preferences under "text_size" and exposes it as a replaying stream.
 * getTextSize builds the subject on its first call by snapping the stored float to the closest
 * TextSize. setTextSize persists the value and pushes it only once that subject exists.
 */
package app.interactors;

import app.player.PreferenceStore;

import com.elleto.grants.data.db.GrantsDatabase;
import com.elleto.grants.data.entities.TextSize;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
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
    public static CompletableSource clearDatabase() throws Exception {
            // Tables are cleared right away on the calling thread, before the Completable is even
            // returned, not on subscription.
            GrantsDatabase.DatabaseHolder.instance.clearAllTables();
        return Completable.complete();
    }

    public TextSizeRepository(PreferenceStore preferences) {
        this.preferences = preferences;
    }

    public Observable<TextSize> getTextSize() {
        if (textSizeSubject == null) {
            float preferenceTextSize = preferences.prefs.getFloat("text_size", 1.0F);
            TextSize textSize = TextSize.M; //Default
            for (TextSize item : TextSize.values())
                if (Math.abs(item.getScale() - preferenceTextSize) < Math.abs(textSize.getScale() - preferenceTextSize))
                    textSize = item;
            textSizeSubject = BehaviorSubject.createDefault(textSize);
        }
        return textSizeSubject;
    }

    public void setTextSize(TextSize textSize) {
        preferences.prefs.edit().putFloat("text_size", textSize.getScale()).apply();
        // Before any getTextSize call only the preference is written, and the subject later reads
        // it.
        if (textSizeSubject != null) textSizeSubject.onNext(textSize);
    }

}
