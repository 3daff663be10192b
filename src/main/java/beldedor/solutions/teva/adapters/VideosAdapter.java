/*
 * Binds VideoModel rows into a RecyclerView. onCreateViewHolder inflates video_row, the ViewHolder
 * looks up its four views once, and onBindViewHolder fills them each time a row is shown or
 * recycled. Thumbnails are fetched through Utils.loadImage, which sets the bitmap later on the UI
 * thread through the given activity; the same activity starts the viewer when a row is tapped.
 */
package beldedor.solutions.teva.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import beldedor.solutions.teva.R;
import beldedor.solutions.teva.model.VideoModel;
import beldedor.solutions.teva.utils.Almacen;
import beldedor.solutions.teva.utils.Utils;

import java.util.ArrayList;

/**
 * One row per video: thumbnail, title, text and date. A tap opens the video's URL. A null list,
 * as VideoListActivity hands over before the server answers, shows no rows.
 */
public class VideosAdapter extends RecyclerView.Adapter<VideosAdapter.ViewHolder> {

    /**
     * Kept as passed; later changes to the caller's list reach the screen only once the adapter is
     * notified.
     */
    private final ArrayList<VideoModel> videos;
    private final Context context;
    private final Activity activity;

    /**
     * Only context (for inflating) and activity (for image loads and starting the viewer) are
     * kept.
     */
    public VideosAdapter(ArrayList<VideoModel> videos, Context context, Almacen almacen, Activity activity) {
        this.videos = videos;
        this.context = context;
        this.activity = activity;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView title;
        final TextView text;
        final TextView date;

        ViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            title = itemView.findViewById(R.id.title);
            text = itemView.findViewById(R.id.text);
            date = itemView.findViewById(R.id.date);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the row's layout params resolve.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.video_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final VideoModel video = videos.get(position);
        holder.title.setText(video.getTitle());
        holder.text.setText(video.getText());
        holder.date.setText(video.getDate());
        // A recycled holder still shows the previous video's image, so it is cleared before the
        // new fetch lands.
        holder.thumbnail.setImageDrawable(null);
        Utils.loadImage(video.getThumbnail(), holder.thumbnail, activity);
        // A new listener per bind captures this row's video, so a reused view opens the URL of the
        // video it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(video.getUrl())));
            }
        });
    }

    @Override
    public int getItemCount() {
        // onBindViewHolder is asked only for positions below this count, so with a null list it
        // never reads the list.
        return videos == null ? 0 : videos.size();
    }
}
