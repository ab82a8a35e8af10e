/*
 * Shares everything with EquipNewestProductFragment except setType and setShowToast, which here
 * assign their own type number and showToast text to the inherited fields.
 */
package cn.solmevia.plane.fragment;

/**
 * 航空装备-航材 (type 3)
 */
public class EquipMaterialFragment extends EquipNewestProductFragment {

    /**
     * The objs argument is not stored.
     */
    public static EquipMaterialFragment newInstance(Object objs) {
        return new EquipMaterialFragment();
    }

    @Override
    protected void setShowToast() {
        showToast = "暂无航材";
    }

    @Override
    protected void setType() {
        type = 3;
    }
}
