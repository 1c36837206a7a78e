/*
 * Lists open futures trades as expandable RecyclerView rows showing pair, entry prices, open date,
 * leveraged percentage change, leverage, stop loss, capital and a coin icon. setFutureList swaps
 * in a new list, reverses it in place and rebinds every row. Only one row is expanded at a time:
 * mExpandedPosition holds its index, and the row click listener rebinds the old and new rows so
 * onBindViewHolder redraws them open or closed. Each bind also gives the row's nested rv_targets a
 * fresh TargetAdapter for that trade's targets.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.twocoffeesoneteam.glidetovectoryou.GlideToVectorYou;
import com.dorletor.fortune_traders.R;
import com.dorletor.fortune_traders.firebase.db.model.Future;
import com.dorletor.fortune_traders.ui.main.ProfileActivity;
import com.dorletor.fortune_traders.utils.JavaUtils;
import com.dorletor.fortune_traders.utils.TimeUtil;

import java.util.Collections;
import java.util.List;

public class FutureAdapter extends RecyclerView.Adapter<FutureAdapter.Holder> {
    private Activity context;
    private List<Future> futureList;
    /**
     * -1 when no row is expanded, otherwise an adapter position; setFutureList leaves it
     * unchanged.
     */
    private int mExpandedPosition = -1;

    public FutureAdapter(Activity context, List<Future> futureList) {
        this.context = context;
        this.futureList = futureList;
    }

    /**
     * Reverses the passed list itself, not a copy, so the caller's list changes order too; for
     * example [A, B, C] is shown as C, B, A.
     */
    public void setFutureList(List<Future> futureList) {
        this.futureList = futureList;
        Collections.reverse(this.futureList);
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.layout_future_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        // The details panel and the arrow icon both follow from this one flag, so a recycled
        // holder gets both reset to this row's state.
        final boolean isExpanded = position == mExpandedPosition;
        holder.ln_bottom_chart.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
        holder.img_arrow.setImageResource(isExpanded ? R.drawable.ic_up_arrow : R.drawable.ic_down_arrow);

        double current_price = futureList.get(position).getCurrent_price();
        double buying_price = futureList.get(position).getBuying_price();
        double buying_price2 = futureList.get(position).getBuying_price2();
        double stop_loss_price = futureList.get(position).getStop_loss_price();
        String symbol = futureList.get(position).getSymbol();
        holder.txt_market_pair.setText(symbol + " / USDT");

        holder.txt_current_price.setText("" + JavaUtils.getTwoDecimalFraction(current_price, 5));
        holder.txt_buying_price.setText("Entry 1: " + JavaUtils.getTwoDecimalFraction(buying_price, 5));
        holder.txt_buying_price02.setText("Entry 2: " + JavaUtils.getTwoDecimalFraction(buying_price2, 5));
        holder.txt_open_date.setText("" + TimeUtil.convertLongTimeToDateOnly(futureList.get(position).getOpen_date()));

        int leverage = futureList.get(position).getLeverage();

        // Percentage change relative to entry price, in trade direction, scaled by leverage
        double pec;
        // Direction 0 is SHORT, where a falling price counts as gain; any other value is LONG.
        // Only the first entry price is used. Example: entry 100, current 110, leverage 5 gives
        // LONG (110-100)/100*100 = 10, then 10*5 = 50%, while the same prices as SHORT give -10*5
        // = -50%.
        if (futureList.get(position).getDirection() == 0) {
            // With a buying_price of 0, the double division yields Infinity or NaN rather than
            // throwing.
            pec = (buying_price - current_price) / buying_price * 100;
            holder.txt_direction.setText("SHORT");
        } else {
            pec = (current_price - buying_price) / buying_price * 100;
            holder.txt_direction.setText("LONG");
        }
        pec *= leverage;
        holder.txt_percentage.setText(JavaUtils.getTwoDecimalFraction(pec, 2) + "%");
        // The test uses the same getTwoDecimalFraction result that was displayed, so a row showing
        // 0 or less gets dateColor and only a positive value gets green.
        if (JavaUtils.getTwoDecimalFraction(pec, 2) > 0) {
            holder.txt_percentage.setTextColor(context.getColor(R.color.colorGreen));
        } else {
            holder.txt_percentage.setTextColor(context.getColor(R.color.dateColor));
        }
        holder.txt_leverage.setText(String.format("Leverage: %dx", leverage));
        // The stop loss is printed as the raw double, while the entry prices go through
        // getTwoDecimalFraction.
        holder.txt_stoploss_price.setText("STOPLOSS: " + stop_loss_price);
        holder.txt_capital.setText("Capital: " + futureList.get(position).getCapital() + "%");


        String imgUrl = futureList.get(position).getIcon();
        // With no icon URL, the row's image (from an earlier binding) is cleared.
        if (imgUrl != null) {
            // The check matches ".svg" anywhere in the URL text, not only at its end.
            if (futureList.get(position).getIcon().contains(".svg")) {
                GlideToVectorYou.justLoadImage(context, Uri.parse(imgUrl), holder.img_logo);
            } else {
                Glide.with(context)
                        .load(imgUrl)
                        .centerCrop()
                        .into(holder.img_logo);
            }
        } else {
            Glide.with(context).clear(holder.img_logo);
        }

        // Tapping the lock overlay opens ProfileActivity.
        holder.view_locked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ProfileActivity.class);
                context.startActivity(intent);
            }
        });

        holder.relative_root_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the expanded row collapses it, and tapping any other row makes it the
                // expanded one. The position is the one captured at bind time.
                // The row expanded before is rebound too, so it is drawn closed.
                if (mExpandedPosition != -1) notifyItemChanged(mExpandedPosition);
                // Example: with row 3 expanded, tapping row 5 rebinds row 3 closed, sets the index
                // to 5 and rebinds row 5 open. Tapping row 5 again finds isExpanded true, so the
                // index returns to -1.
                mExpandedPosition = isExpanded ? -1 : position;
                notifyItemChanged(position);
            }
        });

        // A new layout manager and TargetAdapter are made on every bind, so the nested list shows
        // this row's targets even in a recycled holder.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        holder.rv_targets.setLayoutManager(linearLayoutManager);
        TargetAdapter targetAdapter = new TargetAdapter(context, futureList.get(position).getTargets());
        holder.rv_targets.setAdapter(targetAdapter);

        // The overlay ends up GONE on every bind, whatever state the recycled holder had.
        holder.view_locked.setVisibility(View.GONE);
    }


    @Override
    public int getItemCount() {
        return futureList != null ? futureList.size() : 0;
    }

    /**
     * Looks up the row's views once at inflation so each bind only writes to them.
     */
    public class Holder extends RecyclerView.ViewHolder {
        private TextView txt_market_pair, txt_open_date, txt_buying_price, txt_buying_price02, txt_percentage,
                txt_current_price, txt_capital, txt_leverage, txt_stoploss_price, txt_direction;

        private LinearLayout ln_bottom_chart;
        private ImageView img_logo, img_arrow;
        private RecyclerView rv_targets;
        private View view_locked;
        private RelativeLayout relative_root_layout;

        public Holder(View itemView) {
            super(itemView);
            txt_market_pair = itemView.findViewById(R.id.txt_market_pair);
            txt_open_date = itemView.findViewById(R.id.txt_open_date);
            txt_current_price = itemView.findViewById(R.id.txt_current_price);
            txt_buying_price = itemView.findViewById(R.id.txt_buying_price01);
            txt_buying_price02 = itemView.findViewById(R.id.txt_buying_price02);
            txt_percentage = itemView.findViewById(R.id.txt_percentage);
            img_arrow = itemView.findViewById(R.id.img_arrow);

            ln_bottom_chart = itemView.findViewById(R.id.ln_bottom_chart);
            img_logo = itemView.findViewById(R.id.img_logo);
            rv_targets = itemView.findViewById(R.id.rv_targets);
            txt_stoploss_price = itemView.findViewById(R.id.txt_stoploss_price);
            txt_capital = itemView.findViewById(R.id.txt_capital);
            txt_leverage = itemView.findViewById(R.id.txt_leverage);
            txt_direction = itemView.findViewById(R.id.txt_direction);
            view_locked = itemView.findViewById(R.id.view_locked);

            relative_root_layout = itemView.findViewById(R.id.relative_root_layout);
        }
    }
}
