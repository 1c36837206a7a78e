/*
 * Shows slider banners as RecyclerView cards that load their image URL with Picasso and open a
 * Telegram channel when tapped. setSliderList replaces the list without reordering it and rebinds
 * all cards. Every card opens the same target; only its URL is read from the Slider entry.
 */
package com.dorletor.fortune_traders.ui.main.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.dorletor.fortune_traders.R;
import com.dorletor.fortune_traders.firebase.db.model.Slider;

import java.util.List;

public class SliderAdapter extends RecyclerView.Adapter<SliderAdapter.Holder> {
    private Activity activity;
    /**
     * Held by reference; getItemCount turns null into zero cards.
     */
    private List<Slider> sliderList;

    public SliderAdapter(Activity activity, List<Slider> sliderList) {
        this.activity = activity;
        this.sliderList = sliderList;
    }

    /**
     * Unlike the list setters in the other adapters, this keeps the given order.
     */
    public void setSliderList(List<Slider> sliderList) {
        this.sliderList = sliderList;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.slider_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        String imgUrl = sliderList.get(position).getUrl();

        // Each bind starts a new load into the recycled ImageView.
        Picasso.get().load(imgUrl).into(holder.imgSlider);

        holder.cardImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Open in a Telegram client if one is installed, otherwise fall back to the web link
                Intent intent;
                // The first client package is checked first, then the second if it is missing.
                // Only when both lookups throw does the outer catch choose the web link.
                try {
                    try {
                        activity.getPackageManager().getPackageInfo("org.telegram.messenger", 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        activity.getPackageManager().getPackageInfo("org.thunderdog.challegram", 0);
                    }
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=example_channel"));
                } catch (PackageManager.NameNotFoundException e) {
                    // This fallback uses https, where ApiAdaptor's fallbacks use http.
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://telegram.me/example_channel"));
                }
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return sliderList != null ? sliderList.size() : 0;
    }

    /**
     * Finds the image and its card once per inflated row.
     */
    public class Holder extends RecyclerView.ViewHolder {
        private ImageView imgSlider;
        private CardView cardImg;

        public Holder(View itemView) {
            super(itemView);

            imgSlider = itemView.findViewById(R.id.img_slider);
            cardImg = itemView.findViewById(R.id.cardImg);
        }
    }
}
