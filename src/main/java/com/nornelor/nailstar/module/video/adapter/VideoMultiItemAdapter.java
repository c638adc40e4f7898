/*
 * Feeds a RecyclerView of videos in two card styles: a half-width column card and a big card
 * placed at every seventh position. getItemViewType picks the style from the position,
 * onCreateViewHolder inflates the matching layout and sizes it from the screen width, and
 * onBindViewHolder fills in play count, cover, title and duration and makes a tap open the video
 * detail screen. Items live in one list shared by reference with the caller; setData refills it in
 * place and getData exposes it.
 */
package com.nornelor.nailstar.module.video.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.utils.DateTimeUtils;
import com.veldavio.common.utils.DisplayUtil;
import com.veldavio.common.widget.GlideRoundTransform;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.R;
import com.nornelor.nailstar.module.video.model.entity.Video;
import com.nornelor.nailstar.module.video.view.VideoDetailActivity;
import com.nornelor.nailstar.module.video.view.VideoIndexActivity;
import com.nornelor.nailstar.util.SettingUtil;

import java.text.DecimalFormat;
import java.util.List;

public class VideoMultiItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Declared as Object, but onBindViewHolder casts every element to Video, so only Video
     * instances may be stored here.
     */
    private List<Object> mDatas;
    private VideoIndexActivity context;
    private BasePresenter presenter;
    private DecimalFormat numFormat = new DecimalFormat("0.0");

    /**
     * Ordinals of these constants are the view type integers passed between getItemViewType and
     * onCreateViewHolder, so reordering the constants changes which layout each type gets.
     */
    public enum ITEM_TYPE {
        PICTURE,
        BIGPICTURE
    }

    public VideoMultiItemAdapter(VideoIndexActivity context, List<Object> datas, BasePresenter presenter) {
        this.mDatas = datas;
        this.context = context;
        this.presenter = presenter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == ITEM_TYPE.PICTURE.ordinal()) {
            View view = View.inflate(context, R.layout.layout_video_index_column, null);
            viewHolder = new PictureViewHolder(view);
        } else if (viewType == ITEM_TYPE.BIGPICTURE.ordinal()) {
            View view = View.inflate(context, R.layout.layout_video_index_row, null);
            viewHolder = new BigPictureViewHolder(view);
        } else {
            View view = View.inflate(context, R.layout.layout_video_index_column, null);
            viewHolder = new PictureViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PictureViewHolder) {
            PictureViewHolder pictureViewHolder = (PictureViewHolder) holder;
            final Video video = (Video) mDatas.get(position);
            // Counts above 1000 are shown in thousands with a "k" suffix, for example 2500 becomes
            // formatDecimal(2.5) followed by "k"; exactly 1000 is still printed as "1000".
            if (video.getPlayTimes() > 1000) {
                pictureViewHolder.tvPlayTimes.setText(SettingUtil.formatDecimal((float)video.getPlayTimes() / 1000f) + "k");
            } else {
                pictureViewHolder.tvPlayTimes.setText("" + video.getPlayTimes());
            }
            pictureViewHolder.ivCoverPicture.setScaleType(ImageView.ScaleType.CENTER_CROP);
            RequestOptions options = new RequestOptions()
                    .transform(new GlideRoundTransform(12))
                    .placeholder(R.drawable.loading_everyday)
                    .error(R.drawable.loading_everyday);
            // The cover is requested resized to fit within 410 by 550, a portrait shape matching
            // the column card.
            Glide.with(context).load(video.getCoverPicture() + "?x-oss-process=image/resize,m_mfit,h_550,w_410,q_100").
                    apply(options).into(pictureViewHolder.ivCoverPicture);
            pictureViewHolder.tvVideoName.setText(video.getTitle());
            // Adds 10dp of bottom padding under the title in the column card.
            pictureViewHolder.tvVideoName.setPadding(0, 0, 0, DisplayUtil.dip2px(context, 10));
            // Duration is held in seconds and turned into a time string for display.
            pictureViewHolder.tvVideoDuration.setText(DateTimeUtils.second2TimeStr(video.getDuration()));

            // The listener is set again on every bind because holders are recycled and must open
            // the video now bound, not an earlier one.
            pictureViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, VideoDetailActivity.class);
                    intent.putExtra("TOPICID", video.getTopicId());
                    context.startActivity(intent);
                }
            });
        } else if (holder instanceof BigPictureViewHolder) {
            BigPictureViewHolder bigPictureViewHolder = (BigPictureViewHolder) holder;

            final Video video = (Video) mDatas.get(position);
            if (video.getPlayTimes() > 1000) {
                bigPictureViewHolder.tvPlayTimes.setText(SettingUtil.formatDecimal((float)video.getPlayTimes() / 1000f) + "k");
            } else {
                bigPictureViewHolder.tvPlayTimes.setText("" + video.getPlayTimes());
            }
            bigPictureViewHolder.ivCoverPicture.setScaleType(ImageView.ScaleType.CENTER_CROP);
            RequestOptions options = new RequestOptions()
                    .transform(new GlideRoundTransform(12))
                    .placeholder(R.drawable.loading_everyday)
                    .error(R.drawable.loading_everyday);
            // The big card requests a square 450 by 450 cover.
            Glide.with(context).load(video.getCoverPicture() + "?x-oss-process=image/resize,m_mfit,h_450,w_450,q_100").
                    apply(options).into(bigPictureViewHolder.ivCoverPicture);
            bigPictureViewHolder.tvVideoDuration.setText(DateTimeUtils.second2TimeStr(video.getDuration()));
            bigPictureViewHolder.tvVideoName.setText(video.getTitle());

            bigPictureViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, VideoDetailActivity.class);
                    intent.putExtra("TOPICID", video.getTopicId());
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The list must not be null, since its size is read directly.
        return mDatas.size();
    }

    /**
     * Positions 0 and 1 are always column cards; any other position is a big card when (position +
     * 1) is divisible by 7. Tracing it, positions 6, 13 and 20 are big cards and all others are
     * column cards.
     */
    @Override
    public int getItemViewType(int position) {
        int type = ITEM_TYPE.PICTURE.ordinal();
        if (position == 0 || position == 1) {
            type = ITEM_TYPE.PICTURE.ordinal();
        } else {
            if ((position+1) % 7 == 0) {
                type = ITEM_TYPE.BIGPICTURE.ordinal();
            }else {
                type = ITEM_TYPE.PICTURE.ordinal();
            }
        }
        return type;
    }

    /**
     * 双列图样式
     */
    public class PictureViewHolder extends RecyclerView.ViewHolder {
        TextView tvPlayTimes;
        ImageView ivCoverPicture;
        TextView tvVideoDuration;
        TextView tvVideoName;
        RelativeLayout rlVideo;

        public PictureViewHolder(View itemView) {
            super(itemView);
            this.tvPlayTimes = (TextView) itemView.findViewById(R.id.tvPlayTimes);
            this.ivCoverPicture = (ImageView) itemView.findViewById(R.id.ivCoverPicture);
            this.tvVideoName = (TextView) itemView.findViewById(R.id.tvVideoName);
            this.tvVideoDuration = (TextView) itemView.findViewById(R.id.tvVideoDuration);
            this.rlVideo = (RelativeLayout) itemView.findViewById(R.id.rlVideo);
            // Two cards share the screen width minus 41dp. On a 1080px screen at density 3, 41dp
            // is 123px, so width = (1080 - 123) / 2 = 478 and height = (int)(478 * 1.335) = 638.
            int width = (NailStarApplication.getApplication().getScreenWidth() - DisplayUtil.dip2px(context, 41)) / 2;
            rlVideo.getLayoutParams().height = (int) (width * 1.335);
            rlVideo.getLayoutParams().width = width;
        }
    }

    /**
     * 大图样式
     */
    public class BigPictureViewHolder extends RecyclerView.ViewHolder {

        TextView tvPlayTimes;
        ImageView ivCoverPicture;
        TextView tvVideoDuration;
        TextView tvVideoName;

        public BigPictureViewHolder(View itemView) {
            super(itemView);
            this.tvPlayTimes = (TextView) itemView.findViewById(R.id.tvPlayTimes);
            this.ivCoverPicture = (ImageView) itemView.findViewById(R.id.ivCoverPicture);
            this.tvVideoName = (TextView) itemView.findViewById(R.id.tvVideoName);
            this.tvVideoDuration = (TextView) itemView.findViewById(R.id.tvVideoDuration);
            // Only the cover height is set, to screen width minus 30dp; on a 1080px screen at
            // density 3 that is 1080 - 90 = 990px.
            ivCoverPicture.getLayoutParams().height = NailStarApplication.getApplication().getScreenWidth() - DisplayUtil.dip2px(context, 30);
        }
    }

    /**
     * Replaces the contents of the existing list, keeping the instance shared with the caller.
     * Nothing happens when the list is null, and no change notification is sent here.
     */
    public void setData(List<Video> videos) {
        if (this.mDatas != null) {
            this.mDatas.clear();
            this.mDatas.addAll(videos);
        }
    }

    /**
     * Returns the live list itself, so changes made through it reach the adapter directly.
     */
    public List<Object> getData() {
       return this.mDatas;
    }

}
