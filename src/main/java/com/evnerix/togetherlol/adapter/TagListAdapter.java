/*
 * Lists tag categories, each row holding a title, a max-pick note and a grid of tags whose inner
 * TagAdapter is picked by the sex stored in the "tt" preferences. Taps in a row's grid reach
 * OnTagSelectListener as the row position, the tag index within it and the checked state.
 * updateItem lets the owner rebind one visible row in place by calling getView on its existing
 * view.
 */
package com.evnerix.togetherlol.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.bean.LableBean;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.interf.AdapterClickListener3;
import com.evnerix.togetherlol.view.AllGridView;

import java.util.List;

public class TagListAdapter extends BaseAdapter {

	private List<LableBean.InfoBean.SystemTagListBean> tagList;

	private Context context;
	/**
	 * Read once in the constructor, -1 when absent; 0 picks the women's tag list and 1 the men's.
	 */
	private int sex;
	// 标签的最多可选择量;
	private int maxSelect = 5;
	private String tag = "LableListViewAdapter";
	private final SharedPreferences prefs;
	private OnTagSelectListener listener;

	public TagListAdapter(Context context,
						  List<LableBean.InfoBean.SystemTagListBean> tagList,
						  OnTagSelectListener listener) {
		this.context = context;
		this.tagList = tagList;
		this.listener = listener;
		// 获取存储好的用户的性别;
		prefs = context.getSharedPreferences("tt", context.MODE_PRIVATE);
		sex = prefs.getInt(AppConstants.KEY_SEX, -1);
		Log.i(tag, "LableListViewAdapter: sex: " + sex);
	}

	@Override
	public int getCount() {
		return tagList.size();
	}

	@Override
	public Object getItem(int position) {
		return tagList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		TagViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.lable_listview_item_layout, parent, false);
			// 创建一个View，并且将其HodlerView的各个属性先全部放到Holder中
			holder = new TagViewHolder(convertView);
			// 将View和它的Holder绑定在一起;
			convertView.setTag(holder);
		} else {
			holder = (TagViewHolder) convertView.getTag();
		}

		// 设置适配器
		if (sex == 0) {
			// Each bind builds a fresh TagAdapter; for any other sex none is built, so a new
			// holder keeps a null adapter and an empty grid, while a recycled holder keeps its
			// previous adapter.
			holder.tagAdapter = new TagAdapter(context, tagList.get(position).getWomanTagList());
		} else if (sex == 1) {
			holder.tagAdapter = new TagAdapter(context, tagList.get(position).getManTagList());
		}

		if (holder.tagAdapter != null) {
			holder.gridView.setAdapter(holder.tagAdapter);
			// position is the outer category row and i the tag index inside its grid, so the
			// listener can tell which category a tap came from.
			holder.tagAdapter.setListener(new AdapterClickListener3() {
				@Override
				public void adapterOnclick3(BaseAdapter adapter, View view, int i, boolean isChecked) {
					Log.i(tag, "adapterOnclick: position: " + position);
					Log.i(tag, "adapterOnclick: i: " + i);
					listener.onTagSelect(position, i, isChecked);
				}
			});
		}

		// 设置标签的分类名字
		holder.titleView.setText(tagList.get(position).getName());
		Log.i(tag, "getView: mingzi: " +tagList.get(position).getName());

		// 设置标签的最多可选个数;
		if (tagList.get(position).getMaxNum() == 0) {
			holder.maxNumView.setText("（不会在APP内显示）");
		} else {
			holder.maxNumView.setText("（最多选" + tagList.get(position).getMaxNum() + "）");
		}

		return convertView;
	}

	public void updateItem(int position, ListView listView) {

		int firstPos = listView.getFirstVisiblePosition();
		int lastPos = listView.getLastVisiblePosition();
		Log.i(tag, "updateItem: firstVisiblePosition: " + firstPos);
		Log.i(tag, "updateItem: lastVisiblePosition: " + lastPos);
		Log.i(tag, "updateItem: position: " + position);
		Log.i(tag, "updateItem: position - firstVisiblePosition: " + (position - firstPos));

		// Rows off screen have no child view and are skipped; they rebind normally when scrolled
		// back.
		if (position < firstPos || position > lastPos) {
			return;
		}
		// Child indexes count from the first visible row, e.g. first visible 4 and position 6 give
		// child 2.
		View view = listView.getChildAt(position - firstPos);
		TagViewHolder viewHolder = (TagViewHolder) view.getTag();
		if (viewHolder != null) {
			Log.i(tag, "updateItem: viewHolder: " +viewHolder.toString());
			// Rebinding the existing view refreshes its title and note and replaces its grid
			// adapter.
			getView(position, view, listView);
		}
	}

	public class TagViewHolder {

		private TagAdapter tagAdapter;

		private TextView titleView;
		private TextView maxNumView;
		private AllGridView gridView;

		public TagViewHolder(View convertView) {
			titleView = (TextView) convertView.findViewById(R.id.lable_category);
			maxNumView = (TextView) convertView.findViewById(R.id.lable_max_num);
			gridView = (AllGridView) convertView.findViewById(R.id.lable_gridview);
		}
	}

	public interface OnTagSelectListener {
		void onTagSelect(int position, int index, boolean isChecked);
	}

}
