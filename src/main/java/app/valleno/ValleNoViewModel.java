/*
 * Holds the cached load stream and a status LiveData. The fragment's hooks post LOADING at
 * subscription and then the loaded result's resource.
 */
package app.valleno;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.data.entity.ValleNoResult;
import app.data.entity.Resource;

import org.reactivestreams.Subscription;

public final class ValleNoViewModel extends ViewModel
{
	public final MutableLiveData<Resource> resourceState = new MutableLiveData<>();
	public LiveData<ValleNoResult> ideasLiveData;

	public void onIdeasLoaded(ValleNoResult result) throws Exception
	{
		// postValue is used because this runs on the thread that delivers the result, which need
		// not be the main thread.
		resourceState.postValue(result.result);
	}

	public void onLoadStarted(Subscription s) throws Exception
	{
		resourceState.postValue(Resource.LOADING);
	}
}
