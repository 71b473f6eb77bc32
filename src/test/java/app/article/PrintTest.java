/*
 * Robolectric tests of printing from the reader. ShadowPrinting stands in for PrintManager and
 * records each job's name and adapter; assertPrinted then reads the file behind the adapter to
 * check it is a PDF containing given text. The negative button of the print choice prints the
 * article, the positive one the issue PDF. The second test checks the messages for an issue
 * without a PDF, for no connection and for a guest, and that nothing reached the print service.
 */
package app.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;

import androidx.appcompat.app.AlertDialog;

import app.interactors.AuthInteractor;
import app.ui.util.FilePrintAdapter;

import com.elleto.android.R;
import com.elleto.grants.TestSupport;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp", shadows = PrintTest.ShadowPrinting.class)
public class PrintTest {

    /** Records the jobs handed to PrintManager (Robolectric has no print service). */
    @Implements(PrintManager.class)
    public static class ShadowPrinting {
        /**
         * Parallel lists: index i in both belongs to the i-th print call. They are static, so
         * reset clears them between tests.
         */
        static final List<String> names = new ArrayList<>();
        static final List<PrintDocumentAdapter> adapters = new ArrayList<>();

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter adapter, PrintAttributes attributes) {
            names.add(name);
            adapters.add(adapter);
            return null;
        }

        @Resetter
        public static void reset() {
            names.clear();
            adapters.clear();
        }
    }

    /** Issue 3104 has no PDF. */
    @BeforeClass
    public static void issueWithoutPdf() throws Exception {
        JsonObject data = TestSupport.data();
        data.getAsJsonArray("issues").get(3).getAsJsonObject().addProperty("pdf", "");
        TestSupport.serve(data);
    }

    @Test
    public void printsTheArticleOrTheIssuePdf() throws Exception {
        TestSupport.login();
        ArticlePagerFragment reader = new Reader().open("Silver catches up");
        // The negative button prints the article itself.
        choose(reader, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(TestSupport.await(() -> ShadowPrinting.names.size() == 1));
        // Job names are the article title prefixed with "Grants - ".
        assertPrinted(0, "Grants - Silver catches up", "Silver catches up");

        // The positive button prints the whole issue's PDF, named by volume and number.
        choose(reader, DialogInterface.BUTTON_POSITIVE);
        assertTrue(TestSupport.await(() -> ShadowPrinting.names.size() == 2));
        assertPrinted(1, "Grants - Vol. 44, No. 03", "Grants, vol. 44, no. 03");
    }

    @Test
    public void noPdfOfflineAndGuestGetTheirMessages() {
        TestSupport.login();
        Reader screen = new Reader();
        screen.openYear(2026, "3104");
        ArticlePagerFragment reader = screen.open("Japan's bond market wakes up");
        // Issue 3104 was opened through openYear so this choice hits the issue without a PDF.
        choose(reader, DialogInterface.BUTTON_POSITIVE);
        assertEquals(screen.activity.getString(R.string.article_print_error_issue), Reader.dialogMessage());
        // The error dialog must be dismissed before the print button can be tapped again.
        Reader.confirm();

        // Offline, the article choice shows its message inside the page, not in a dialog, so the
        // page is searched for it.
        shadowOf(screen.activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        choose(reader, DialogInterface.BUTTON_NEGATIVE);
        String noInternet = screen.activity.getString(R.string.internet_not_available_alert_msg);
        assertTrue(TestSupport.await(() -> Reader.find(Reader.page(reader), noInternet) != null));

        AuthInteractor.Holder.INSTANCE.logout();
        // As a guest, the print button goes straight to the logged-in error without the choice
        // dialog.
        reader.requireView().findViewById(R.id.article_pager_print).performClick();
        assertEquals(screen.activity.getString(R.string.functionality_logged_in_error), Reader.dialogMessage());
        // No step of this test reached the print service.
        assertEquals(List.of(), ShadowPrinting.names);
    }

    /**
     * Taps print, waits for the choice AlertDialog, then presses the given button.
     */
    private static void choose(ArticlePagerFragment reader, int button) {
        reader.requireView().findViewById(R.id.article_pager_print).performClick();
        assertTrue(TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }

    /**
     * Reads the adapter's file as ISO-8859-1 so every byte maps to one char, then checks the PDF
     * header and that the text appears in the raw bytes.
     */
    private static void assertPrinted(int job, String name, String pdfText) throws Exception {
        assertEquals(name, ShadowPrinting.names.get(job));
        FilePrintAdapter adapter = (FilePrintAdapter) ShadowPrinting.adapters.get(job);
        String pdf = new String(Files.readAllBytes(adapter.file.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF") && pdf.contains(pdfText));
    }
}
