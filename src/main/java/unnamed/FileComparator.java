package unnamed;

import java.io.File;
import java.util.Comparator;

/** Orders files newest first by last-modified time. */
public class FileComparator implements Comparator<File> {
    public static final FileComparator INSTANCE = new FileComparator();

    @Override
    public int compare(File a, File b) {
        return Long.compare(b.lastModified(), a.lastModified());
    }
}
