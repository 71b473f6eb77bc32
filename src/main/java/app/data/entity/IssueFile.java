/*
 * Pairs a File with an Issue2 object; neither field is set here.
 */
package app.data.entity;

import app.data.model.Issue2;

import java.io.File;

public class IssueFile {
    public File file;
    public Issue2 issue;
}
