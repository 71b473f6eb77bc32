/*
 * Pairs a File with an Article2 object; neither field is set here.
 */
package app.data.entity;

import app.data.model.Article2;

import java.io.File;

public class ArticleDownload {
    public File file;
    public Article2 article;
}
