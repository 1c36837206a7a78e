/*
 * Lists closed futures trades as expandable RecyclerView rows with pair, entry prices, open and
 * close dates, profit, direction, a take-profit hit label, leverage, stop loss, capital and icon.
 * Unlike the open-trade list, the percentage here comes from getProfit rather than from prices.
 * setFutureList reverses the given list in place and rebinds. mExpandedPosition marks the single
 * expanded row, and the row click listener rebinds the old and new rows so onBindViewHolder shows
 * or hides the details panel. Each bind attaches a fresh TargetAdapter for the trade's targets.
 */
package com.dorletor.fortune_traders.ui.main.adapter;

import android.app.Activity;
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
import com.dorletor.fortune_traders.utils.JavaUtils;
import com.dorletor.fortune_traders.utils.TimeUtil;

import java.util.Collections;
import java.util.List;

public class FutureResultAdapter extends RecyclerView.Adapter<FutureResultAdapter.Holder> {
    private Activity context;
    private List<Future> futureList;
    /**
     * -1 means no row is expanded, otherwise it is the adapter position of the open row.
     */
    private int mExpandedPosition = -1;

    public FutureResultAdapter(Activity context, List<Future> futureList) {
        this.context = context;
        this.futureList = futureList;
    }

    /**
     * Reverses the caller's list itself: passing [A, B, C] shows C, B, A, and that list now holds
     * C, B, A as well.
     */
    public void setFutureList(List<Future> futureList) {
        this.futureList = futureList;
        Collections.reverse(this.futureList);
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.layout_future_result_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        // This layout has no arrow icon, so the flag only drives the details panel.
        final boolean isExpanded = position == mExpandedPosition;
        holder.ln_bottom_chart.setVisibility(isExpanded ? View.VISIBLE : View.GONE);

        double profit = futureList.get(position).getProfit();
        double buying_price = futureList.get(position).getBuying_price();
        double buying_price2 = futureList.get(position).getBuying_price2();
        double stop_loss_price = futureList.get(position).getStop_loss_price();
        String symbol = futureList.get(position).getSymbol();
        holder.txt_market_pair.setText(symbol + " / USDT");

        holder.txt_buying_price.setText("Entry 1: " + JavaUtils.getTwoDecimalFraction(buying_price,5));
        holder.txt_buying_price02.setText("Entry 2: " + JavaUtils.getTwoDecimalFraction(buying_price2,5));
        String odate = TimeUtil.convertLongTimeToDateOnly(futureList.get(position).getOpen_date());
        holder.txt_open_date.setText("Open on "+odate);
        String cdate = TimeUtil.convertLongTimeToDateOnly(futureList.get(position).getClose_date());
        holder.txt_close_date.setText("" + cdate);
        // Profit is shown as stored, with 2 passed to getTwoDecimalFraction, and is not multiplied
        // by leverage here.
        holder.txt_profit.setText("Profit "+JavaUtils.getTwoDecimalFraction(profit, 2)+"%");

        int leverage = futureList.get(position).getLeverage();

        // 0 is SHORT and every other value is LONG; here it only sets the label.
        if (futureList.get(position).getDirection() == 0) {
            holder.txt_direction.setText("SHORT");
        } else {
            holder.txt_direction.setText("LONG");
        }


        // Count consecutive hit targets from the first one
        String tpText = "";
        int count = 0;
        // Stops at the first target whose isM_chk is false, so hits after a gap are not counted.
        // Example: flags true, true, false, true give count 2 and "Tp 2 Hit". A first flag of
        // false, or an empty target list, leaves tpText empty.
        while (count < futureList.get(position).getTargets().size()
                && futureList.get(position).getTargets().get(count).isM_chk()) {
            count++;
            tpText = "Tp " + count + " Hit";
        }
        // An empty tpText hides the label, so a recycled holder does not keep another row's text.
        if (!tpText.isEmpty() && !tpText.equals("")) {
            holder.tvTp.setText(tpText);
            holder.tvTp.setVisibility(View.VISIBLE);
        } else {
            holder.tvTp.setVisibility(View.GONE);
        }

        holder.txt_leverage.setText(String.format("Leverage: %dx", leverage));
        // The stop loss is printed as the raw double, unlike the entry prices.
        holder.txt_stoploss_price.setText("STOPLOSS: "+stop_loss_price);
        holder.txt_capital.setText("Capital: "+futureList.get(position).getCapital()+"%");


        String imgUrl = futureList.get(position).getIcon();
        // With no icon URL, the row's image is cleared. URLs containing ".svg" use the vector
        // loader.
        if (imgUrl != null) {
            if (imgUrl.contains(".svg")) {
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


        holder.root_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the expanded row collapses it, and tapping another row expands that one
                // instead.
                // The row expanded before is rebound too, so it is drawn closed.
                if (mExpandedPosition != -1) notifyItemChanged(mExpandedPosition);
                // Example: with row 1 expanded, tapping row 4 rebinds row 1 closed and row 4 open.
                // Tapping row 4 again sets -1 and rebinds it closed.
                mExpandedPosition = isExpanded ? -1 : position;
                notifyItemChanged(position);
            }
        });

        // A fresh nested adapter per bind keeps the targets list matched to this row after
        // recycling.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        holder.rv_targets.setLayoutManager(linearLayoutManager);
        TargetAdapter targetAdapter = new TargetAdapter(context, futureList.get(position).getTargets());
        holder.rv_targets.setAdapter(targetAdapter);
    }


    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return futureList != null ? futureList.size() : 0;
    }

    public class Holder extends RecyclerView.ViewHolder {
        private TextView txt_market_pair, txt_open_date, txt_buying_price, txt_buying_price02,
                txt_capital, txt_leverage, txt_stoploss_price, txt_direction, txt_profit, txt_close_date, tvTp;
        private LinearLayout ln_bottom_chart;
        private ImageView img_logo;
        private RecyclerView rv_targets;
        private RelativeLayout root_layout;

        public Holder(View itemView) {
            super(itemView);
            txt_market_pair = itemView.findViewById(R.id.txt_market_pair);
            txt_open_date = itemView.findViewById(R.id.txt_open_date);
            txt_buying_price = itemView.findViewById(R.id.txt_buying_price01);
            txt_buying_price02 = itemView.findViewById(R.id.txt_buying_price02);

            ln_bottom_chart = itemView.findViewById(R.id.ln_bottom_chart);
            img_logo = itemView.findViewById(R.id.img_logo);
            rv_targets = itemView.findViewById(R.id.rv_targets);
            txt_stoploss_price = itemView.findViewById(R.id.txt_stoploss_price);
            txt_capital = itemView.findViewById(R.id.txt_capital);
            txt_leverage = itemView.findViewById(R.id.txt_leverage);
            txt_direction = itemView.findViewById(R.id.txt_direction);
            root_layout = itemView.findViewById(R.id.root_layout);
            txt_profit = itemView.findViewById(R.id.txt_profit);
            txt_close_date = itemView.findViewById(R.id.txt_close_date);
            tvTp = itemView.findViewById(R.id.tvTp);
        }
    }
}
