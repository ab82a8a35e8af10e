/*
 * Keeps the inflated layout, findView binding and AdapterEquipNewest of
 * EquipNewestProductFragment, overriding only setType and setShowToast so the page differs by
 * those two fields.
 */
package cn.solmevia.plane.fragment;

/**
 * 航空装备-装备 (type 2)
 */
public class EquipFragmentEquipment extends EquipNewestProductFragment {

    /**
     * The objs argument is not stored.
     */
    public static EquipFragmentEquipment newInstance(Object objs) {
        return new EquipFragmentEquipment();
    }

    @Override
    protected void setShowToast() {
        showToast = "暂无装备";
    }

    @Override
    protected void setType() {
        type = 2;
    }
}
