/*
 * Bundles a list of ValleNoArticle items with the Resource for that load.
 */
package app.data.entity;

import com.elleto.grants.services.models.investment_ideas.ValleNoArticle;

import java.util.List;

public final class ValleNoResult {
    public List<ValleNoArticle> valleNo;
    public Resource result;
}
