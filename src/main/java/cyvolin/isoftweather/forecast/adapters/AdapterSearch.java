/*
 * Shows search results in a ListView, one row per address with its formatted text. Rows are
 * recycled by keeping a ViewHolder in each view's tag. Tapping a row reports that row's position
 * to the ItemClickListener with a false flag, and the caller resolves the address from its own
 * list.
 */
package cyvolin.isoftweather.forecast.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cyvolin.isoftweather.forecast.models.Location.Address;
import cyvolin.isoftweather.forecast.weather.ItemClickListener;

import java.util.ArrayList;

import vintageappstudio.ajkamausamkijankari.R;

public class AdapterSearch extends BaseAdapter {

    private Context context;
    private ArrayList<Address> arrAddress;
    private ItemClickListener itemClickListener;

    public AdapterSearch(Context context, ArrayList<Address> arrAddress, ItemClickListener itemClickListener) {
        this.context = context;
        this.arrAddress = arrAddress;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        return arrAddress.size();
    }

    @Override
    public Object getItem(int position) {
        return arrAddress.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just its position, so ids are not stable across list changes.
        return position;
    }

    public class ViewHolder {
        TextView tvAddress;
        LinearLayout llItemSearch;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        // Only a new view is inflated and looked up; a recycled view reuses the holder stored in
        // its tag, so findViewById runs once per view.
        if (view == null) {
            holder = new AdapterSearch.ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent means the layout_ attributes on the row's root element
            // are not applied, which is the warning the suppression silences.
            view = inflater.inflate(R.layout.item_search_location, null);

            holder.tvAddress = view.findViewById(R.id.tv_info_location_search);
            holder.llItemSearch = view.findViewById(R.id.ll_item_search);

            view.setTag(holder);
        } else {
            holder = (AdapterSearch.ViewHolder) view.getTag();
        }

        holder.tvAddress.setText(arrAddress.get(position).getFormatted_address());
        // The listener is replaced on every bind, so a recycled row reports its current position
        // rather than the one it was first built for.
        holder.llItemSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onClick(view, position, false);
            }
        });

        return view;
    }

}
