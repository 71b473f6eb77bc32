/*
 * Keeps across re-creation the two LiveData streams the details fragment builds on first use; both
 * stay null until it sets them.
 */
package app.about.details2;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import androidx.lifecycle.ViewModel;

import com.elleto.grants.data.entities.TextSize;
import com.elleto.grants.services.models.about_grants.AboutInfo;

public final class AboutDetailsViewModel extends ViewModel
{
	public LiveData<TextSize> textSize;

	public LiveData<AboutDetailsItems> aboutItems;

	@NonNull
	public final AboutDetailsItems buildAboutItems(@NonNull final AboutInfo aboutInfo)
	{
		// A fresh Callbacks per page means new span objects and no link listener yet.
		return new AboutDetailsItems(aboutInfo, new AboutDetailsItems.Callbacks());
	}
}
