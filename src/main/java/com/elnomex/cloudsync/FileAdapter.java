/*
 * A RecyclerView adapter that binds each Item to a row inflated from the layout passed to the
 * constructor, and reports a tap on a row by that Item's path. The row layout must contain views
 * with the ids icon, name, data and date, which ViewHolder looks up once per row.
 */
package com.elnomex.cloudsync;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Shows the folder picker's Items in the row layout it is given. A row tap hands the Item's path
 * to the listener.
 */
public class FileAdapter extends RecyclerView.Adapter<FileAdapter.ViewHolder> {

    public interface onFileClickedListener {
        void onFileClick(String path);
    }

    private final Context context;
    private final int layoutId;
    /**
     * The list is kept as given, not copied, and rows are read from it by position on each bind.
     */
    private final List<Item> items;
    private onFileClickedListener listener;

    public FileAdapter(Context context, int layoutId, List<Item> items, boolean hasExternalSD) {
        this.context = context;
        this.layoutId = layoutId;
        this.items = items;
    }

    public void setOnFileClickedListener(onFileClickedListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Item item = items.get(position);
        holder.name.setText(item.getName());
        holder.data.setText(item.getData());
        holder.date.setText(item.getDate());
        // The icon is looked up by the drawable name stored in the Item; getIdentifier returns 0
        // when no drawable has that name.
        holder.icon.setImageResource(context.getResources().getIdentifier(item.getImage(), "drawable", context.getPackageName()));
        // Each bind sets a new click listener, so a recycled row reports the Item it currently
        // shows. The listener field is read at tap time, so a listener set after binding still
        // receives taps.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onFileClick(item.getPath());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name, data, date;

        ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.icon);
            name = view.findViewById(R.id.name);
            data = view.findViewById(R.id.data);
            date = view.findViewById(R.id.date);
        }
    }
}
