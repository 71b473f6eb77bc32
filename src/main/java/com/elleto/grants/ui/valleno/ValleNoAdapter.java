/*
 * Lists articles as cards. Each card shows a styled "company, separator, ticker" line, the article
 * title and the issue date. The date is parsed from an MM/dd/yyyy string in UTC and reformatted,
 * and the raw string is shown if it cannot be parsed. Tapping a card passes the article to a
 * listener that is required at construction. formCompanyString and getForegroundAccentColor are
 * static helpers.
 */
package com.elleto.grants.ui.valleno;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ViewUtils;

import com.elleto.android.R;
import com.elleto.grants.services.models.investment_ideas.ValleNoArticle;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public final class ValleNoAdapter extends RecyclerView.Adapter<ValleNoAdapter.ViewHolder> {

    /**
     * Required and called without a null check.
     */
    @NonNull
    public OnInvestmentIdeaClickListener onInvestmentIdeaClickListener;

    /**
     * setValleNoArticles replaces this with the caller's list itself.
     */
    public List<ValleNoArticle> articles = new ArrayList<>();

    public ValleNoAdapter(@NonNull OnInvestmentIdeaClickListener onInvestmentIdeaClickListener) {
        this.onInvestmentIdeaClickListener = onInvestmentIdeaClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.investment_ideas_item, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Context context = holder.itemView.getContext();
        final ValleNoArticle valleNoArticle = articles.get(position);

        // The SPANNABLE buffer keeps the colour and bold spans built by formCompanyString.
        holder.companyName.setText(
                formCompanyString(context, valleNoArticle.getCompany(),
                        valleNoArticle.getTickersymbol()),
                TextView.BufferType.SPANNABLE);
        holder.articleTitle.setText(valleNoArticle.getArticleTitle());

        try {
            final SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            // Parsing in UTC makes the date resolve to midnight UTC rather than midnight in the
            // device's time zone.
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            final String dateLabel = ViewUtils.formatDate(sdf.parse(valleNoArticle.getIssueDate()).getTime());
            holder.date.setText(dateLabel);
        } catch (ParseException e) {
            holder.date.setText(valleNoArticle.getIssueDate());
        }

        holder.itemView.setOnClickListener(v -> {
            onInvestmentIdeaClickListener.onInvestmentIdeaClick(valleNoArticle);
        });
        holder.itemView.setTag(R.id.key_shadow_direction, 15);
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    public void setValleNoArticles(@NonNull List<ValleNoArticle> articles) {
        this.articles = articles;
        notifyDataSetChanged();
    }

    public interface OnInvestmentIdeaClickListener {
        void onInvestmentIdeaClick(ValleNoArticle valleNoArticle);
    }

    @NonNull
    public static SpannableStringBuilder formCompanyString(
            @NonNull Context context,
            @NonNull String company,
            @NonNull String tickerSymbol) {
        final SpannableStringBuilder spannable = new SpannableStringBuilder();

        // Example: company "Acme" and ticker "ACM" give "Acme", a space, the separator string, a
        // space, then "ACM".
        final String separatedCompany = company + " " +
                context.getString(R.string.investment_ideas_separator) + " ";

        final SpannableString separator = new SpannableString(separatedCompany);
        // Everything up to and including the trailing space uses the ebony_clay colour.
        separator.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.ebony_clay)), 0,
                separatedCompany.length(), 0);
        spannable.append(separator);

        final SpannableString ticker = new SpannableString(tickerSymbol);
        // Only the ticker is drawn in the theme accent colour and in bold.
        ticker.setSpan(new ForegroundColorSpan(getForegroundAccentColor(context)), 0, tickerSymbol.length(), 0);
        ticker.setSpan(new StyleSpan(Typeface.BOLD), 0, tickerSymbol.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.append(ticker);

        return spannable;
    }

    @ColorInt
    public static int getForegroundAccentColor(@NonNull Context context) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        // The boolean result is ignored, so a theme without colorForegroundAccent returns whatever
        // data the new TypedValue holds. The code also assumes the attribute resolves to a plain
        // colour value.
        theme.resolveAttribute(R.attr.colorForegroundAccent, typedValue, true);
        return typedValue.data;
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView companyName;
        public final TextView date;
        public final TextView articleTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            companyName = itemView.findViewById(R.id.investment_ideas_item_company_name);
            date = itemView.findViewById(R.id.investment_ideas_item_date);
            articleTitle = itemView.findViewById(R.id.investment_ideas_item_article_title);
        }
    }
}
