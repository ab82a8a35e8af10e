/*
 * Shows the user's submitted forms as a list, one row per MyForm, reusing rows through a holder
 * cached in each view's tag. Type 0 marks a buy-a-plane form, and any other type marks a
 * learn-to-fly form. The type chooses the field labels and the badge text, while the four values
 * are filled the same way for both.
 */
package cn.solmevia.plane.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.solmevia.plane.R;
import cn.solmevia.plane.bean.MyForm;

import java.util.List;

public class AdapterForm extends MyBaseAdapter {

    public AdapterForm(List<? extends Object> datas, Context mContext) {
        super(datas, mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // Inflate and look up views only when no row is offered for reuse; otherwise the tag
        // already holds this row's holder.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_form, parent, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        MyForm form = (MyForm) mDatas.get(position);
        mHolder.tv_name.setText(form.getName());
        // Both branches set all four labels, because a recycled row may still show the other
        // form's labels. Type 0 gives aircraft model, model type, lowest price and highest price.
        // Type 1, or any non-zero value, gives study type, study model, start date and end date.
        // So start and end hold prices for buying and dates for learning.
        if (form.getType() == 0) {
            mHolder.tv_model_label.setText("购买机型");
            mHolder.tv_type_label.setText("购买型号");
            mHolder.tv_start_label.setText("最低价格");
            mHolder.tv_end_label.setText("最高价格");
        }else{
            mHolder.tv_type_label.setText("学习类型");
            mHolder.tv_model_label.setText("学习机型");
            mHolder.tv_start_label.setText("起始日期");
            mHolder.tv_end_label.setText("结束日期");
        }
        mHolder.tv_model.setText(form.getModel());
        mHolder.tv_type_name.setText(form.getTypeName());
        mHolder.tv_start.setText(form.getStart());
        mHolder.tv_end.setText(form.getEnd());
        // The same zero test picks the badge text: "买飞机" (buy a plane) for 0, "学飞行" (learn to fly)
        // otherwise.
        mHolder.tv_type.setText(form.getType() == 0?"买飞机":"学飞行");

        return convertView;
    }

    /**
     * Caches the ten text views of one row. Each label view sits beside the value view it names,
     * and the labels change with the form type.
     */
    private static class ViewHolder {
        TextView tv_name;
        TextView tv_model_label;
        TextView tv_model;//机型
        TextView tv_type_label;
        TextView tv_type_name;//型号
        TextView tv_start_label;
        TextView tv_start;
        TextView tv_end_label;
        TextView tv_end;
        TextView tv_type;//买飞机 或者 学飞行

        public ViewHolder(View view) {
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_model_label = (TextView) view.findViewById(R.id.tv_model_label);
            tv_model = (TextView) view.findViewById(R.id.tv_model);
            tv_type_label = (TextView) view.findViewById(R.id.tv_type_label);
            tv_type_name = (TextView) view.findViewById(R.id.tv_type_name);
            tv_start_label = (TextView) view.findViewById(R.id.tv_start_label);
            tv_start = (TextView) view.findViewById(R.id.tv_start);
            tv_end_label = (TextView) view.findViewById(R.id.tv_end_label);
            tv_end = (TextView) view.findViewById(R.id.tv_end);
            tv_type = (TextView) view.findViewById(R.id.tv_type);
        }
    }
}
