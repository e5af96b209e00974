/*
 * Shows the login types an account can link, one row each, with an icon, a label and either a
 * bound mark or a tappable area that reports the row's position to a listener. loadBindList builds
 * the rows from integer type codes and resolves each icon and label through LoginTypeUtils and
 * ResourceUtil2. markBoundTypes then flags the types that already appear among the session user's
 * third-party accounts. The adapter keeps a reference to the list it is given, so later changes to
 * that list show only after a notify call.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.tortatix.pwrdsdk_base.resource.ResourceUtil2;
import com.tortatix.pwrdsdk_base.util.ViewStyleUtil;
import com.tortatix.pwrdsdk_lib.SdkSession;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.utils.LoginTypeUtils;

import java.util.ArrayList;
import java.util.List;

public class BindListAdapter extends RecyclerView.Adapter<BindListAdapter.BindViewHolder> {


    /**
     * Row model. bindType holds the type code that markBoundTypes compares with third-user types,
     * and isBind stays false until that comparison matches.
     */
    public static class BindData{
        public int drawableId;
        public String typeText;
        public boolean isBind;

        public int bindType;

        @Override
        public String toString() {
            return "BindData{" +
                    "typeDrawableId=" + drawableId +
                    ", typeText='" + typeText + '\'' +
                    ", isBind=" + isBind +
                    ", bindType=" + bindType+
                    '}';
        }
    }

    /**
     * May be null; getItemCount then reports zero rows.
     */
    private List<BindData> items;
    private Context context;


    public interface OnBindItemClickListener {
        void onClickBindItem(View v,int pos);
    }

    private OnBindItemClickListener listener;

    public void setListener(OnBindItemClickListener listener) {
        this.listener = listener;
    }

    public BindListAdapter(Context context, List<BindData> items) {

        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public BindViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(context).inflate(ResourceUtil2.getLayout(context,"global_item_account_bind_list_view"),parent,false);
        return new BindViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull BindViewHolder holder, int position) {
        BindData item= items.get(position);
        // drawableId is turned into a drawable by ViewStyleUtil and set as the icon's background,
        // not as its image.
        holder.icon.setBackground(ViewStyleUtil.getDrawable(context, item.drawableId));
        holder.typeText.setText(item.typeText);
        // Bound rows hide the tap area, so a click listener left on a recycled holder by an
        // earlier unbound row cannot fire.
        if(item.isBind){
            holder.goLayout.setVisibility(View.GONE);
            holder.boundIcon.setVisibility(View.VISIBLE);
        }else {
            holder.goLayout.setVisibility(View.VISIBLE);
            holder.boundIcon.setVisibility(View.GONE);
            holder.goLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        // Passes the position captured when the row was bound, together with the
                        // tapped area as the view.
                        listener.onClickBindItem(holder.goLayout,position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if(items==null){
            return 0;
        }
        return items.size();
    }


    final class BindViewHolder extends RecyclerView.ViewHolder{

        private ImageView icon;
        private TextView typeText;
        private ImageView boundIcon;
        private ConstraintLayout goLayout;

        public BindViewHolder(@NonNull View itemView) {
            super(itemView);
            icon=itemView.findViewById(ResourceUtil2.getId(context, "global_account_bind_type_icon"));
            typeText=itemView.findViewById(ResourceUtil2.getId(context,"global_account_bind_type_text"));
            boundIcon=itemView.findViewById(ResourceUtil2.getId(context,"global_account_have_bind_img"));
            goLayout=itemView.findViewById(ResourceUtil2.getId(context,"global_account_bind_go"));
        }
    }

    /**
     * Returns null when typeList is null; otherwise returns a new list in typeList order holding
     * only usable types. For codes [0, 4], where 4 has both a drawable name and a string name,
     * only 4 yields a row, because code 0 is dropped by the check below.
     */
    public static List<BindData> loadBindList(Context context, List<Integer> typeList){

        // This runs before the null check, so the session must hold user info even when typeList
        // is null.
        List<UserInfo.ThirdUser> thirdUsers = SdkSession.getInstance().getUserInfo().getThirdUsers();

        if(typeList!=null){
            List<BindData> bindList=new ArrayList<>();
            for (int type: typeList){
            BindData bindItem=null;
                boolean isTypeOk=!TextUtils.isEmpty(LoginTypeUtils.getDrawableName(type))
                        &&!TextUtils.isEmpty(LoginTypeUtils.getStringName(type))
                        &&type!=0;
                if(isTypeOk){
                    bindItem=new BindData();
                    bindItem.drawableId= ResourceUtil2.getDrawable(context,
                            LoginTypeUtils.getDrawableName(type));
                    bindItem.typeText= ResourceUtil2.getString2(context,
                            LoginTypeUtils.getStringName(type));
                    bindItem.bindType=type;
                }

                if(bindItem!=null){
                    bindList.add(bindItem);
                }
            }
            markBoundTypes(thirdUsers,bindList);

            return bindList;
        }
        return null;
    }

    /**
     * Sets isBind to true on each row whose bindType equals a bound entry's third type parsed as
     * an int, and never sets it back to false. The list is changed in place and the same reference
     * is returned; it comes back untouched when either list is null or empty. Example: rows of
     * types 3 and 7 checked against third type "7" mark only the type-7 row.
     */
    public static List<BindData> markBoundTypes(List<UserInfo.ThirdUser> boundList, List<BindData> allBindList){
        if(allBindList!=null&&!allBindList.isEmpty()&&boundList!=null&&!boundList.isEmpty()){
            for(BindData item: allBindList){

                for(UserInfo.ThirdUser boundItem:boundList){

                    // Integer.parseInt throws NumberFormatException for a third type that is not a
                    // decimal integer string, and that ends the whole pass.
                    if(item.bindType==Integer.parseInt(boundItem.getThirdType())){

                        item.isBind=true;
                    }
                }
            }

        }
        return allBindList;

    }
}
