/*
 * Holds the About screen's LiveData across configuration changes; both fields stay null until
 * AboutFragment first assigns them.
 */
package app.about;

import androidx.lifecycle.LiveData;

import app.data.entity.Resource;

import androidx.lifecycle.ViewModel;

import com.elleto.grants.ui.about.AboutCard;

import java.util.List;

@SuppressWarnings("WeakerAccess")
public final class AboutViewModel extends ViewModel {

    public LiveData<List<AboutCard>> cards;

    public LiveData<Resource> result;

}
