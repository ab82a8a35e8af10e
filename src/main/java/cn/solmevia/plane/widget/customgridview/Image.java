package cn.solmevia.plane.widget.customgridview;

/**
 * A picture of the nine-grid: its url and the largest cell size in pixels.
 */
public class Image {
    private String url;
    private int width;
    private int height;

    public Image(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }
}
