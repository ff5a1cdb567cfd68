/*
 * Shows cars in a RecyclerView from a list of string maps, one map per car, keyed "nid", "title"
 * and "imgUrl". onCreateViewHolder inflates a grid cell. onBindViewHolder fills the cell's title
 * and loads its image with Picasso. Each holder passes a tap on its cell to the ItemClickListener
 * with that row's "nid". The adapter keeps the caller's list reference, so it reads whatever that
 * list holds at bind time.
 */
package com.rentetro;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

class CarAdapter extends RecyclerView.Adapter<CarAdapter.CarHolder> {
    private ArrayList<HashMap<String, String>> carsData;
    private Context context;
    private ItemClickListener mItemClickListener;

    public CarAdapter(Context c, ArrayList<HashMap<String, String>> mData , ItemClickListener listItemClickListener){
            this.context = c;
            this.carsData = mData;
        this.mItemClickListener = listItemClickListener;
    }


    @Override
    public CarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_cars_layout, parent, false);
        return new CarHolder(v);
    }

    @Override
    public void onBindViewHolder(CarHolder holder, int position) {
        // The "imgUrl" value goes through Utils.getURL, and Picasso loads the string form of the
        // result into the cell's ImageView.
        URL itemURL = Utils.getURL(carsData.get(position).get("imgUrl"));
        Picasso.with(context).load(itemURL.toString()).into(holder.getCarImage());
        holder.getCarTitle().setText(carsData.get(position).get("title"));


    }



    @Override
    public int getItemCount() {
        return carsData.size();
    }

    class CarHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView carTitle;
        ImageView imageView;
        CarHolder(View itemView) {
         super(itemView);
         carTitle = itemView.findViewById(R.id.grid_car_Title);
         imageView = itemView.findViewById(R.id.grid_car_thumbnail);
         // The whole cell is the click target, and it is registered once per holder, so recycled
         // holders keep it.
         itemView.setOnClickListener(this);


        }

        public TextView getCarTitle() {
            return carTitle;
        }

        public ImageView getCarImage() {
            return imageView;
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition is read at tap time, so the "nid" comes from the row the holder
            // shows now, not the row it was first bound to.
            String carNid = carsData.get(getAdapterPosition()).get("nid");
            mItemClickListener.onItemClick(carNid);
        }
    }

    interface ItemClickListener {
        void onItemClick(String carNid);

    }

}
