/*
 * Adapts a shared ChatEntity list to a ListView in reverse order, so the last element shows first;
 * with three entries, position 0 shows index 2. Each row is one TextView with the sender name
 * coloured, followed by ": " and the text for ordinary lines, or by a space for type 1 notices.
 * The list is held by reference, so callers add to it and then notify the adapter.
 */
package com.nornelor.nailstar.module.live.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nornelor.nailstar.R;
import com.nornelor.nailstar.module.live.model.entity.ChatEntity;

import java.util.ArrayList;

/**
 * Chat lines of a live room, newest first: type 0 is a chat line ("name: text"), type 1 a notice
 * such as a member entering.
 */
public class ChatMsgListAdapter extends BaseAdapter {

    private Context context;
    private ListView listView;
    private ArrayList<ChatEntity> listMessage;

    public ChatMsgListAdapter(Context context, ListView listView, ArrayList<ChatEntity> listMessage) {
        this.context = context;
        this.listView = listView;
        this.listMessage = listMessage;
    }

    @Override
    public int getCount() {
        return listMessage.size();
    }

    @Override
    public Object getItem(int position) {
        // Reverses the index: the entry added last appears at the top.
        return listMessage.get(listMessage.size() - 1 - position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled; only the text is rewritten each time.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.lv_item_live_chat_msg, parent, false);
        }
        TextView tvChatMsg = (TextView) convertView.findViewById(R.id.tvChatMsg);
        ChatEntity entity = (ChatEntity) getItem(position);
        // A null sender becomes empty, so the colour span below covers zero characters.
        String name = entity.getSenderName() == null ? "" : entity.getSenderName();
        String text = entity.getType() == 1 ? name + " " + entity.getContext() : name + ": " + entity.getContext();
        SpannableString spannable = new SpannableString(text);
        // The span runs from 0 to name.length(), so a three-letter name colours characters 0 to 2
        // and leaves the rest of the line in the default colour.
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#FFD27B")), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvChatMsg.setText(spannable);
        return convertView;
    }
}
