/*
 * Screen that shares one article by id: it binds first name, last name, email and note inputs to a
 * ShareForm through FormHelper and the getter and setter singletons, and on send it validates,
 * collects the values and calls the articles interactor on an IO thread. The outcome travels
 * through ShareViewModel.result, with LOADING posted first and the interactor's resource after it.
 * The observer drives the progress dialog and shows an error, a login prompt or a success dialog,
 * and dismissing the success dialog routes back.
 */
package app.share;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.PatternsCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.callback.Callback;
import app.data.entity.Resource;
import app.interactors.ArticlesInteractor;
import app.router.RouterViewModel;
import app.ui.common.ConfirmDialog;
import app.util.ViewUtils;
import widget.shadow.EdgeShadowDecoration;

import com.elleto.android.R;
import com.elleto.grants.ui.util.FormHelper;
import com.elleto.grants.ui.widget.ProgressDialog;
import com.elleto.grants.ui.widget.ScrollView;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.Objects;

public class ShareFragment extends Fragment {
    public ConfirmDialog dialog;
    /**
     * Progress dialog helper for this fragment; it is toggled only from the result observer.
     */
    public ProgressDialog.Helper progressHelper = new ProgressDialog.Helper(this);

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        RouterViewModel router = RouterViewModel.forFragment(this);
        View root = Objects.requireNonNull(getView());
        Context context = root.getContext();
        ScrollView scrollView = (ScrollView) root.findViewById(R.id.share_scrollview);
        EdgeShadowDecoration edgeShadowDecoration = ViewUtils.createEdgeShadowDecoration(context);
        edgeShadowDecoration.topShadows = ViewUtils.getTopShadows(context);
        scrollView.setItemDecoration(edgeShadowDecoration);
        Bundle args = getArguments();
        // Long.MIN_VALUE marks a missing article id, both when there are no arguments and when the
        // key is absent, and it is passed to the interactor unchanged.
        long articleId = Long.MIN_VALUE;
        if (args != null) {
            articleId = args.getLong("ARG_ARTICLE_ID", Long.MIN_VALUE);
        }
        // An effectively final copy is needed so the send lambda can capture the id.
        long articleId2 = articleId;
        FormHelper form = new FormHelper(scrollView);
        form.addField(R.id.share_first_name, FirstNameGetter.INSTANCE, FirstNameSetter.INSTANCE).setRequired(true);
        form.addField(R.id.share_last_name, LastNameGetter.INSTANCE, LastNameSetter.INSTANCE).setRequired(true);
        // Email is the only field with a validator, so a non-empty but malformed address is
        // rejected with the invalid-email text.
        form.addField(R.id.share_email, EmailGetter.INSTANCE, EmailSetter.INSTANCE).setErrorSpacingView(root.findViewById(R.id.share_email_error_spacing_1), root.findViewById(R.id.share_email_spacing_2)).setRequired(true).setValidator(this::validateEmail);
        // The note is optional, so an empty note does not block sending.
        form.addField(R.id.share_note, NoteGetter.INSTANCE, NoteSetter.INSTANCE).setRequired(false);
        View cancel = root.findViewById(R.id.share_cancel);
        View done = root.findViewById(R.id.share_send);
        ShareViewModel viewModel = new ViewModelProvider(this).get(ShareViewModel.class);
        cancel.setOnClickListener(view -> router.handleBack());
        done.setOnClickListener(view -> {
            // When validation fails, nothing is collected or sent.
            if (form.validate(new MandatoryErrorRunnable(this))) {
                // collect returns a plain object, so it is cast back to the ShareForm passed in.
                ShareForm input = (ShareForm) form.collect(new ShareForm());
                // LOADING is posted before the request starts, so the progress dialog is up while
                // the request runs.
                viewModel.result.postValue(Resource.LOADING);
                ArticlesInteractor interactor = ArticlesInteractor.DefaultHolder.instance;
                // The values are copied into locals so the deferred call captures plain strings
                // rather than the form.
                String firstName = input.firstName;
                String lastName = input.lastName;
                String email = input.email;
                String note = input.note;
                // defer postpones the interactor call until subscription, so the call itself runs
                // on the IO scheduler; a successful resource is posted back to result.
                Single.defer(() -> interactor.shareArticle(articleId2, note, email, firstName, lastName)).subscribeOn(Schedulers.io())
                        .doOnSuccess(viewModel.result::postValue).subscribe();
            }
        });
        viewModel.result.observe(this, resource -> {
            // A null resource is ignored.
            if (resource == null) {
                return;
            }
            // Progress visibility follows the loading flag of the latest resource.
            this.progressHelper.setVisible(resource.loading);
            // hasId is checked first, so a resource with an id never reaches the success branch,
            // even when it is loaded.
            if (resource.hasId()) {
                // A warning gets the login prompt instead of the generic message dialog.
                if (resource.type == Resource.TYPE_WARNING) {
                    ConfirmDialog.showLoginPrompt(this, resource.getErrorMessage());
                } else {
                    ConfirmDialog.showMessageIfValid(this, resource);
                }
            } else if (resource.isLoaded()) {
                // The resource's message, when present, replaces the default share-success text.
                showSuccessDialog(context, resource.getErrorMessage() != null ? resource.getErrorMessage() : getResources().getString(R.string.article_share_success));
            }
        });
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_share, container, false);
    }

    @Nullable
    public final String validateEmail(@NonNull CharSequence value) {
        if (PatternsCompat.EMAIL_ADDRESS.matcher(ViewUtils.toStringOrEmpty(value)).matches()) {
            return null;
        }
        return getString(R.string.conf_reg_invalid_email);
    }

    public final void showSuccessDialog(@NonNull Context context, @Nullable String message) {
        // Any earlier dialog is dismissed first, so only one stays on screen.
        Dialog dialog2 = this.dialog;
        if (dialog2 != null) {
            dialog2.dismiss();
        }
        // The callback only dismisses the dialog, so a button press or a cancel both end in the
        // dismiss listener below.
        this.dialog = new ConfirmDialog(context, message, (byte) 1, new Callback() {
            @Override
            public void handle(ConfirmDialog confirmDialog, byte b) {
                confirmDialog.dismiss();
            }
        });
        this.dialog.setCancelable(true);
        // Leaving the screen is tied to dismissal, so the user goes back only after closing the
        // success message.
        this.dialog.setOnDismissListener(dialogInterface -> RouterViewModel.forFragment(this).handleBack());
        this.dialog.show();
    }
}
