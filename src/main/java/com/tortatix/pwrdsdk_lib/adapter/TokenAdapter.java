/*
 * Binds a list of saved accounts to RecyclerView rows, each showing a name, a last-login date, a
 * login-type icon and, on the first row, a mark. The adapter keeps the caller's list by reference,
 * so the caller changes it and notifies the adapter. Taps on a row or on its delete icon go to the
 * TokenActionListener with the position captured at bind time. After the first delete tap, the top
 * mark stays off for every row bound later.
 */
package com.tortatix.pwrdsdk_lib.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tortatix.pwrdsdk_base.resource.ResourceUtil2;
import com.tortatix.pwrdsdk_lib.db.AccountInfo;
import com.tortatix.pwrdsdk_lib.utils.LoginTypeUtils;
import com.tortatix.pwrdsdk_lib.utils.TimeUtils;

import java.util.List;
import java.util.Locale;

/**
 * 显示token列表
 */

public class TokenAdapter extends RecyclerView.Adapter<TokenAdapter.TokenViewHolder> {

    /**
     * Used to inflate rows and to resolve layout, id, string and drawable names through
     * ResourceUtil2, including inside the holder.
     */
    private Context context;
    private List<AccountInfo> accounts;
    private TokenActionListener listener;
    /**
     * Starts true and is only set to false, by a delete tap; nothing in this class sets it back to
     * true.
     */
    private boolean showTopMark = true;

    public TokenAdapter(Context context, List<AccountInfo> accounts) {
        this.context = context;
        this.accounts = accounts;
    }

    /**
     * Set this before rows can be clicked, because both click handlers call the listener directly.
     */
    public void setListener(TokenActionListener listener){
        this.listener = listener;
    }

    @NonNull
    @Override
    public TokenViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TokenViewHolder(LayoutInflater.from(context).inflate(ResourceUtil2.getLayout(context,"global_item_token"),parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull TokenViewHolder holder, final int position) {

        // The mark shows on row 0 only, and is hidden again on a recycled holder or after a delete.
        if(showTopMark && position == 0){
            holder.commonIcon.setVisibility(View.VISIBLE);
        }else {
            holder.commonIcon.setVisibility(View.GONE);
        }


        // Type 0 shows the guest label, a space and the uid, as in "label 12345". Other types show
        // the name, or the uid when the name is null or empty.
        if(accounts.get(position).getType() == 0){
            holder.nameText.setText(String.format(Locale.getDefault(),"%s %s",ResourceUtil2.getString2(context,"global_lib_guest"),accounts.get(position).getUid()));
        }else {
            String name = TextUtils.isEmpty(accounts.get(position).getName())?accounts.get(position).getUid():accounts.get(position).getName();

            holder.nameText.setText(name);

        }

        // The last-login value is formatted with the pattern "MM-dd", so only month and day
        // appear, as in "label 03-15".
        String timeText = String.format(Locale.getDefault(),"%s %s",ResourceUtil2.getString2(context,"global_lib_last_login"),TimeUtils.formatSeconds(accounts.get(position).getLastLoginTime(),"MM-dd"));
        holder.timeText.setText(timeText);

        // When the type has no name no icon shows, also on a recycled holder.
        if(!TextUtils.isEmpty(LoginTypeUtils.getTypeIconName(accounts.get(position).getType()))){
            holder.typeIcon.setImageResource(ResourceUtil2.getDrawable(context,LoginTypeUtils.getTypeIconName(accounts.get(position).getType())));
        }else {
            holder.typeIcon.setImageDrawable(null);
        }


        // position is fixed when the row is bound. Clearing showTopMark after the callback only
        // affects rows bound afterwards.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeleteClick(position);
                showTopMark = false;
            }
        });

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    /**
     * An inner class, so it can use the adapter's context for id lookups; each view is looked up
     * once per holder and reused on every bind.
     */
    class TokenViewHolder extends RecyclerView.ViewHolder{

        ImageView typeIcon;
        TextView nameText;
        TextView timeText;
        ImageView commonIcon;
        ImageView deleteButton;

        View rootView;

        public TokenViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;

            typeIcon = itemView.findViewById(ResourceUtil2.getId(context,"img_item_token_type"));
            nameText = itemView.findViewById(ResourceUtil2.getId(context,"tv_item_token_name"));
            timeText = itemView.findViewById(ResourceUtil2.getId(context,"tv_item_token_time"));
            commonIcon = itemView.findViewById(ResourceUtil2.getId(context,"img_item_token_common"));
            deleteButton = itemView.findViewById(ResourceUtil2.getId(context,"img_item_token_delete"));
        }
    }

    /**
     * The adapter does not remove items on a delete tap; the implementer changes the list and
     * notifies the adapter.
     */
    public interface TokenActionListener{
        void onDeleteClick(int position);
        void onItemClick(int position);

    }
}
