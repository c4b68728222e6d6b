/*
 * Binds a caller-owned list of YoutubeDataModel to rows inflated from youtube_video_item, and each
 * ViewHolder caches a row's four views. Every bind sets the texts and a Picasso thumbnail and
 * attaches fresh listeners that capture that row's video. The favourites flag is fixed at
 * construction. It chooses the button label and whether a click inserts into or deletes from the
 * favorit table of project_db. The list reference is kept, not copied, so a removal here also
 * shrinks the caller's list.
 */
package com.almenix.carinformationvideos.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.almenix.carinformationvideos.R;
import com.almenix.carinformationvideos.model.YoutubeDataModel;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Rows of videos. Tapping a row plays the video; the row's button adds it to the favorit table,
 * or, in the favourites list, removes it from the table and the list.
 */
public class YoutubeVideoAdapter extends RecyclerView.Adapter<YoutubeVideoAdapter.ViewHolder> {
    private final List<YoutubeDataModel> list;
    private final Context context;
    private final boolean favourites;

    public YoutubeVideoAdapter(List<YoutubeDataModel> list, Context context, boolean favourites) {
        this.list = list;
        this.context = context;
        this.favourites = favourites;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.youtube_video_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final YoutubeDataModel video = list.get(position);
        holder.title.setText(video.getTitle());
        holder.description.setText(video.getDescription());
        Picasso.with(context).load(video.getThumbnail()).into(holder.thumbnail);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + video.getVideoId())));
            }
        });
        holder.favourite.setText(favourites ? "Remove" : "Favourite");
        holder.favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The database is opened on each click and closed at the end of the same click, so
                // no handle outlives the listener.
                SQLiteDatabase projectDB = context.openOrCreateDatabase("project_db", Context.MODE_PRIVATE, null);
                if (favourites) {
                    projectDB.execSQL("DELETE FROM favorit WHERE videoId = ?", new Object[]{video.getVideoId()});
                    // The index is found at click time instead of using the bound position,
                    // because earlier removals shift the rows. YoutubeDataModel does not override
                    // equals, so the lookup matches this exact object. Removing m0 from [m0, m1]
                    // gives index 0 and leaves [m1].
                    int index = list.indexOf(video);
                    list.remove(index);
                    // Only the removed row is announced, so the rows below it move up without
                    // rebinding the whole list.
                    notifyItemRemoved(index);
                } else {
                    // The values are positional, so their order must match favorit's column order:
                    // title, description, thumbnail, videoId.
                    projectDB.execSQL("INSERT INTO favorit VALUES (?, ?, ?, ?)", new Object[]{video.getTitle(), video.getDescription(), video.getThumbnail(), video.getVideoId()});
                }
                projectDB.close();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView title, description;
        final Button favourite;

        ViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
            favourite = itemView.findViewById(R.id.favourite);
        }
    }
}
