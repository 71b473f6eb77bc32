/*
 * Runs the sign-up request and exposes its outcome as LiveData: LOADING is set at once, then the
 * interactor's resource is posted from the IO scheduler.
 */
package app.signup;

import androidx.lifecycle.MutableLiveData;

import androidx.lifecycle.ViewModel;

import app.data.entity.Resource;
import app.interactors.QuanoVanInteractor;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

public class SignUpViewModel extends ViewModel {
    public final MutableLiveData<Resource> result = new MutableLiveData<>();

    public void signUp(long articleId, String firstName, String lastName, String email, String phone) {
        // setValue must run on the main thread, so signUp has to be called from it, as the
        // fragment's click listener does.
        this.result.setValue(Resource.LOADING);
        QuanoVanInteractor interactor = QuanoVanInteractor.Holder.instance;
        Single.defer(() -> interactor.signUp(articleId, firstName, lastName, email, phone)).subscribeOn(Schedulers.io()).doOnSuccess(this.result::postValue).subscribe();
    }
}
