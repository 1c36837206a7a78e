/*
 * Draws the price targets of one Signal as rows, used as the nested list inside the spot rows.
 * Each row shows a label built from the target id, the target price rounded to five places and its
 * percent. Each row takes a selected or plain look depending on the target's m_chk flag.
 * setTargetList replaces the list and redraws every row.
 */
package com.dorletor.fortune_traders.ui.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorletor.fortune_traders.R;
import com.dorletor.fortune_traders.firebase.db.model.Target;
import com.dorletor.fortune_traders.utils.JavaUtils;

import java.util.List;

public class TargetAdapter extends RecyclerView.Adapter<TargetAdapter.Holder> {

    private Context context;
    private List<Target> targetList;

    public TargetAdapter(Context context, List<Target> targetList) {
        this.context = context;
        this.targetList = targetList;
    }

    public void setTargetList(List<Target> targetList) {
        this.targetList = targetList;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.layout_target_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {

        // The id is appended after a fixed "0", so id 3 shows as "Target 03".
        holder.txt_target_name.setText("Target 0" + targetList.get(position).getTarget_id());

        double target_price = targetList.get(position).getTarget_price();
        // Rounded to five decimal places by getTwoDecimalFraction, then turned into text by string
        // concatenation.
        holder.txt_target_price.setText(JavaUtils.getTwoDecimalFraction(target_price, 5) + "");

        holder.txt_percent.setText(targetList.get(position).getPercent() + "%");

        // Both branches set every colour, the background and the tick, so a recycled row never
        // keeps the look of the target it showed before.
        if (targetList.get(position).isM_chk()) {
            holder.txt_target_name.setTextColor(context.getResources().getColor(R.color.white));
            holder.txt_target_price.setTextColor(context.getResources().getColor(R.color.white));
            holder.txt_percent.setTextColor(context.getResources().getColor(R.color.selected_target_color));
            holder.ln_target.setBackground(context.getResources().getDrawable(R.drawable.selected_taget_back));
            holder.tv_tick.setVisibility(View.VISIBLE);

        } else {
            holder.txt_target_name.setTextColor(context.getResources().getColor(R.color.black));
            holder.txt_target_price.setTextColor(context.getResources().getColor(R.color.black));
            holder.txt_percent.setTextColor(context.getResources().getColor(R.color.target_color));
            holder.ln_target.setBackground(context.getResources().getDrawable(R.drawable.unselected_taget_back));
            // INVISIBLE rather than GONE keeps the tick's space, so the text stays in the same
            // place whether or not the target is marked.
            holder.tv_tick.setVisibility(View.INVISIBLE);
        }

    }


    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return targetList != null ? targetList.size() : 0;
    }

    /**
     * Views of one layout_target_item row, found once when the row is created.
     */
    public class Holder extends RecyclerView.ViewHolder {

        private TextView txt_target_name, txt_target_price, txt_percent;
        private LinearLayout ln_target;
        private ImageView tv_tick;

        public Holder(@NonNull View itemView) {
            super(itemView);

            txt_target_name = itemView.findViewById(R.id.txt_target_name);
            txt_target_price = itemView.findViewById(R.id.txt_target_price);
            txt_percent = itemView.findViewById(R.id.txt_percent);
            ln_target = itemView.findViewById(R.id.ln_target);
            tv_tick = itemView.findViewById(R.id.tv_tick);
        }
    }
}
