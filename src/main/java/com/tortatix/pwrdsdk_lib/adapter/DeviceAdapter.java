/*
 * Lists the devices of an account. Row 0 is treated as the current device, and every other row
 * shows its last login day and a delete action. A delete tap only reports the view and position to
 * the listener given at construction. removeDevice then drops the entry and rebinds the rows after
 * it, so their captured positions stay in step with the list. The OS icon and the login text are
 * set on each bind, because holders are reused across rows.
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
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_lib.bean.DeviceBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder> {

    /**
     * Prefix for the debug log of the formatted login time.
     */
    private static String TAG = "DeviceAdapter---";
    private List<DeviceBean> devices;
    private Context context;

    /**
     * Swaps in a new list without notifying, so the view shows it only after a notify call. Unlike
     * the constructor, it does not replace null with an empty list.
     */
    public void setDevices(List<DeviceBean> devices) {
        this.devices = devices;
    }

    public interface OnDeviceClickListener {
        void onClick(View v, int index);
    }

    private OnDeviceClickListener listener;

    /**
     * A null device list becomes an empty list, so getItemCount reports zero instead of failing.
     */
    public DeviceAdapter(Context context, List<DeviceBean> devices, OnDeviceClickListener listener) {
        this.context = context;
        if (devices == null) {
            this.devices = new ArrayList<>();
        } else {

            this.devices = devices;
        }
        this.listener = listener;
    }

    @NonNull
    @Override
    public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(ResourceUtil2.getLayout(context, "global_item_device"), parent, false);
        return new DeviceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceViewHolder holder, int position) {
        final DeviceBean data = devices.get(position);
        bindDeviceInfo(holder, data);
        // The first row is the current device: it shows no login time and gets no click listener,
        // which also clears a delete listener left on a recycled holder.
        if (position == 0) {
            holder.lastLoginText.setVisibility(View.GONE);
            holder.operateText.setText(ResourceUtil2.getString2(context, "global_lib_current_device"));
            holder.operateText.setOnClickListener(null);
        } else {
            String loginTime = formatLoginTime(data.getLastLoginTime());
            Logger.debug(TAG + loginTime);
            // Shown again here, since a holder first used for row 0 comes back with it hidden.
            holder.lastLoginText.setVisibility(View.VISIBLE);
            holder.lastLoginText.setText(ResourceUtil2.getString2(context, "global_lib_last_login") + " " + loginTime);
            holder.operateText.setText(ResourceUtil2.getString2(context, "global_lib_delete"));
            holder.operateText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v, position);
                }
            });
        }


    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    /**
     * Sets the name, and picks the Android logo for OS type 2 and the iOS logo for type 3.
     */
    private void bindDeviceInfo(DeviceViewHolder holder, DeviceBean data) {
        holder.nameText.setText(data.getDeviceName());
        // Other OS types show no icon, also on a recycled row.
        if (data.getOsType() == 2) {
            //2- android
            holder.typeIcon.setImageResource(ResourceUtil2.getDrawable(context, "global_lib_android_logo"));
        } else if (data.getOsType() == 3) {
            //3- ios
            holder.typeIcon.setImageResource(ResourceUtil2.getDrawable(context, "global_lib_ios_logo"));
        } else {
            holder.typeIcon.setImageDrawable(null);
        }
    }

    /**
     * The timestamp is in seconds and is widened to long before multiplying, since 1,700,000,000 ×
     * 1000 would overflow an int. The output is month and day only, with no year, in the default
     * time zone and locale.
     */
    private String formatLoginTime(int timestamp) {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd");
        long millis = ((long) timestamp) * 1000L;
        return format.format(millis);
    }

    /**
     * The index must be within the list, or the list's remove throws. Example: with 4 devices,
     * removing index 1 leaves 3, and the range call rebinds positions 1 and 2 so their delete
     * listeners capture the new indices.
     */
    public void removeDevice(int index) {
        devices.remove(index);
        notifyItemRemoved(index);
        notifyItemRangeChanged(index, devices.size() - index);
    }

    /**
     * Inner class so that view ids resolve through the adapter's context.
     */
    class DeviceViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView nameText;
        ImageView typeIcon;
        TextView lastLoginText;
        TextView operateText;

        public DeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            nameText = itemView.findViewById(ResourceUtil2.getId(context, "tv_item_device_name"));
            typeIcon = itemView.findViewById(ResourceUtil2.getId(context, "img_item_device_type"));
            lastLoginText = itemView.findViewById(ResourceUtil2.getId(context, "tv_item_device_lastLogin"));
            operateText = itemView.findViewById(ResourceUtil2.getId(context, "tv_item_device_operate"));
        }
    }
}
