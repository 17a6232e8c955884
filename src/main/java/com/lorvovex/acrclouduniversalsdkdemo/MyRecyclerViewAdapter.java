/*
 * Shows saved songs as RecyclerView rows, backed by the list mData that the adapter shares with
 * whoever passed it in. onBindViewHolder fills each row's title, artist and cover. A tap on the
 * row opens ShowInfo with the song's fields as extras. The menu icon opens a bottom sheet whose
 * remove action deletes the song from the Sqlite table by id and from mData, and whose share
 * action sends the title and artist as plain text. AddMusic appends a song as the last row.
 */
package com.lorvovex.acrclouduniversalsdkdemo;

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

import com.lorvovex.acrclouduniversalsdkdemo.ShowInfo.ShowInfo;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.ViewHolder> {

    /**
     * Starts empty so AddMusic works with the one-argument constructor; the two-argument
     * constructor replaces this with the caller's list.
     */
    private List<DBMusic> mData = new ArrayList<>();
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private Context c;
    public MyRecyclerViewAdapter(Context context) {
        this.c = context;
        this.mInflater = LayoutInflater.from(context);
    }

    public MyRecyclerViewAdapter(Context context, List<DBMusic> data) {
        this.mInflater = LayoutInflater.from(context);
        this.c = context;
        // Only the reference is stored, so the adapter's adds and removes change the caller's list
        // too.
        this.mData = data;
    }
    public void AddMusic(DBMusic dbMusic){
        mData.add(dbMusic);
        // The new song sits at index size()-1, e.g. the fourth song lands at position 3, so only
        // that one row is inserted instead of the whole list being redrawn.
        notifyItemInserted(mData.size()-1);
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the row's layout params resolve against it.
        View view = mInflater.inflate(R.layout.recyclerview_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final DBMusic music = mData.get(position);
        holder.titler.setText(music.getTitle());
        holder.artistr.setText(music.getArtist());
        if (music.getImage()!= null){
            Picasso.with(c).load(music.getImage()).placeholder(R.drawable.music).into(holder.image);
        }else {
            holder.image.setBackgroundResource(R.drawable.music);
            // A recycled row drops the cover it showed and any load still pending for it.
            Picasso.with(c).cancelRequest(holder.image);
            holder.image.setImageDrawable(null);

        }
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each extra carries one saved column under a string key that the receiving screen
                // must read with the same name.
                Intent intent = new Intent(c, ShowInfo.class);
                intent.putExtra("title",music.getTitle());
                intent.putExtra("artist",music.getArtist());
                intent.putExtra("spotifyurl",music.getSpotify());
                intent.putExtra("youtubeurl",music.getYoutube());
                intent.putExtra("imageurl",music.getImage());
                intent.putExtra("lyricsurl",music.getLyrics());
                Log.v("gfdsgfs",music.getYoutube());
                c.startActivity(intent);
            }
        });
        holder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The database id selects the table row to delete, while position selects the
                // entry in mData and in the view.
                showDetailDialog(c,music.getID(),music.getTitle(),music.getArtist(),position);
            }
        });
    }
    private void showDetailDialog(final Context context,final int id,final String title,final String artist,final int position){
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(R.layout.dialog_menu);
        TextView remove = dialog.findViewById(R.id.remove);
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.v("Fdssd",""+id);
                Sqlite sqlite = new Sqlite(context);
                sqlite.delete(id);
                // mData shrinks before the notify calls, so the count the RecyclerView reads
                // matches the removal it is told about.
                mData.remove(position);
                notifyItemRemoved(position);
                // Later rows each move down one index, e.g. removing position 2 of 5 shifts the
                // old 3 and 4 to 2 and 3; rebinding them refreshes the positions their click
                // handlers captured.
                notifyItemRangeChanged(position,getItemCount());
                dialog.dismiss();
            }
        });
        TextView share = dialog.findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Title : " + title + "\n\nArtist : " + artist);
                sendIntent.setType("text/plain");
                context.startActivity(sendIntent);
                dialog.dismiss();
            }
        });
        dialog.show();

    }
    @Override
    public int getItemCount() {
        // A null list from the two-argument constructor yields 0 rows instead of an exception.
        return mData==null?0:mData.size();
    }
    /**
     * Looks up the row's child views once per inflated row so binding reuses them; a tap on the
     * row view goes to the optional ItemClickListener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titler,artistr;
        CircleImageView image;
        LinearLayout layout;
        ImageView menu;
        ViewHolder(View itemView) {
            super(itemView);
            titler = itemView.findViewById(R.id.titler);
            artistr= itemView.findViewById(R.id.artistr);
            image = itemView.findViewById(R.id.imagei);
            layout=itemView.findViewById(R.id.layout);
            menu=itemView.findViewById(R.id.menu);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the row's current index, which can differ from the bound
            // one after inserts or removals.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

     String getItem(int id) {
        return null;
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
