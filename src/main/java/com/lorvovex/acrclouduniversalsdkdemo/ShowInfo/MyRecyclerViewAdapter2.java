/*
 * Feeds a RecyclerView with DBMusic rows, each showing title, artist and a cover loaded by
 * Picasso. Each row's menu icon opens a bottom sheet that either shares the song as plain text or
 * deletes it from the Sqlite store and from the list by its bound position. A row tap goes to the
 * listener set by setClickListener. Rows come from the constructor list or from AddMusic, and
 * mData is the single list that binding, counting and removal all read.
 */
package com.lorvovex.acrclouduniversalsdkdemo.ShowInfo;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvovex.acrclouduniversalsdkdemo.DBMusic;
import com.lorvovex.acrclouduniversalsdkdemo.R;
import com.lorvovex.acrclouduniversalsdkdemo.Sqlite;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MyRecyclerViewAdapter2 extends RecyclerView.Adapter<MyRecyclerViewAdapter2.ViewHolder> {

    /**
     * Starts as an empty list so the one-argument constructor and AddMusic work without a caller
     * list; the two-argument constructor replaces it.
     */
    private List<DBMusic> mData =  new ArrayList<>();
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private Context c;

    // data is passed into the constructor
    public MyRecyclerViewAdapter2(Context context, List<DBMusic> data) {
        this.mInflater = LayoutInflater.from(context);
        c = context;
        // The caller's list is kept by reference, so AddMusic and the remove button also change
        // that list.
        this.mData = data;

    }

    public MyRecyclerViewAdapter2(Context context) {
        c = context;
        this.mInflater = LayoutInflater.from(context);

    }
    /**
     * Appends at the end, then redraws every row through notifyDataSetChanged rather than one
     * insertion.
     */
    public void AddMusic(DBMusic music){
        mData.add(music);
        Log.v("fdsfwe",music.getTitle());
        notifyDataSetChanged();
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.recyclerview_row, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // position is final so the menu click below can capture the position this row was bound
        // at.
        final DBMusic music = mData.get(position);

        holder.titler.setText(music.getTitle());
        holder.artistr.setText(music.getArtist());

        // A non-null image loads with the music drawable shown until the download finishes.
        if(music.getImage() != null){
            Picasso.with(c)
                    .load(music.getImage())
                    .placeholder(R.drawable.music)
                    .into(holder.image);
        }else{
            holder.image.setBackgroundResource(R.drawable.music);
            // A recycled row drops the cover it showed and any load still pending for it.
            Picasso.with(c).cancelRequest(holder.image);
            holder.image.setImageDrawable(null);
        }


        // Set on every bind, replacing the listener from the row's previous song, so a recycled
        // row never opens a dialog for old data.
        holder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDetailDialog(c, music.getID(), music.getTitle(), music.getArtist(),position);
            }
        });
    }

    // total number of rows
    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        if(mData == null){
            return 0;
        }
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titler;
        TextView artistr;
        CircleImageView image;
        LinearLayout layout;
        ImageView menu;

        ViewHolder(View v) {
            super(v);

            titler = v.findViewById(R.id.titler);
            artistr = v.findViewById(R.id.artistr);
            image = v.findViewById(R.id.imagei);
            layout = v.findViewById(R.id.layout);
            menu = v.findViewById(R.id.menu);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the row's current position, which can differ from the one
            // it was bound at after removals.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    String getItem(int id) {
        return null;
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    private void showDetailDialog(final Context context, final int id, final String title , final String artist,final int position ) {
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(R.layout.dialog_menu);

        TextView buttonshare = dialog.findViewById(R.id.share);
        TextView buttonremove = dialog.findViewById(R.id.remove);

        buttonremove.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.v("Fdssd",id+""
                );
                // Deletes the database row by id first, then removes the same entry from mData at
                // the captured position.
                Sqlite sqlite = new Sqlite(context);
                sqlite.delete(id);
                mData.remove(position);
                notifyItemRemoved(position);
                // Removing position 2 of 5 shifts rows 3 and 4 down to 2 and 3; rebinding from 2
                // onward gives their menu listeners the new positions, or a later remove would
                // target the wrong entry.
                notifyItemRangeChanged(position, getItemCount());
                dialog.dismiss();
            }
        });

        buttonshare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // Produces text like "Title : X", a blank line, then "Artist : Y", sent as
                // text/plain to any app that accepts ACTION_SEND.
                intent.putExtra(Intent.EXTRA_TEXT,"Title : "+title+"\n"
                                                       +"\n"
                                                       +"Artist : "+artist);
                intent.setType("text/plain");
                context.startActivity(intent);
                dialog.dismiss();
            }
        });


        dialog.show();

    }
}
