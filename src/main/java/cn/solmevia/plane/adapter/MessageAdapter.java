/*
 * Shows each message's title, content and creation time, reusing row views through a view holder
 * kept in the row's tag.
 */
package cn.solmevia.plane.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.solmevia.plane.R;
import cn.solmevia.plane.bean.Message;

import java.util.LinkedList;

/**
 * 消息中心的消息列表: title, content and time of each message.
 */
public class MessageAdapter extends MyBaseAdapter {

    /**
     * Takes the message list as given; getCount and getItem read the same list, so changes to it
     * show after the adapter is notified.
     */
    public MessageAdapter(LinkedList<Message> datas, Context context) {
        super(datas, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            // Only new rows are inflated and get a holder; recycled rows reuse theirs.
            convertView = mInflater.inflate(R.layout.item_message, parent, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        Message message = (Message) mDatas.get(position);
        mHolder.tv_title.setText(message.getTitle());
        mHolder.tv_content.setText(message.getContent());
        // The creation time is shown as the text getCreatedAt returns, with no formatting.
        mHolder.tv_time.setText(message.getCreatedAt());
        return convertView;
    }

    private static class ViewHolder {
        TextView tv_title;
        TextView tv_content;
        TextView tv_time;

        public ViewHolder(View view) {
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
        }
    }
}
