/*
 * A sign-up entry with id, name, an int type, model, typeName and start and end text. id has a
 * setter but no getter, so inside this class it is read only by equals and hashCode. Deduplication
 * of refreshed lists goes by that id alone.
 */
package cn.solmevia.plane.bean;

/**
 * 我的报名，type为0是买飞机
 */
public class MyForm {
    private int id;
    private String name;
    /**
     * typeName sits beside type as display text; the class does not tie the two together.
     */
    private int type;
    private String model;
    private String typeName;
    private String start;
    private String end;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    /**
     * 刷新列表时按id去掉重复的项
     */
    @Override
    public boolean equals(Object o) {
        // Forms are equal exactly when their ids match; every other field is ignored.
        return o instanceof MyForm && ((MyForm) o).id == id;
    }

    @Override
    public int hashCode() {
        // Id as hash, consistent with equals.
        return id;
    }
}
