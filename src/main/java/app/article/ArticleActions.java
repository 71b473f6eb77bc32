/*
 * Handles the article toolbar buttons of an ArticlePagerFragment for the article last bound
 * through bindBookmark. Its id is kept in articleId, where Long.MIN_VALUE means no article.
 * Bookmark, print and the two route buttons do nothing until an article is bound. All three show
 * the login error when ViewUtils.isLoggedIn is false. Print requests go through ArticlesViewModel,
 * which later publishes a TakeOnce file that printArticle hands to the system print service.
 * bindArrows enables four views from an ArticlePage's flag bits.
 */
package app.article;

import android.app.Activity;
import android.content.DialogInterface;
import android.print.PrintManager;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import app.data.entity.ArticleSummary;
import app.data.entity.Resource;
import app.interactors.ArticlesInteractor;
import app.interactors.IssuesInteractor;
import app.router.Route;
import app.router.Router;
import app.router.RouterViewModel;
import app.ui.common.ConfirmDialog;
import app.ui.util.FilePrintAdapter;
import app.util.ViewUtils;

import com.elleto.android.R;
import com.elleto.grants.data.util.TakeOnce;
import com.elleto.grants.ui.AppRoutes;

import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

/**
 * The behavior for actions displayed in the view.
 */
public class ArticleActions {
    /**
     * Favorite state of the bound article, set only by bindBookmark; onBookmarkClick sends its
     * negation.
     */
    public boolean bookmarked;
    /**
     * Stays Long.MIN_VALUE until bindBookmark sees a summary, and goes back to it when
     * bindBookmark gets null; every handler that checks the id stops on that value.
     */
    public long articleId;
    public final ArticlePagerFragment fragment;
    public final ArticlesViewModel viewModel;
    public final RouterViewModel router;

    public ArticleActions(ArticlePagerFragment articlePagerFragment, ArticlesViewModel articlesViewModel, RouterViewModel routerViewModel) {
        this.articleId = Long.MIN_VALUE;
        this.fragment = articlePagerFragment;
        this.viewModel = articlesViewModel;
        this.router = routerViewModel;
    }

    public void printArticle(TakeOnce<ArticleFile> takeOnce) {
        // Without a host activity there is no context from which to reach the print service, so
        // nothing is printed.
        Activity hostActivity = this.fragment.getActivity();
        if (hostActivity == null) {
            return;
        }
        // The article file is taken out of its TakeOnce holder; a null holder or a null from
        // take() ends the method here.
        ArticleFile taken = takeOnce != null ? takeOnce.take() : null;
        if (taken == null) {
            return;
        }
        File file = taken.file;
        String path = taken.path;
        String name = taken.name;
        // Printing starts only when the file exists as a regular file; otherwise the request is
        // dropped without any message.
        if (file.isFile()) {
            FilePrintAdapter adapter = new FilePrintAdapter(file, name);
            // "print" is the name of the system print service; a null manager also skips printing.
            PrintManager printManager = (PrintManager) hostActivity.getSystemService("print");
            if (printManager != null) {
                // path is passed as the print job name, with no print attributes.
                printManager.print(path, adapter, null);
            }
        }
    }

    public void onBookmarkClick(View view) {
        long currentId = this.articleId;
        if (currentId != Long.MIN_VALUE) {
            // The new state is computed before the login check and captured by the request below,
            // so a later rebind does not change the value sent.
            boolean newBookmarked = !this.bookmarked;
            if (!ViewUtils.isLoggedIn()) {
                ConfirmDialog.showLoggedInError(this.fragment);
            } else {
                ArticlesViewModel articlesViewModel = this.viewModel;
                // Only groups extending BaseArticleGroup send a favorite request; other groups
                // ignore the click.
                if (articlesViewModel.group instanceof BaseArticleGroup) {
                    // printStatus carries the favorite request: LOADING now, then the Resource
                    // that setFavorite emits, posted from the io thread.
                    articlesViewModel.printStatus.postValue(Resource.LOADING);
                    ArticlesInteractor articlesInteractor = ArticlesInteractor.DefaultHolder.instance;
                    // defer delays the setFavorite call until subscription, so the interactor's
                    // own work also runs on the io scheduler.
                    Single.defer(() -> articlesInteractor.setFavorite(currentId, newBookmarked))
                            .subscribeOn(Schedulers.io())
                            .doOnSuccess(articlesViewModel.printStatus::postValue)
                            .subscribe();
                }
            }
        }
    }

    public void onPrintClick(View view) {
        long currentId = this.articleId;
        if (currentId != Long.MIN_VALUE) {
            if (!ViewUtils.isLoggedIn()) {
                ConfirmDialog.showLoggedInError(this.fragment);
                return;
            }
            FragmentActivity hostActivity = this.fragment.getActivity();
            if (hostActivity != null) {
                // Only an IssueReel group offers the choice between issue and article; any other
                // group goes straight to the single-article download in ArticlesViewModel.setSeen.
                ArticleGroup articleGroup = (ArticleGroup) ViewUtils.getArgument(this.fragment, "articleGroup");
                if (!(articleGroup instanceof ArticleGroup.IssueReel)) {
                    this.viewModel.setSeen(currentId);
                    return;
                }
                long issueId = ((ArticleGroup.IssueReel) articleGroup).issueId;
                // The dialog has three buttons: neutral closes it through the shared
                // DismissListener, positive prints the issue, and negative prints just this
                // article.
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(hostActivity, R.style.PrintDialogTheme);
                dialogBuilder.setTitle(R.string.article_print_dialog_title);
                dialogBuilder.setMessage(R.string.article_print_dialog_message);
                DismissListener dismissListener = DismissListener.INSTANCE;
                dialogBuilder.setNeutralButton(R.string.article_print_dialog_button_cancel, dismissListener);
                // Prints the whole issue that the article belongs to.
                DialogInterface.OnClickListener issueListener = (dialogInterface, which) -> {
                    ArticlesViewModel articlesViewModel = this.viewModel;
                    if (articlesViewModel.group instanceof BaseArticleGroup) {
                        // When offline, a no-internet status is posted and no download starts;
                        // every outcome is reported through viewModel.status, and a ready file
                        // through printPdf.
                        if (!ViewUtils.isOnline()) {
                            articlesViewModel.status.postValue(Resource.noInternet());
                        } else {
                            articlesViewModel.status.postValue(Resource.LOADING);
                            IssuesInteractor issuesInteractor = IssuesInteractor.DatabaseHolder.instance;
                            // A null from createDownloadRequest completes the Maybe empty, which shows the
                            // issue error message. A value is turned into a print job and
                            // published.
                            Maybe.fromCallable(() -> issuesInteractor.createDownloadRequest(issueId))
                                    .subscribeOn(Schedulers.io())
                                    .map(ArticlesViewModel::toPrintJob)
                                    .doOnSuccess(file -> articlesViewModel.onPdfReady(file))
                                    .doOnComplete(() -> articlesViewModel.postIssueError())
                                    .doOnError(error -> articlesViewModel.onPdfError(error))
                                    .subscribe();
                        }
                    }
                };
                dialogBuilder.setPositiveButton(R.string.article_print_dialog_button_issue, issueListener);
                // Takes the same path as a non-issue group: ArticlesViewModel.setSeen fetches the
                // article file and publishes it for printing.
                DialogInterface.OnClickListener articleListener = (dialogInterface, which) -> this.viewModel.setSeen(currentId);
                dialogBuilder.setNegativeButton(R.string.article_print_dialog_button_article, articleListener);
                dialogBuilder.create().show();
            }
        }
    }

    public void onTextSizeClick(View view) {
        TextSizeToolbar textSizeToolbar = this.fragment.readingController;
        // Toggles the reading controller's toolbar, hiding it when visible and showing it
        // otherwise, with true passed as the second argument on every call.
        textSizeToolbar.setToolbarVisible(!textSizeToolbar.visible, true);
    }

    /**
     * Bound to the toolbar's notes button: opens EditNotesFragment for the article.
     */
    public void onPreviousClick(View view) {
        long currentId = this.articleId;
        if (currentId != Long.MIN_VALUE) {
            if (!ViewUtils.isLoggedIn()) {
                ConfirmDialog.showLoggedInError(this.fragment);
                return;
            }
            // The fragment's sectionTag argument goes into the route together with the current id;
            // when the router holds no navigator, nothing is pushed.
            String stringArgument = ViewUtils.getStringArgument(this.fragment, "sectionTag");
            RouterViewModel routerViewModel = this.router;
            // Builds the article detail route.
            Route route = AppRoutes.articleDetailRoute(currentId, stringArgument);
            Router navigator = routerViewModel.router;
            if (navigator != null) {
                navigator.push(route);
            }
        }
    }

    /**
     * Bound to the toolbar's share button: opens ShareFragment for the article.
     */
    public void onNextClick(View view) {
        long currentId = this.articleId;
        if (currentId != Long.MIN_VALUE) {
            if (!ViewUtils.isLoggedIn()) {
                ConfirmDialog.showLoggedInError(this.fragment);
                return;
            }
            String stringArgument = ViewUtils.getStringArgument(this.fragment, "sectionTag");
            RouterViewModel routerViewModel = this.router;
            // Same steps as onPreviousClick, but with the article focus route.
            Route route = AppRoutes.articleFocusRoute(currentId, stringArgument);
            Router navigator = routerViewModel.router;
            if (navigator != null) {
                navigator.push(route);
            }
        }
    }

    public void bindBookmark(ImageView imageView, ArticleSummary articleSummary) {
        // A null summary clears both the id and the bookmark flag, which disables the id-guarded
        // handlers until another article is bound.
        this.articleId = articleSummary != null ? articleSummary.articleId : Long.MIN_VALUE;
        this.bookmarked = articleSummary != null && articleSummary.favorite != 0;
        // The icon is filled when favorite is non-zero.
        imageView.setImageResource(this.bookmarked ? R.drawable.ic_bookmark_filled : R.drawable.ic_bookmark);
    }

    public static void bindArrows(ImageView firstView, ImageView secondView, ImageView thirdView, ImageView fourthView, ArticlePage articlePage) {
        if (articlePage == null) {
            return;
        }
        // Each view maps to one flag bit: 1, 2, 4 and 8, in argument order. For flags 5 (bits 1
        // and 4) the first and third views are enabled and the other two disabled.
        firstView.setEnabled((articlePage.flags & 1) == 1);
        secondView.setEnabled((articlePage.flags & 2) == 2);
        thirdView.setEnabled((articlePage.flags & 4) == 4);
        fourthView.setEnabled((articlePage.flags & 8) == 8);
        // Disabled views are drawn at 40 percent opacity and enabled ones fully opaque; a null
        // page leaves all four untouched.
        firstView.setAlpha(firstView.isEnabled() ? 1.0f : 0.4f);
        secondView.setAlpha(secondView.isEnabled() ? 1.0f : 0.4f);
        thirdView.setAlpha(thirdView.isEnabled() ? 1.0f : 0.4f);
        fourthView.setAlpha(fourthView.isEnabled() ? 1.0f : 0.4f);
    }
}
