package app.interactors;

import app.data.entity.Resource;
import app.data.model.FlagHolder;
import app.player.PreferenceStore;
import app.util.ViewUtils;

import com.elleto.grants.services.models.login.LoginBaseResponse;
import com.elleto.grants.services.models.login.LoginBaseResponse.User;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Keeps the login session in PreferenceStore: the user id and encrypted auth token that every
 * member call sends, the e-mail and encrypted password that fingerprint re-login reads, and the
 * logged-in flag. Every change of the session is published through observeSession().
 */
public class AuthInteractor {

    public interface Holder {
        /**
         * Interface fields are implicitly static final, so the interactor is built once, on first
         * use of Holder.
         */
        AuthInteractor INSTANCE = new AuthInteractor(PreferenceStore.SingletonHolder.instance);
    }

    public final PreferenceStore preferences;

    /**
     * Starts from the stored flag, so a new subscriber always gets the current session state.
     */
    public final BehaviorSubject<FlagHolder> sessionSubject;

    public AuthInteractor(PreferenceStore preferences) {
        this.preferences = preferences;
        sessionSubject = BehaviorSubject.createDefault(new FlagHolder(ViewUtils.isLoggedIn()));
    }

    public Observable<FlagHolder> observeSession() {
        return sessionSubject;
    }

    /**
     * A server error keeps the stored session and comes back as a warning carrying the server's
     * message. Otherwise the answer is stored and EMPTY is returned.
     */
    public Resource handleLoginResponse(String username, String password, LoginBaseResponse response) {
        if (response.error) {
            return Resource.warning(response.errorMessage);
        }

        User user = response.data;
        preferences.putEncrypted("auth", user.auth);
        preferences.putEncrypted("user_password", password);
        preferences.commitEdit(editor -> {
            editor.putString("user_id", user.userId);
            editor.putString("user_email", username);
            editor.putBoolean(ViewUtils.KEY_LOGGED_IN, true);
        });

        sessionSubject.onNext(new FlagHolder(true));
        return Resource.EMPTY;
    }

    /**
     * Drops the session, so later member calls go out as a guest with empty userid and auth. The
     * stored e-mail and password stay for fingerprint re-login.
     */
    public void reset() {
        preferences.commitEdit(editor -> {
            editor.remove("user_id");
            editor.remove("auth");
            editor.remove("auth.secure");
            editor.putBoolean(ViewUtils.KEY_LOGGED_IN, false);
        });

        sessionSubject.onNext(new FlagHolder(false));
    }

    /**
     * Logout is local only; there is no logout endpoint. Besides the session it forgets the stored
     * e-mail and password, so the login screen offers no fingerprint re-login afterwards.
     */
    public void logout() {
        preferences.commitEdit(editor -> {
            editor.remove("user_email");
            editor.remove("user_password");
            editor.remove("user_password.secure");
        });
        reset();
    }
}
