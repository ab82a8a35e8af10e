/*
 * Holds a reply's author name, body and image, plus the request's ExtraBean, behind plain getters
 * and setters.
 */
package cn.solmevia.plane.bean;

/**
 * 回复评论的结果，id是被回复评论的id
 */
public class ChildReply {
    private int id;
    private String userName;
    private String body;
    private String img;
    /**
     * Holds the result code and info of the reply request.
     */
    private ExtraBean extraBean;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public ExtraBean getExtraBean() {
        return extraBean;
    }

    public void setExtraBean(ExtraBean extraBean) {
        this.extraBean = extraBean;
    }
}
