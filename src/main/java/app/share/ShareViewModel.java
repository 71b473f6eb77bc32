/*
 * Holds the latest share Resource, which outlives the fragment's view and feeds its observer.
 */
package app.share;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.data.entity.Resource;

public class ShareViewModel extends ViewModel {
    public final MutableLiveData<Resource> result = new MutableLiveData<>();
}
