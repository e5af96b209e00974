/*
 * Shows login options from a list of integer type codes. Each code is mapped to a drawable name
 * and a string name through LoginTypeUtils, and those names are resolved with ResourceUtil2. A tap
 * reports only the row's position, so the caller reads the type back from its own list. Every code
 * in the list becomes a row, with no check that its names are non-empty.
 */
package com.tortatix.pwrdsdk_lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tortatix.pwrdsdk_base.resource.ResourceUtil2;
import com.tortatix.pwrdsdk_lib.utils.LoginTypeUtils;

import java.util.List;

public class LoginTypeAdapter extends RecyclerView.Adapter<LoginTypeAdapter.LoginTypeViewHolder> {

    /**
     * Must be non-null, since getItemCount reads its size directly.
     */
    private List<Integer> types;
    private Context context;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private LoginTypeAdapter.OnItemClickListener listener;

    public LoginTypeAdapter(Context context, List<Integer> types) {
        this.context = context;
        this.types = types;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public LoginTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(ResourceUtil2.getLayout(context,"global_item_login_type"),parent,false);
        return new LoginTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LoginTypeViewHolder holder, int position) {
        // Both name lookups run again on every bind, so a reused holder always shows the type at
        // its current position.
        holder.typeIcon.setImageResource(ResourceUtil2.getDrawable(context, LoginTypeUtils.getDrawableName(types.get(position))));
        holder.typeText.setText(ResourceUtil2.getString2(context,LoginTypeUtils.getStringName(types.get(position))));
        // Replaced on each bind, so a reused holder reports its current position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    class LoginTypeViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        ImageView typeIcon;
        TextView typeText;
        public LoginTypeViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView=itemView;
            typeIcon=itemView.findViewById(ResourceUtil2.getId(context,"global_img_login_type"));
            typeText=itemView.findViewById(ResourceUtil2.getId(context,"global_tv_login_type"));
        }
    }

}
