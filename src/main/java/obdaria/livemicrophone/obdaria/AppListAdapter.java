/*
 * Binds a list of AdItem to plain TextView rows in a RecyclerView; the list is held by reference,
 * so its current size and items are read at each bind.
 */
package obdaria.livemicrophone.obdaria;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import model.AdItem;

/**
 * A row per app showing its name; a tap opens the app's link.
 */
public class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final ArrayList<AdItem> apps;

    public AppListAdapter(Context context, ArrayList<AdItem> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A bare TextView padded in pixels; ViewHolder is abstract, hence the empty subclass.
        TextView row = new TextView(context);
        row.setPadding(24, 16, 24, 16);
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AdItem app = apps.get(position);
        ((TextView) holder.itemView).setText(app.getName());
        // Reset on every bind, so a recycled row opens the link of the item now shown in it.
        holder.itemView.setOnClickListener(view ->
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getLink()))));
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }
}
