/*
 * Binds a list of Signal records to expandable rows. Each row shows a market pair, the current and
 * buying price, the percentage change since buying, the stop-loss, the capital share and a coin
 * icon. setSpotsList swaps in a new list, reverses it in place and redraws everything, while
 * onBindViewHolder fills each row from the Signal at that index. mExpandedPosition is the one
 * state shared between binds and click handlers: the row at that index shows its bottom section,
 * which holds a nested list of targets drawn by TargetAdapter. A tap rebinds both the old and the
 * new open row, so at most one row is open.
 */
package com.dorletor.fortune_traders.ui.main.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.twocoffeesoneteam.glidetovectoryou.GlideToVectorYou;
import com.dorletor.fortune_traders.R;
import com.dorletor.fortune_traders.firebase.db.model.Signal;
import com.dorletor.fortune_traders.ui.main.ProfileActivity;
import com.dorletor.fortune_traders.utils.JavaUtils;
import com.dorletor.fortune_traders.utils.TimeUtil;

import java.util.Collections;
import java.util.List;

public class SpotsAdapter extends RecyclerView.Adapter<SpotsAdapter.Holder> {

    private static final String TAG = "SpotsAdapter";

    private Activity context;
    private List<Signal> signalList;
    /**
     * Index of the one open row, or -1 when every row is closed. It is read in onBindViewHolder
     * and written only by the row click handler.
     */
    private int mExpandedPosition = -1;

    public SpotsAdapter(Activity context, List<Signal> signalList) {
        this.context = context;
        this.signalList = signalList;
    }

    public void setSpotsList(List<Signal> signalList) {
        this.signalList = signalList;
        // Reverses the caller's list object itself, not a copy, so the caller sees the new order;
        // passing the same list object twice flips it back.
        Collections.reverse(this.signalList);
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.layout_spots_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {

        // Visibility and the arrow icon are set on every bind, because recycled holders keep
        // whatever state their previous row left.
        final boolean isExpanded = position == mExpandedPosition;
        holder.ln_bottom_chart.setVisibility(isExpanded ? View.VISIBLE : View.GONE);

        holder.img_arrow.setImageResource(isExpanded ? R.drawable.ic_up_arrow : R.drawable.ic_down_arrow);

        double current_price = signalList.get(position).getCurrent_price();
        double buying_price = signalList.get(position).getBuying_price();
        double stop_loss_price = signalList.get(position).getStop_loss_price();
        String symbol = signalList.get(position).getSymbol();
        holder.txt_market_pair.setText(symbol + " / USDT");
        double rounded_current_price = JavaUtils.getTwoDecimalFraction(current_price, 5);
        holder.txt_current_price.setText(rounded_current_price + "");
        holder.txt_buying_price.setText("BUY: " + JavaUtils.getTwoDecimalFraction(buying_price, 5));
        String date = TimeUtil.convertLongTimeToDateOnly(signalList.get(position).getOpen_date());
        holder.txt_open_date.setText("Open on " + date);
        // Change since buying, in percent: current 110 and buying 100 give (10 / 100) * 100 = 10.
        // A buying price of 0 makes this double division give Infinity or NaN rather than throw.
        double percent = ((current_price - buying_price) / buying_price) * 100;
        holder.txt_percentage.setText(JavaUtils.getTwoDecimalFraction(percent, 2) + "%");

        // The colour test uses the rounded value, so only a change that stays above zero after
        // getTwoDecimalFraction turns green; zero and losses use dateColor.
        if (JavaUtils.getTwoDecimalFraction(percent, 2) > 0) {
            holder.txt_percentage.setTextColor(context.getColor(R.color.colorGreen));
        } else {
            holder.txt_percentage.setTextColor(context.getColor(R.color.dateColor));
        }
        holder.txt_stoploss_price.setText("STOPLOSS: " + stop_loss_price);

        holder.txt_capital.setText("Capital: " + signalList.get(position).getCapital() + "%");

        String iconUrl = signalList.get(position).getIcon();

        // An icon URL containing ".svg" anywhere goes to the vector loader. Other URLs load
        // through Glide with a centre crop, and a null URL clears any image left from a recycled
        // row.
        if (signalList.get(position).getIcon() != null) {
            if (signalList.get(position).getIcon().contains(".svg")) {
                Uri uri = Uri.parse(iconUrl);
                GlideToVectorYou.justLoadImage(context, uri, holder.img_logo);
            } else {
                Glide.with(context)
                        .load(iconUrl)
                        .centerCrop()
                        .into(holder.img_logo);
            }
        } else {
            Glide.with(context).clear(holder.img_logo);
        }

        // Tapping the overlay opens ProfileActivity; the last step of this method sets the overlay
        // to GONE.
        holder.view_locked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProfileActivity.class);
                context.startActivity(intent);
            }
        });

        holder.relative_root_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row expanded before is rebound too, so it is drawn closed.
                if (mExpandedPosition != -1) notifyItemChanged(mExpandedPosition);
                // isExpanded and position are the values from this bind, so tapping the open row
                // closes it and tapping any other row makes that row the open one.
                mExpandedPosition = isExpanded ? -1 : position;
                notifyItemChanged(position);

            }
        });

        // A new layout manager and TargetAdapter are made on each bind, so the nested list shows
        // the targets of the Signal now at this position.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        holder.rv_targets.setLayoutManager(layoutManager);

        TargetAdapter targetAdapter = new TargetAdapter(context, signalList.get(position).getTargets());
        holder.rv_targets.setAdapter(targetAdapter);

        holder.view_locked.setVisibility(View.GONE);

    }


    @Override
    public int getItemCount() {
        // A null list shows as an empty list.
        return signalList != null ? signalList.size() : 0;
    }

    /**
     * Caches the views of one layout_spots_item row, so each bind needs no repeated lookups.
     */
    public class Holder extends RecyclerView.ViewHolder {

        private TextView txt_market_pair, txt_open_date;
        private TextView txt_current_price, txt_buying_price, txt_percentage, txt_stoploss_price, txt_capital;
        private LinearLayout ln_bottom_chart;
        private ImageView img_arrow, img_logo;
        private RecyclerView rv_targets;
        private View view_locked;
        private RelativeLayout relative_root_layout;

        public Holder(@NonNull View itemView) {
            super(itemView);

            txt_market_pair = itemView.findViewById(R.id.txt_market_pair);
            txt_open_date = itemView.findViewById(R.id.txt_open_date);
            txt_current_price = itemView.findViewById(R.id.txt_current_price);
            txt_buying_price = itemView.findViewById(R.id.txt_buying_price);
            txt_percentage = itemView.findViewById(R.id.txt_percentage);
            img_arrow = itemView.findViewById(R.id.img_arrow);
            ln_bottom_chart = itemView.findViewById(R.id.ln_bottom_chart);
            img_logo = itemView.findViewById(R.id.img_logo);
            rv_targets = itemView.findViewById(R.id.rv_targets);
            txt_stoploss_price = itemView.findViewById(R.id.txt_stoploss_price);
            txt_capital = itemView.findViewById(R.id.txt_capital);
            view_locked = itemView.findViewById(R.id.view_locked);
            relative_root_layout = itemView.findViewById(R.id.relative_root_layout);
        }
    }
}
