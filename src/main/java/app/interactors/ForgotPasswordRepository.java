package app.interactors;

/**
 * Repository of the forgot-password page (GET forgotPW.cfm). ForgotPasswordActivity builds the
 * request itself, through ApiClient with ForgotPasswordErrorMapper, so the view model only holds
 * the shared instance.
 */
public final class ForgotPasswordRepository {

    public interface Holder {
        /**
         * Interface fields are implicitly static final, so the repository is created once, on
         * first use of Holder.
         */
        ForgotPasswordRepository instance = new ForgotPasswordRepository();
    }

    private ForgotPasswordRepository() {
    }
}
