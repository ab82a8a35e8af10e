/*
 * A notification with id, title, content and text creation time. equals and hashCode rely on id
 * alone, so a refreshed list that repeats a message keeps one copy.
 */
package cn.solmevia.plane.bean;

/**
 * 消息
 */
public class Message {
    private int id;
    private String title;
    private String content;
    private String createdAt;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * 刷新列表时按id去掉重复的项
     */
    @Override
    public boolean equals(Object o) {
        // Messages with id 3 are equal even when title or content differ.
        return o instanceof Message && ((Message) o).id == id;
    }

    @Override
    public int hashCode() {
        // Hash matches equals by being the id.
        return id;
    }
}
