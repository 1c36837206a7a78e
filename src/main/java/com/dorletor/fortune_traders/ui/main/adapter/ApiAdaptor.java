/*
 * Shows a list of ApiData entries as RecyclerView rows, each with a logo image and one button that
 * opens a Telegram link. onCreateViewHolder inflates layout_api_item into a Holder that finds both
 * views once. onBindViewHolder then fills them from the entry at the row's position. The button's
 * label and target depend on the position alone, not on the ApiData entry, so reordering the list
 * changes which logo sits beside the channel button.
 */
package com.dorletor.fortune_traders.ui.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorletor.fortune_traders.R;
import com.dorletor.fortune_traders.ui.models.ApiData;

import java.util.List;

public class ApiAdaptor extends RecyclerView.Adapter<ApiAdaptor.Holder> {
    /**
     * Used both to inflate rows and to start the link intent when a button is clicked.
     */
    private Context context;
    /**
     * Held by reference; getItemCount reports 0 rows for null, so onBindViewHolder is never
     * reached in that case.
     */
    private List<ApiData> list;

    public ApiAdaptor(Context context, List<ApiData> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.layout_api_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        // getImage is passed straight to setImageResource, so it must hold a drawable resource id,
        // not a URL.
        holder.imgLogo.setImageResource(list.get(position).getImage());

        // Only index 2 gets the "Join Now" label, the others "Get Help". On click it opens the
        // channel link, and every other index opens the helper link.
        if (position == 2) {
            holder.btnAddApi.setText("Join Now");
        } else {
            holder.btnAddApi.setText("Get Help");
        }
        Log.d("test_hims","onBindViewHolder: position : " + position);

        // setOnClickListener replaces the previous listener on each bind, so a recycled row never
        // keeps another position's target.
        holder.btnAddApi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Open in a Telegram client if one is installed, otherwise fall back to the web link
                if(position == 2) {
                    Intent intent;
                    try {
                        // The inner try checks the first client package, and the second package is
                        // checked only if that lookup throws NameNotFoundException. A second
                        // failure escapes to the outer catch.
                        try {
                            context.getPackageManager().getPackageInfo("org.telegram.messenger", 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            context.getPackageManager().getPackageInfo("org.thunderdog.challegram", 0);
                        }
                        // Reached when either client package is found, so the installed app can
                        // resolve the channel directly.
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=example_channel"));
                    } catch (PackageManager.NameNotFoundException e) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.telegram.me/example_channel"));
                    }
                    context.startActivity(intent);
                } else {
                    Intent intent;
                    try {
                        try {
                            context.getPackageManager().getPackageInfo("org.telegram.messenger", 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            context.getPackageManager().getPackageInfo("org.thunderdog.challegram", 0);
                        }
                        // Same lookup order as the channel branch; only the target account
                        // differs.
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=example_helper"));
                    } catch (PackageManager.NameNotFoundException e) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.telegram.me/example_helper"));
                    }
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list != null? list.size() : 0;
    }

    public class Holder extends RecyclerView.ViewHolder {
        private ImageView imgLogo;
        private Button btnAddApi;

        public Holder(View itemView) {
            super(itemView);
            imgLogo = itemView.findViewById(R.id.img_logo);
            btnAddApi = itemView.findViewById(R.id.btn_add_api);
        }
    }
}
