/*
 * Keeps the contacts screen's LiveData across configuration changes and builds AboutContent for
 * it.
 */
package app.about.details;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import androidx.lifecycle.ViewModel;

import com.elleto.grants.data.entities.TextSize;
import com.elleto.grants.services.models.about_grants.AboutInfo;

public final class AboutDetailsViewModel extends ViewModel {

    public LiveData<TextSize> textSize;

    public LiveData<AboutContent> content;

    @NonNull
    public final AboutContent buildContent(@NonNull AboutInfo aboutInfo) {
        return new AboutContent(aboutInfo, new AboutContent.Listeners());
    }

}
