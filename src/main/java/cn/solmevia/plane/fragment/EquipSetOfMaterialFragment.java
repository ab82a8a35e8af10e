/*
 * Identical to EquipNewestProductFragment in layout, list view and adapter; only the overridden
 * setType and setShowToast change the inherited type field and showToast text.
 */
package cn.solmevia.plane.fragment;

/**
 * 航空装备-套材 (type 4)
 */
public class EquipSetOfMaterialFragment extends EquipNewestProductFragment {

    /**
     * The objs argument is not stored.
     */
    public static EquipSetOfMaterialFragment newInstance(Object objs) {
        return new EquipSetOfMaterialFragment();
    }

    @Override
    protected void setShowToast() {
        showToast = "暂无套材";
    }

    @Override
    protected void setType() {
        type = 4;
    }
}
