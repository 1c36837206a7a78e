/*
 * Shows notification Data entries as RecyclerView rows with title, message, formatted timestamp
 * and an optional image. setDataList takes a new list, reverses it in place and rebinds every row.
 * onBindViewHolder fills a Holder whose views were looked up once in its constructor.
 */
package com.dorletor.fortune_traders.ui.main.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.twocoffeesoneteam.glidetovectoryou.GlideToVectorYou;
import com.dorletor.fortune_traders.R;
import com.dorletor.fortune_traders.firebase.fcm.Data;
import com.dorletor.fortune_traders.utils.TimeUtil;

import java.util.Collections;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.Holder> {
    private Activity context;
    /**
     * Held by reference; getItemCount turns null into zero rows.
     */
    private List<Data> dataList;

    public NotificationAdapter(Activity context, List<Data> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    /**
     * The reversal happens on the caller's list, so [A, B, C] becomes C, B, A both here and for
     * whoever passed it.
     */
    public void setDataList(List<Data> dataList) {
        this.dataList = dataList;
        Collections.reverse(dataList);
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.layout_notification_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.txtTitle.setText(dataList.get(position).getTitle());
        holder.txtDescription.setText(dataList.get(position).getMessage());

        // Uses convertLongTimeToDate, where the trade lists call the date-only variant.
        String timestamp = TimeUtil.convertLongTimeToDate(dataList.get(position).getTimestamp());
        holder.txtTimestamp.setText(timestamp);

        String imgUrl = dataList.get(position).getImage();
        // A missing or empty URL clears the image. URLs containing ".svg" use the vector loader.
        if (imgUrl != null && !imgUrl.equals("")) {
            if(imgUrl.contains(".svg")) {
                GlideToVectorYou.justLoadImage(context, Uri.parse(imgUrl), holder.imgLogo);
            } else {
                Glide.with(context)
                        .load(imgUrl)
                        .centerCrop()
                        .into(holder.imgLogo);
            }
        } else {
            // Holders are recycled, so clearing keeps a row without an image from showing one
            // loaded for another entry.
            Glide.with(context).clear(holder.imgLogo);
        }
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView txtTitle, txtDescription, txtTimestamp;
        ImageView imgLogo;

        public Holder(View itemView) {
            super(itemView);

            txtTitle = itemView.findViewById(R.id.txt_title);
            txtDescription = itemView.findViewById(R.id.txt_description);
            txtTimestamp = itemView.findViewById(R.id.txt_timestamp);
            imgLogo = itemView.findViewById(R.id.img_logo);
        }
    }
}
