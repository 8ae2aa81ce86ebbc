/*
 * RecyclerView adapter that makes a list of drawables appear endless. It reports Integer.MAX_VALUE
 * items and maps each position back onto the first three drawables, inflating view_pager_item for
 * each holder and setting its image.
 */
package com.braderia.ivibrate.phone.vibrator;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class ImagePagerAdapter extends RecyclerView.Adapter<ImagePagerAdapter.ImageViewHolder> {

    private final Context context;
    private final ArrayList<Drawable> list;


    @Override
    public int getItemCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        // position % 3 cycles through indexes 0, 1 and 2, so position 7 shows list item 1. The
        // list must hold at least three drawables, and any beyond the third are never shown.
        holder.getImageView().setImageDrawable(this.list.get(position % 3 ));
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View view = inflater.inflate(R.layout.view_pager_item, parent, false);
        return new ImageViewHolder(view);
    }

    public ImagePagerAdapter(Context context, ArrayList<Drawable> list) {
        super();
        this.context = context;
        this.list = list;
    }

    public static final class ImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        public final ImageView getImageView() {
            return this.imageView;
        }

        public ImageViewHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.image);
        }
    }
}
