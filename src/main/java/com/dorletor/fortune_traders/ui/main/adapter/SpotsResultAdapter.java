/*
 * Binds closed Signal records to expandable result rows. Each row shows the pair, the stored
 * profit, the buying price, the open and close dates, the stop-loss, the capital share, the icon
 * and the last take-profit level reached. setSpotsList reverses the given list in place before a
 * full redraw. mExpandedPosition holds the one open row, whose bottom section shows a nested
 * TargetAdapter list, and row clicks rebind both the old and the new open row. Each bind scans the
 * Signal's targets from the start to build a label such as "Tp 2 Hit".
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.twocoffeesoneteam.glidetovectoryou.GlideToVectorYou;
import com.dorletor.fortune_traders.R;
import com.dorletor.fortune_traders.firebase.db.model.Signal;
import com.dorletor.fortune_traders.firebase.db.model.Target;
import com.dorletor.fortune_traders.utils.JavaUtils;
import com.dorletor.fortune_traders.utils.TimeUtil;

import java.util.Collections;
import java.util.List;

public class SpotsResultAdapter extends RecyclerView.Adapter<SpotsResultAdapter.Holder> {

    private static final String TAG = "SpotsAdapter";

    private Activity context;
    private List<Signal> signalList;
    /**
     * Index of the expanded row, or -1 for none; it is shared between onBindViewHolder and the row
     * click handler.
     */
    private int mExpandedPosition = -1;

    public SpotsResultAdapter(Activity context, List<Signal> signalList) {
        this.context = context;
        this.signalList = signalList;
    }

    public void setSpotsList(List<Signal> signalList) {
        this.signalList = signalList;
        // Mutates the passed list, so the caller's own list is reversed too.
        Collections.reverse(this.signalList);
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.layout_spots_result_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {

        // Expansion state is reapplied on every bind because holders are reused across rows.
        final boolean isExpanded = position == mExpandedPosition;
        holder.ln_bottom_chart.setVisibility(isExpanded ? View.VISIBLE : View.GONE);

        double profit = signalList.get(position).getProfit();
        double buying_price = signalList.get(position).getBuying_price();
        double stop_loss_price = signalList.get(position).getStop_loss_price();
        String symbol = signalList.get(position).getSymbol();
        holder.txt_market_pair.setText(symbol + " / USDT");

        // Profit is shown as stored on the Signal, rounded to two places; it is not derived from
        // prices here.
        holder.txt_profit.setText("Profit " + JavaUtils.getTwoDecimalFraction(profit, 2) + "%");
        holder.txt_buying_price.setText("BUY: " + JavaUtils.getTwoDecimalFraction(buying_price, 5));
        String date = TimeUtil.convertLongTimeToDateOnly(signalList.get(position).getOpen_date());
        holder.txt_open_date.setText("Open on " + date);

        // close date
        String date_close = TimeUtil.convertLongTimeToDateOnly(signalList.get(position).getClose_date());
        holder.txt_close_date.setText(date_close + "");

        // find highest target hits
        List<Target> allTargets = signalList.get(position).getTargets();

        int count = 0;
        String highest_target = "";
        // Counts consecutive hit targets from the first one and stops at the first miss, so hits
        // [true, true, false, true] give "Tp 2 Hit". If the first target is not hit, or there are
        // no targets, the label stays empty.
        for (int i = 0; i < allTargets.size(); i++) {
            if (allTargets.get(i).isHits()) {
                count++;
                highest_target = "Tp " + count + " Hit";
            } else {
                break;
            }
        }

        // The full-width label always receives the text and is then hidden; tvTp is the view that
        // shows it.
        holder.txt_highest_target.setText(highest_target);
        holder.txt_highest_target.setVisibility(View.GONE);

        // tvTp appears only when at least the first target was hit. It is hidden otherwise, so a
        // recycled row does not keep an older label.
        if (!highest_target.isEmpty() && !highest_target.equals("")) {
            holder.tvTp.setText(highest_target);
            holder.tvTp.setVisibility(View.VISIBLE);
        } else {
            holder.tvTp.setVisibility(View.GONE);
        }

        holder.txt_stoploss_price.setText("STOPLOSS: " + stop_loss_price);
        holder.txt_capital.setText("Capital: " + signalList.get(position).getCapital() + "%");

        String iconUrl = signalList.get(position).getIcon();

        if (iconUrl != null) {
            // Any URL containing ".svg" goes to the vector loader. Other URLs use Glide with a
            // centre crop, and a null URL clears the image.
            if (iconUrl.contains(".svg")) {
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


        holder.root_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row expanded before is rebound too, so it is drawn closed.
                if (mExpandedPosition != -1) notifyItemChanged(mExpandedPosition);
                // isExpanded and position come from this bind, so tapping the open row closes it
                // and tapping another row opens that one.
                mExpandedPosition = isExpanded ? -1 : position;
                notifyItemChanged(position);

            }
        });

        // The nested list gets a fresh layout manager and TargetAdapter on each bind, so it
        // matches the Signal now at this position.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        holder.rv_targets.setLayoutManager(layoutManager);

        TargetAdapter targetAdapter = new TargetAdapter(context, signalList.get(position).getTargets());
        holder.rv_targets.setAdapter(targetAdapter);

    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return signalList != null ? signalList.size() : 0;
    }

    /**
     * Holds the views of one layout_spots_result_item row, looked up once when the row is created.
     */
    public class Holder extends RecyclerView.ViewHolder {

        private TextView txt_market_pair, txt_open_date, txt_close_date;
        private TextView txt_buying_price, txt_stoploss_price, txt_capital, txt_profit, txt_highest_target;
        private TextView tvTp;
        private LinearLayout ln_bottom_chart;
        private ImageView img_logo;
        private RecyclerView rv_targets;
        private RelativeLayout root_layout;

        public Holder(@NonNull View itemView) {
            super(itemView);

            root_layout = itemView.findViewById(R.id.root_layout);
            txt_market_pair = itemView.findViewById(R.id.txt_market_pair);
            txt_open_date = itemView.findViewById(R.id.txt_open_date);
            txt_buying_price = itemView.findViewById(R.id.txt_buying_price);
            ln_bottom_chart = itemView.findViewById(R.id.ln_bottom_chart);
            img_logo = itemView.findViewById(R.id.img_logo);
            rv_targets = itemView.findViewById(R.id.rv_targets);
            txt_stoploss_price = itemView.findViewById(R.id.txt_stoploss_price);
            txt_capital = itemView.findViewById(R.id.txt_capital);
            txt_close_date = itemView.findViewById(R.id.txt_close_date);
            txt_profit = itemView.findViewById(R.id.txt_profit);
            txt_highest_target = itemView.findViewById(R.id.txt_highest_target);
            tvTp = itemView.findViewById(R.id.tvTp);
        }
    }
}
