package cn.solmevia.plane.engine.photoselector.model;

import java.io.Serializable;

/**
 * One picture: a local file path, or a URL when isNetWorkImg is set.
 */
public class PhotoModel implements Serializable {
    private String originalPath;
    private boolean isNetWorkImg;

    public PhotoModel(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public boolean isNetWorkImg() {
        return isNetWorkImg;
    }

    public void setNetWorkImg(boolean isNetWorkImg) {
        this.isNetWorkImg = isNetWorkImg;
    }
}
