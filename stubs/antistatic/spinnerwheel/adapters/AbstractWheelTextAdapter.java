package antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for android-spinnerwheel's AbstractWheelTextAdapter: each row is the item layout with
 * the item's text put in its text view.
 */
public abstract class AbstractWheelTextAdapter {

    private final Context context;
    private final int itemResource;
    private int itemTextResource;

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResource = itemResource;
        this.itemTextResource = itemTextResource;
    }

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    /**
     * No range check here. The library returns null for an index outside 0 to getItemsCount() - 1
     * and also styles the text.
     */
    public View getItem(int index, View cachedView, ViewGroup parent) {
        View view = cachedView != null ? cachedView : LayoutInflater.from(context).inflate(itemResource, parent, false);
        TextView text = (TextView) (itemTextResource == 0 ? view : view.findViewById(itemTextResource));
        text.setText(getItemText(index));
        return view;
    }
}
