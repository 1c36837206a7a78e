/*
 * Shows question and answer pairs as an accordion. Each row shows its question, and the answer
 * appears only for the row whose index is in mExpandedPosition. Tapping a question row rebinds
 * both the old and the new open row, so at most one answer is visible. The list is fixed at
 * construction, since the class has no setter.
 */
package com.dorletor.fortune_traders.ui.main.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorletor.fortune_traders.R;
import com.dorletor.fortune_traders.firebase.db.model.Info;

import java.util.List;

public class infoAdapter extends RecyclerView.Adapter<infoAdapter.Holder> {

    private Activity context;
    private List<Info> infoList;

    /**
     * Index of the row whose answer is shown, or -1 when all rows are closed.
     */
    private int mExpandedPosition = -1;

    public infoAdapter(Activity context, List<Info> infoList) {
        this.context = context;
        this.infoList = infoList;
    }


    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_q_answer, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {


        final boolean isExpanded = position == mExpandedPosition;
        // Set on every bind, so a reused holder does not keep the answer visibility of its
        // previous row.
        holder.tvAnswer.setVisibility(isExpanded ? View.VISIBLE : View.GONE);

        holder.tvQuestion.setText(infoList.get(position).getQuestion());
        holder.tvAnswer.setText(infoList.get(position).getAnswer());

        holder.firstRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the open question closes it, and tapping another opens that one instead.
                // position is captured at bind time.
                // The row expanded before is rebound too, so it is drawn closed.
                if (mExpandedPosition != -1) notifyItemChanged(mExpandedPosition);
                mExpandedPosition = isExpanded ? -1 : position;
                notifyItemChanged(position);
            }
        });

    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return infoList != null ? infoList.size() : 0;
    }

    public class Holder extends RecyclerView.ViewHolder {

        private TextView tvQuestion, tvAnswer;
        private RelativeLayout firstRow;

        public Holder(@NonNull View itemView) {
            super(itemView);

            tvAnswer = itemView.findViewById(R.id.tvAnswer);
            tvQuestion = itemView.findViewById(R.id.tvQuestion);
            firstRow = itemView.findViewById(R.id.firstRow);
        }
    }
}
