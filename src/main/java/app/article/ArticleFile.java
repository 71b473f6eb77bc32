/*
 * Holds a File together with a name and a path string, each fixed once in the constructor.
 */
package app.article;

import java.io.File;

public class ArticleFile {
    public final File file;
    public final String name;
    public final String path;

    public ArticleFile(File file, String name, String path) {
        this.file = file;
        this.name = name;
        this.path = path;
    }
}
