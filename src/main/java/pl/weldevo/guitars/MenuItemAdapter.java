/*
 * Binds an array of MenuItem2 entries to list rows. Each row is inflated from the resource id
 * given to the constructor and shows the item's title and icon, except the row at selectedIndex,
 * which shows the selected drawable instead. Rows are recycled through a ViewHolder kept in the
 * view tag, so the two child lookups happen once per inflated row.
 */
package pl.weldevo.guitars;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bestfuzzguitar.R;

class MenuItemAdapter extends ArrayAdapter<MenuItem2> {
    private MenuItem2[] items = null;
    private int selectedIndex;
    private final Context context;
    private final int resourceId;

    public MenuItemAdapter(Context context, int textViewResourceId,
                           MenuItem2[] objects) {
        super(context, textViewResourceId, objects);
        this.resourceId = textViewResourceId;
        this.context = context;
        this.items = objects;
    }

    /**
     * Takes effect only when rows are next bound, because nothing here asks the list to redraw.
     * selectedIndex starts at 0, so the first row is marked until this is called.
     */
    public void setSelectedIndex(int ind) {
        this.selectedIndex = ind;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;

        if (row == null) {
            // The cast requires that the context passed to the constructor is an Activity.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(resourceId, parent, false);

            holder = new ViewHolder();
            holder.icon = row.findViewById(R.id.imgIcon);
            holder.label = row.findViewById(R.id.txtItem);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        MenuItem2 item = items[position];
        holder.label.setText(item.title);
        if (position == selectedIndex)
            holder.icon.setImageResource(R.drawable.selected);
        else
            holder.icon.setImageResource(item.iconId);

        return row;
    }

    static class ViewHolder {
        ImageView icon;
        TextView label;
    }
}
