/*
 * Shows a list of Person entries as rows with an avatar view and a nickname. Each inflated row is
 * reused through a CityBarPersonHolder kept in its tag, and getView writes only the nickname for
 * each position.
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
import com.evnerix.togetherlol.bean.Person;

import java.util.List;

public class CityBarPersonAdapter extends BaseAdapter {
    private Context context;
    /**
     * Must be non-null, because getCount, getItem and getView read it directly.
     */
    private List<Person> persons;

    public CityBarPersonAdapter(Context context,List<Person> persons){
        this.context = context;
        this.persons = persons;
    }
    @Override
    public int getCount() {
        return persons.size();
    }

    @Override
    public Object getItem(int position) {
        return persons.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they do not stay the same when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CityBarPersonHolder holder;
        if (convertView==null){
            holder = new CityBarPersonHolder();
            // A null parent here leaves the layout_* attributes on the row root unapplied.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_citybar_item,null);
            holder.avatarView = convertView.findViewById(R.id.iv_people);
            holder.nickView = convertView.findViewById(R.id.tv_nick);

            convertView.setTag(holder);
        }else {
            // A recycled row brings its cached holder back, so the two views are not looked up
            // again.
            holder = (CityBarPersonHolder) convertView.getTag();
        }

        Person person = persons.get(position);
        holder.nickView.setText(person.getNick());
        return convertView;
    }

    class CityBarPersonHolder{
        private ImageView avatarView;
        private TextView nickView;

    }
}
