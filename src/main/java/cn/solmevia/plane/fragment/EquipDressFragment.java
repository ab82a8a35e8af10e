/*
 * Reuses the layout, list view and AdapterEquipNewest set up in EquipNewestProductFragment, and
 * overrides only the two hooks that assign the type field and the showToast text.
 */
package cn.solmevia.plane.fragment;

/**
 * 航空装备-服饰 (type 1)
 */
public class EquipDressFragment extends EquipNewestProductFragment {

    /**
     * The objs argument is not stored.
     */
    public static EquipDressFragment newInstance(Object objs) {
        return new EquipDressFragment();
    }

    @Override
    protected void setShowToast() {
        showToast = "暂无服饰";
    }

    @Override
    protected void setType() {
        type = 1;
    }
}
