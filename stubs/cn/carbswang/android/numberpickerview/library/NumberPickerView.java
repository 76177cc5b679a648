// Stand-in for the number-picker library's NumberPickerView: the app names it only as a parameter type
// (PickerView's selection listener), so it is a plain view.
package cn.carbswang.android.numberpickerview.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NumberPickerView extends View {

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
