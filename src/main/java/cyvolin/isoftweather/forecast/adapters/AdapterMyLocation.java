/*
 * Lists saved addresses in a RecyclerView, one row per address with its formatted text and a
 * delete icon shown or hidden by isDelete. Tapping a row reports its position to the
 * ItemClickListener. Tapping the delete icon opens a confirmation dialog; confirming removes the
 * address from this list and from Preference storage at the same index, refreshes the affected
 * rows and then calls the DeleteListener. The adapter keeps the caller's list reference rather
 * than a copy, so removals here change the caller's list too.
 */
package cyvolin.isoftweather.forecast.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cyvolin.isoftweather.forecast.database.Preference;
import cyvolin.isoftweather.forecast.models.Location.Address;
import cyvolin.isoftweather.forecast.weather.ItemClickListener;

import java.util.ArrayList;

import vintageappstudio.ajkamausamkijankari.R;

public class AdapterMyLocation extends RecyclerView.Adapter<AdapterMyLocation.ViewHolder> {

    private ArrayList<Address> arrAddress = new ArrayList<>();
    private Context context;
    /**
     * Decides in onBindViewHolder whether each row shows its delete icon; removeItem sets it to
     * true, so rows rebound after a deletion keep their icons visible.
     */
    private boolean isDelete;
    private ItemClickListener itemClickListener;
    private DeleteListener deleteListener;

    public AdapterMyLocation(Context context, ArrayList<Address> arrAddress, boolean isDelete, ItemClickListener itemClickListener, DeleteListener deleteListener) {
        this.context = context;
        this.arrAddress = arrAddress;
        this.isDelete = isDelete;
        this.itemClickListener = itemClickListener;
        this.deleteListener = deleteListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_location, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Each row shows only the formatted address of the entry at its position.
        holder.tvInfoLocation.setText(arrAddress.get(position).getFormatted_address());

        if (isDelete) {
            holder.ivDelete.setVisibility(View.VISIBLE);
        } else {
            holder.ivDelete.setVisibility(View.GONE);
        }

        // The click handlers capture the position from bind time, so they only stay correct while
        // rows are rebound after the list changes, which removeItem ensures.
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(position);
            }
        });

        holder.llMyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onClick(view, position, false);
            }
        });

    }

    private void showDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.dialog_delete_address);
        builder.setMessage(R.string.dialog_msg_delete_address);
        builder.setPositiveButton(R.string.dialog_button_delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                removeItem(position);
            }
        });
        // The cancel button does nothing of its own; the dialog button closes the dialog and the
        // list is left unchanged.
        builder.setNegativeButton(R.string.dialog_button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.show();
    }

    /**
     * Removes one address after confirmation. The same index is passed to
     * Preference.removeDataBase, so the stored addresses must be in the same order as this list or
     * a different entry would be deleted.
     */
    private void removeItem(int position) {
        isDelete = true;
        arrAddress.remove(position);
        Preference.removeDataBase(context, position);
        notifyItemRemoved(position);
        // Rebinds every row from the removed index onward so their click handlers capture their
        // shifted positions; for example, with four addresses and index 1 removed, rows 1 and 2
        // now hold the old third and fourth entries.
        notifyItemRangeChanged(position, arrAddress.size());
        // Called last, so the listener sees the list and the view already updated.
        deleteListener.onDelete();
    }

    @Override
    public int getItemCount() {
        return arrAddress.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvInfoLocation;
        private ImageView ivDelete;
        private LinearLayout llMyLocation;

        public ViewHolder(View itemView) {
            super(itemView);
            tvInfoLocation = itemView.findViewById(R.id.tvInfoLocation);
            ivDelete = itemView.findViewById(R.id.ivDelete);
            llMyLocation = itemView.findViewById(R.id.ll_my_location);
        }
    }

    /**
     * Lets the host react after a confirmed deletion, such as refreshing pages built from the same
     * addresses.
     */
    public interface DeleteListener {
        void onDelete();
    }

}
