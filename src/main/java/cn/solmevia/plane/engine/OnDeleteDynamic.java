package cn.solmevia.plane.engine;

/**
 * 删除动态
 */

public interface OnDeleteDynamic {
    /**
     * Implementers remove the item identified by id.
     */
    void deleteDynamic(int id);
}
