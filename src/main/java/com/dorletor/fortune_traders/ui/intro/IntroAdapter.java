/*
 * RecyclerView adapter that gives ViewPager2 one page per drawable resource id. It inflates
 * intro_pager_item for each page and sets the page's image from the array entry at that position.
 */
package com.dorletor.fortune_traders.ui.intro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorletor.fortune_traders.R;

public class IntroAdapter extends RecyclerView.Adapter<IntroAdapter.Holder>{
    private Context context;
    private int[] drawableList;

    public IntroAdapter(Context context, int[] drawableList) {
        this.context = context;
        this.drawableList = drawableList;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.intro_pager_item,parent,false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // position runs from 0 to getItemCount() - 1, so it indexes drawableList directly.
        holder.img.setImageResource(drawableList[position]);
    }

    @Override
    public int getItemCount() {

        // A null array gives zero pages instead of a NullPointerException.
        return drawableList!=null? drawableList.length:0;
    }
    public class Holder extends RecyclerView.ViewHolder {
        private ImageView img;
        public Holder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
        }
    }
}
