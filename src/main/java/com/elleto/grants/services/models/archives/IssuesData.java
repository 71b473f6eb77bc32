/*
 * Gson holder for a list of issues and a count.
 */
package com.elleto.grants.services.models.archives;

import com.google.gson.annotations.SerializedName;
import com.elleto.grants.services.models.issues.Issue;

import java.util.ArrayList;

public class IssuesData {
    /**
     * Starts empty, so a reply without "issues" gives an empty list.
     */
    @SerializedName("issues")
    public ArrayList<Issue> issues = new ArrayList<>();
    /**
     * Boxed, so it is null rather than 0 when the key is absent.
     */
    @SerializedName("count")
    public Integer count;

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public ArrayList<Issue> getIssues() {
        return issues;
    }

    public void setIssues(ArrayList<Issue> issues) {
        this.issues = issues;
    }
}
