/*
 * Shows a fixed set of twenty team rows, each with the default icon and a name taken from
 * ContactData.teamNames by position. Rows are reused through a holder kept in the row's tag.
 * Because the count is fixed, teamNames needs at least twenty entries, or binding the higher
 * positions throws.
 */
package com.evnerix.togetherlol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.bean.ContactPersonBean;
import com.evnerix.togetherlol.util.ContactData;

import java.util.List;

/**
 * 联系人-团队列表
 */

public class ContactTeamAdapter extends BaseAdapter{

    private Context context;
    private List<ContactPersonBean> persons;

    public ContactTeamAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count is constant and does not depend on any list, so the row count never changes at
        // runtime.
        return 20;
    }

    @Override
    public Object getItem(int position) {
        // No data object backs a row, so callers of getItem always get null.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactTeamViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.contact_team_list_item, parent, false);
            holder = new ContactTeamViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ContactTeamViewHolder) convertView.getTag();
        }
        // The icon is reset on every bind, so a recycled row never keeps another image.
        holder.iconView.setImageResource(R.mipmap.default_icon);
        holder.nameText.setText(ContactData.teamNames[position]);
        return convertView;
    }

    class ContactTeamViewHolder{
        private ImageView iconView;
        private TextView nameText;
        private TextView signText;

        public ContactTeamViewHolder(View view){
            iconView = view.findViewById(R.id.contact_team_icon_iv);
            nameText = view.findViewById(R.id.contact_team_name_tv);
            signText = view.findViewById(R.id.contact_team_sign_tv);
        }
    }
}
