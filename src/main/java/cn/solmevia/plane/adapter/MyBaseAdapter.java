package cn.solmevia.plane.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the list adapters. Subclasses only write getView and cast mDatas.get(position) to their
 * item type.
 */
public abstract class MyBaseAdapter extends BaseAdapter {
    protected List<?> mDatas;
    protected Context mContext;
    protected LayoutInflater mInflater;

    public MyBaseAdapter(List<?> datas, Context context) {
        mDatas = datas;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
