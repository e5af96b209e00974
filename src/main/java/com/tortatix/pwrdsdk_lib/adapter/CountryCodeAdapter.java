/*
 * Lists country entries, each row showing an area name and its country code, and reports a tapped
 * row by its position. The listener gets only the index, so the caller maps it back into the same
 * list it passed to the constructor.
 */
package com.tortatix.pwrdsdk_lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tortatix.pwrdsdk_base.resource.ResourceUtil2;
import com.tortatix.pwrdsdk_lib.bean.CountryCodeBean;

import java.util.List;

public class CountryCodeAdapter extends RecyclerView.Adapter<CountryCodeAdapter.CountryCodeViewHolder> {

    /**
     * Must be non-null, since getItemCount calls size on it directly.
     */
    private List<CountryCodeBean.CountryCode> countries;
    private Context context;

    public CountryCodeAdapter(Context context, List<CountryCodeBean.CountryCode> countries) {
        this.context = context;
        this.countries = countries;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public CountryCodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(ResourceUtil2.getLayout(context,"global_item_country_code"),parent,false);
        return new CountryCodeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CountryCodeViewHolder holder, int position) {

        holder.nameText.setText(countries.get(position).getAreaName());
        holder.codeText.setText(countries.get(position).getCountryCode());
        // Replaced on every bind, so a recycled holder reports the position it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is fixed when the row binds, so it matches the list only until
                // items move without a rebind.
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }

    /**
     * Inner class so that view ids resolve through the adapter's context.
     */
    class CountryCodeViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView nameText;
        TextView codeText;

        public CountryCodeViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView=itemView;
            nameText=itemView.findViewById(ResourceUtil2.getId(context,"global_tv_country_name"));
            codeText=itemView.findViewById(ResourceUtil2.getId(context,"global_tv_country_code"));
        }
    }
}
