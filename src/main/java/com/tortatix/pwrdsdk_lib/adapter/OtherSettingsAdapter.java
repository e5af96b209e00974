/*
 * Shows setting rows, each an icon and text, where rows of item type 1 also carry a switch. Every
 * row reports taps with its position through an optional item listener, while switch toggles go
 * through a separate optional listener. One adapter-wide checked flag sets every switch when it is
 * bound, so setChecked affects only rows bound after the call.
 */
package com.tortatix.pwrdsdk_lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tortatix.pwrdsdk_base.resource.ResourceUtil2;

import java.util.List;

public class OtherSettingsAdapter extends RecyclerView.Adapter<OtherSettingsAdapter.SettingViewHolder> {

    /**
     * imageId is set directly as an image resource. An itemType of 1 marks a switch row, and any
     * other value marks a plain row.
     */
    public static class SettingData{
        public int imageId;
        public String text;
        public int itemType;

        /**
         * Defaults itemType to 0, a plain row without a switch.
         */
        public SettingData(int imageId, String text) {
            this(imageId,text,0);
        }

        public SettingData(int imageId, String text, int itemType) {
            this.imageId = imageId;
            this.text = text;
            this.itemType = itemType;
        }

        @Override
        public String toString() {
            return "SettingData{" +
                    "typeImgID=" + imageId +
                    ", typeText='" + text + '\'' +
                    ", itemType=" + itemType +
                    '}';
        }
    }

    private Context context;
    private List<OtherSettingsAdapter.SettingData> settings;
    private OnSettingClickListener itemClickListener;
    private OnCheckedChangeListener checkedChangeListener;

    public void setItemClickListener(OnSettingClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setCheckedChangeListener(OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    /**
     * Only stores the flag; rows already on screen keep their switch state until they are bound
     * again.
     */
    public void setChecked(boolean status) {
        this.checked = status;
    }

    /**
     * Shared by all switch rows, since SettingData has no checked state of its own.
     */
    private boolean checked;


    public interface OnSettingClickListener {
        void onClickItem(View v, int pos);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(CompoundButton buttonView, boolean isChecked);
    }



    public OtherSettingsAdapter(Context context, List<OtherSettingsAdapter.SettingData> settings) {
        this.context = context;
        this.settings = settings;
    }

    @NonNull
    @Override
    public SettingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(context).inflate(ResourceUtil2.getLayout(context,"global_item_setting"),parent,false);
        return new SettingViewHolder(v,context);
    }

    @Override
    public void onBindViewHolder(@NonNull SettingViewHolder holder, int position) {
        holder.icon.setImageResource(settings.get(position).imageId);
        holder.text.setText(settings.get(position).text);

        // only item type 1 shows the switch
        if(settings.get(position).itemType != 1){
            holder.switchView.setVisibility(View.GONE);
        }else{
            holder.switchView.setVisibility(View.VISIBLE);
            // The listener of a previous bind goes first, so setChecked reports no toggle.
            holder.switchView.setOnCheckedChangeListener(null);
            holder.switchView.setChecked(checked);
            // Forwards toggles only when a listener is set. With none set, the switch still flips
            // on screen but nothing is told.
            holder.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(checkedChangeListener != null){
                        checkedChangeListener.onCheckedChanged(buttonView, isChecked);
                    }
                }
            });
        }


        // Set for every row, with or without a switch, and replaced on each bind so a reused
        // holder reports its current position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(itemClickListener!=null){
                   itemClickListener.onClickItem(v,position);
               }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        if(settings==null){
            return 0;
        }
        return settings.size();
    }

    /**
     * Static, so it takes the context as a constructor argument to resolve its view ids.
     */
    static class SettingViewHolder extends RecyclerView.ViewHolder{

        View itemView;
        ImageView icon;
        TextView text;
        Switch switchView;
        public SettingViewHolder(@NonNull View itemView, Context context) {
            super(itemView);
            this.itemView=itemView;
            icon=itemView.findViewById(ResourceUtil2.getId(context,"global_setting_type_img"));
            text=itemView.findViewById(ResourceUtil2.getId(context,"global_setting_type_text"));
            switchView = itemView.findViewById(ResourceUtil2.getId(context,"global_settings_fun_switch"));
        }
    }

}
