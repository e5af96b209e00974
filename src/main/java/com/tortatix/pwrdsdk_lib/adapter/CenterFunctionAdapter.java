/*
 * Lists user-center functions from FragmentUserCenter.FunctionBean, each row an image and a label,
 * and forwards a row tap to one listener. The value passed to the listener is the row's function
 * image value, the same int that is set as the row's image resource, so that value also serves as
 * the item id.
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
import com.tortatix.pwrdsdk_lib.ui.FragmentUserCenter;

import java.util.List;

public class CenterFunctionAdapter extends RecyclerView.Adapter<CenterFunctionAdapter.FunctionViewHolder> {

    /**
     * getItemCount and onBindViewHolder read this directly, so it has to be non-null from
     * construction on.
     */
    private List<FragmentUserCenter.FunctionBean> functions;
    private Context context;

    public interface OnItemClickListener {
        void onItemClick(int itemId);
    }

    private CenterFunctionAdapter.OnItemClickListener listener;

    public CenterFunctionAdapter(Context context, List<FragmentUserCenter.FunctionBean> functions) {
        this.context = context;
        this.functions = functions;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public FunctionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(ResourceUtil2.getLayout(context,"global_item_user_center"),parent,false);
        return new FunctionViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull FunctionViewHolder holder, int position) {
        holder.icon.setImageResource(functions.get(position).getFunctionImage());
        holder.text.setText(functions.get(position).getFuncText());
        // Each bind replaces the row's click listener, so a recycled holder reports the function
        // of the row it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the list at click time, using the position captured at bind time.
                listener.onItemClick(functions.get(position).getFunctionImage());
            }
        });
    }


    @Override
    public int getItemCount() {
        return functions.size();
    }

    /**
     * Non-static so it can use the adapter's context to resolve its view ids.
     */
    class FunctionViewHolder extends RecyclerView.ViewHolder{
        View itemView;
        ImageView icon;
        TextView text;
        public FunctionViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView=itemView;
            icon=itemView.findViewById(ResourceUtil2.getId(context,"img_item_user_center_function"));
            text=itemView.findViewById(ResourceUtil2.getId(context,"tv_item_user_center_function"));
        }
    }
}
