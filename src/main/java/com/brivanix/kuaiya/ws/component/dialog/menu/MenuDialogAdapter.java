/*
 * Supplies grid cells for MenuDialog, one per tag string, with the list padded to a multiple of
 * four using "null" placeholder tags. getView reuses cells through an ItemViewHolder stored as the
 * view's tag. bind resolves each real tag to an icon and a title through MenuIcons and blanks
 * placeholders.
 */
package com.brivanix.kuaiya.ws.component.dialog.menu;

import com.brivanix.kuaiya.recorder.R;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.res.drawable.ViewIds;
import app.ui.pager.PagerItem;

import com.brivanix.kuaiya.ws.component.adapter.abslistview.DmBaseAdapter;

import java.util.ArrayList;

public class MenuDialogAdapter extends DmBaseAdapter<String> {
    public MenuDialogAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;

        if(convertView == null){
            convertView = View.inflate(getContext(), R.layout.griditem_menu_dialog,null);
            holder = new ItemViewHolder();
            holder.rootView = convertView.findViewById(ViewIds.layout_root);
            holder.iconView = (ImageView)convertView.findViewById(ViewIds.imageview_icon);
            holder.titleView = (TextView)convertView.findViewById(ViewIds.textview_title);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        // bind runs for every position, fresh or recycled, so it resets every property that a
        // previous item may have changed.
        holder.bind(position, getItem(position));

        return convertView;
    }

    @Override
    public void setData(ArrayList<String> data) {
        super.setData(data);

        // Pad the grid with placeholder items so the last row is full
        int wanted = data.size();
        // With 6 items, 4 - 6 % 4 = 2, so two placeholders make 8. With 8 items, or an empty list,
        // offset is 4, which the check below treats as needing no padding.
        int offset = 4 - wanted % 4;
        if(offset < 4){
            for(int i = 0; i < offset; i++){
                // Placeholders are appended to mList after the base setData call.
                mList.add("null");
            }
        }
    }

    public class ItemViewHolder extends PagerItem<String>{

        public View rootView;
        public ImageView iconView;
        public TextView titleView;

        protected void bind(int position, String itemData) {
            // Placeholder cells are disabled and made INVISIBLE, not GONE, so they still occupy
            // their grid slot.
            if(itemData.equals("null")){
                this.rootView.setEnabled(false);
                this.iconView.setVisibility(View.INVISIBLE);
                this.titleView.setVisibility(View.INVISIBLE);
            } else{
                // Real items reset enabled and visible explicitly, because a recycled cell may
                // last have shown a placeholder.
                this.rootView.setEnabled(true);
                this.iconView.setVisibility(View.VISIBLE);
                this.titleView.setVisibility(View.VISIBLE);
                Drawable icon = MenuIcons.getIcon(itemData);
                if(icon!= null ){
                    this.iconView.setImageDrawable(icon);
                }
                int res = MenuIcons.getTitleRes(itemData);
                // getTitleRes returns -1 only for the placeholder tag, so this check passes for
                // every real tag.
                if(res > 0){
                    this.titleView.setText(res);
                }
            }
        }
    }
}
