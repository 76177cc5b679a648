/*
 * Lists billing entries, one row per bean, showing a category name, a price and a time unit, each
 * looked up by the bean's server id. Tapping a row opens a bottom popup whose NumberPicker offers
 * that server id's price options minus the first entry. The picker writes the current choice into
 * a shared field, and the confirm button copies it into the row's price view before calling the
 * OnPriceChangeListener with that view and the row position. While the popup shows, the host
 * window is dimmed and dismissal restores it, so the context must be an Activity.
 */
package com.evnerix.togetherlol.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.bean.BillSetBean;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.interf.OnPriceChangeListener;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

public class BillSetAdapter extends BaseAdapter {

    private Context context;
    private final List<BillSetBean.InfoBean.ListBean> beans;
    private final OnPriceChangeListener listener;
    private final SharedPreferences prefs;
    private final String token;

    public BillSetAdapter(List<BillSetBean.InfoBean.ListBean> infoBeanList, Context context, OnPriceChangeListener listener) {
        this.beans = infoBeanList;
        this.context = context;
        this.listener = listener;
        prefs=context.getSharedPreferences("tt",Context.MODE_PRIVATE);
        token = prefs.getString("tt","");
        // Inflated once; it is never attached to a window, so the tapped row serves as the popup anchor.
        contentView=   LayoutInflater.from(context).inflate(R.layout.activity_billset, null);

    }
    /**
     * Shared by the most recent popup: the options array, the popup and the selected price are
     * overwritten on each row tap, so cancel and confirm act on whichever popup was built last.
     */
    private String[]priceOptions;
    private PopupWindow pricePopup;
    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        BillSetViewHolder tag = null;
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.billset_type1,viewGroup,false);
            tag = new BillSetViewHolder(view);
            view.setTag(tag);

        } else {
            tag = (BillSetViewHolder) view.getTag();
        }
        // 2 获取数据，设置数据
        BillSetBean.InfoBean.ListBean infoBean = beans.get(position);
        tag.titleView.setText(AppConstants.getCategoryName(infoBean.getServerId()));
        // The raw bean price is shown with a unit suffix; confirming in the popup later overwrites
        // this text with the chosen option.
        tag.priceView.setText(infoBean.getPrice() + "元");
        tag.perHourView.setText("(每" + AppConstants.getTimeUnit(beans.get(position).getServerId()) + ")");

        //3 设置item整体点击，设置条目点击后价格
        BillSetViewHolder finalTag = tag;
        tag.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing both fields first means each tap builds a new popup for this row's
                // server id, starting again from the middle option.
                priceOptions = null;
                pricePopup = null;
                if (pricePopup == null) {
                    int serverId = beans.get(position).getServerId();
                    pricePopup = createPricePopup(serverId, finalTag.priceView, position);
                }
                pricePopup.showAtLocation(view, Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置
                // 调暗背景窗口
                WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
                params.alpha = 0.5f;

                ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                ((Activity) context).getWindow().setAttributes(params);

                // Restores full window opacity on any dismissal, whether by cancel, confirm or a
                // touch outside the popup.
                pricePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
                        params.dimAmount=1f;
                        ((Activity) context).getWindow().setAttributes(params);
                        params.alpha = 1f;
                        ((Activity) context).getWindow().setAttributes(params);
                    }
                });

            }
        });
        return view;
    }
    private TextView cancelButton,confirmButton;

    /**
     * Cancel only dismisses, confirm copies selectedPrice into priceView and reports the position,
     * and scrolling the picker updates selectedPrice.
     */
    private PopupWindow createPricePopup(int serverId, TextView priceView, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_billset_price, null);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // A background drawable together with outside-touchable lets a touch outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        pricePicker = (NumberPicker) view.findViewById(R.id.billset_numpicker);
        confirmButton = (TextView) view.findViewById(R.id.billset_ok);
        // Blocking descendant focus keeps the picker's inner edit field from taking focus, so
        // values can only be scrolled, not typed.
        pricePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        pricePicker.setVisibility(View.VISIBLE);

        cancelButton = (TextView) view.findViewById(R.id.billset_cancle);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pricePopup != null && pricePopup.isShowing()) {
                    pricePopup.dismiss();
                }
            }
        });
        //设置选择器的样式
        String[] priceOptions1 = AppConstants.getPriceOptions(serverId);
        // Drops the first entry of the option list, so five options give a four-entry array
        // indexed 0 to 3; the source needs at least two entries for a value to remain.
        priceOptions = Arrays.copyOfRange(priceOptions1, 1, priceOptions1.length);
        Log.i("", "getChoosePricePop: varlue: " + priceOptions.length);
        // Displayed values are set before the range so the maximum never exceeds the array, and
        // the picker index then maps one-to-one onto priceOptions.
        pricePicker.setDisplayedValues(priceOptions);
        pricePicker.setMaxValue(priceOptions.length - 1);
        pricePicker.setMinValue(0);
        // Starts at the middle index: four options give 4 / 2 = 2, the third entry, and
        // selectedPrice is seeded with it so confirming without scrolling reports that value.
        pricePicker.setValue(priceOptions.length / 2);
        selectedPrice = priceOptions[priceOptions.length / 2];
        //设置分割样式
        setNumberPickerDividerColor(pricePicker);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                priceView.setText(selectedPrice + "元");
                listener.onPriceChange(priceView, position);
                if (pricePopup != null && pricePopup.isShowing()) {
                    pricePopup.dismiss();
                }
            }
        });
        pricePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                selectedPrice = priceOptions[i1];
            }
        });
        return popupWindow;
    }
    private String selectedPrice;

    /**
     * Restyles the divider by writing the picker's private fields through reflection; if a field
     * name is not found the picker is left as is, and access or resource errors are only printed.
     */
    private void setNumberPickerDividerColor(NumberPicker picker) {
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    ColorDrawable colorDrawable = new ColorDrawable(context
                            .getResources().getColor(R.color.checkboxnormal));
                    pf.set(picker, colorDrawable);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }

        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDividerHeight")) {
                pf.setAccessible(true);
                try {
                    // The value is a raw int in pixels, so the divider is one pixel tall at any
                    // screen density.
                    pf.set(picker, 1);// 线的高度
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Caches the row's four views, found once when the row layout is inflated, so a recycled row
     * skips the lookups.
     */
    public class BillSetViewHolder {
        TextView titleView, priceView, perHourView;
        RelativeLayout itemLayout;

        public BillSetViewHolder(View view) {
            titleView = view.findViewById(R.id.tv_billset_title);
            priceView = view.findViewById(R.id.tv_billset_price);
            itemLayout = view.findViewById(R.id.rl_billset_type1);
            perHourView = view.findViewById(R.id.tv_billset_perhour);
        }
    }
    private View contentView;
    private NumberPicker pricePicker;
}
