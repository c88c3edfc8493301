package unnamed;

/** A downloaded video file and its frame size. */
public class SavedVideo {
    public String name, path;
    public int height, width;

    public SavedVideo(String name, String path, int height, int width) {
        this.name = name;
        this.path = path;
        this.height = height;
        this.width = width;
    }
}
