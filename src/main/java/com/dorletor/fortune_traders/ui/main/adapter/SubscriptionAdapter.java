/*
 * Lists subscription plans with their title, coin price and description, and highlights the plan
 * held by the current premium user. A tap goes to the listener taken from the context, but only
 * when App.IS_ONLINE is true and the user is not already premium; otherwise the tap shows a toast
 * or a no-internet dialog. The data comes from the constructor or setSubscriptionList and is
 * redrawn in full on each change.
 */
package com.dorletor.fortune_traders.ui.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorletor.fortune_traders.App;
import com.dorletor.fortune_traders.R;
import com.dorletor.fortune_traders.firebase.db.model.Subscription;
import com.dorletor.fortune_traders.utils.JavaUtils;

import java.util.List;

public class SubscriptionAdapter extends RecyclerView.Adapter<SubscriptionAdapter.Holder> {

    private Context context;
    private List<Subscription> subscriptionList;
    /**
     * Receives the tapped plan; it is the same object as the context passed to the constructor.
     */
    private OnClickedItemListener listener;

    public interface OnClickedItemListener {
        void onItemClicked(Subscription subscription);
    }

    public SubscriptionAdapter(Context context, List<Subscription> subscriptionList) {
        this.context = context;
        this.subscriptionList = subscriptionList;
        // The context must implement OnClickedItemListener, or this cast throws ClassCastException
        // while the adapter is being built.
        listener = (OnClickedItemListener) context;
    }

    public void setSubscriptionList(List<Subscription> subscriptionList) {
        this.subscriptionList = subscriptionList;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.layout_ssubscription_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {

        holder.txt_product_title.setText(subscriptionList.get(position).getTitle());
        holder.txt_product_price.setText(subscriptionList.get(position).getCoins() + "");
        holder.txt_product_description.setText(subscriptionList.get(position).getDescription());

        // Backgrounds change only for premium members. The plan whose id matches the id of the
        // subscription in App.USER_PROFILE_GLOBAL gets the selected background, and every other
        // plan gets the plain one.
        if (App.PREMIUM_MEMBER) {
            if (subscriptionList.get(position).getId().equals(App.USER_PROFILE_GLOBAL.getSubscription().getId())) {
                holder.linear_top.setBackground(context.getResources().getDrawable(R.drawable.bg_subs_selected_item));
            } else {
                holder.linear_top.setBackground(context.getResources().getDrawable(R.drawable.bg_subs_item));
            }
        }

        holder.linear_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are read at tap time, not bind time, so a change in connection or
                // membership after the list is drawn still takes effect.
                if (App.IS_ONLINE) {
                    if (!App.PREMIUM_MEMBER)
                        listener.onItemClicked(subscriptionList.get(position));
                    else
                        Toast.makeText(context, "Wait until your current membership expiration!!", Toast.LENGTH_SHORT).show();
                } else {
                    JavaUtils.noInternetDialog(context);
                }

            }
        });

    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return subscriptionList != null ? subscriptionList.size() : 0;
    }

    public class Holder extends RecyclerView.ViewHolder {

        TextView txt_product_title, txt_product_price, txt_product_description;
        LinearLayout linear_top;

        public Holder(@NonNull View itemView) {
            super(itemView);

            txt_product_title = itemView.findViewById(R.id.txt_product_title);
            txt_product_price = itemView.findViewById(R.id.txt_product_price);
            txt_product_description = itemView.findViewById(R.id.txt_product_description);
            linear_top = itemView.findViewById(R.id.linear_top);
        }
    }
}
