/*
 * Manages a horizontal RecyclerView of chosen local picture paths followed by an add cell, and is
 * shared by the comment and refund screens. mData feeds the adapter directly. The add marker, when
 * present, is always the last entry, and it is dropped only when three pictures are held. Tapping
 * the marker requests camera and storage permissions, then opens the image selector for a result
 * on the host activity. The host must forward onActivityResult here, and the whole list is then
 * replaced by the selector's answer. getPictures gives callers the paths without the marker.
 */
package com.nornelor.nailstar.module.mall.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;
import com.veldavio.common.adapter.RecycleViewHolder;
import com.veldavio.common.adapter.RecyclerViewCommonAdapter;
import com.veldavio.common.imageviewselect.utils.DraweeUtils;
import com.veldavio.common.imageviewselect.view.ImageSelectorActivity;
import com.veldavio.common.utils.DisplayUtil;
import com.veldavio.common.widget.ImageCacheView;
import com.nornelor.nailstar.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 上传图片的横向列表: 添加、删除、选图, 评价晒单和申请退款共用
 */
public class PictureGrid {

    /**
     * The host activity must not use this request code for its own requests, or their results
     * would be taken for picture selections.
     */
    private static final int SELECT_IMAGE = 66;
    /**
     * This is both the selector's cap and the point at which the add cell disappears.
     */
    private static final int MAX_PICTURE = 3;
    /**
     * Marker entry drawn as the add-picture cell; never sent on.
     */
    private static final String ADD_PHOTO = "ADD_PHOTO";

    private final FragmentActivity activity;
    /**
     * This list is the adapter's backing data. Mutate it and then call notifyDataSetChanged, or
     * the grid will show stale cells.
     */
    private final List<String> mData = new ArrayList<>();
    private final RecyclerViewCommonAdapter<String> pictureAdapter;
    /**
     * Thumbnails are decoded at this 72dp pixel size, while cells are drawn at 80dp.
     */
    private final int photoSize;

    private String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public PictureGrid(FragmentActivity activity, RecyclerView rvPicture) {
        this.activity = activity;
        photoSize = DisplayUtil.dip2px(activity, 72);
        // Seeding the marker makes an empty grid still show the add cell.
        mData.add(ADD_PHOTO);
        pictureAdapter = new RecyclerViewCommonAdapter<String>(activity, R.layout.rv_item_publish_comment, mData) {
            @Override
            protected void convert(RecycleViewHolder holder, final String item, final int position) {
                ImageCacheView view = (ImageCacheView) holder.getView(R.id.ivPhoto);
                // The size is set on every bind because recycled holders may be reused.
                view.getLayoutParams().height = DisplayUtil.dip2px(PictureGrid.this.activity, 80);
                view.getLayoutParams().width = DisplayUtil.dip2px(PictureGrid.this.activity, 80);
                if (ADD_PHOTO.equals(item)) {
                    view.setImageResource(R.drawable.mes_img);
                    holder.getView(R.id.ivDelete).setVisibility(View.GONE);
                } else {
                    DraweeUtils.showThumb(Uri.parse("file://" + item), view, photoSize, photoSize);
                    holder.getView(R.id.ivDelete).setVisibility(View.VISIBLE);
                }
                // Listeners are attached on every bind. Only the marker cell reacts to a tap, and
                // picture cells ignore it.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ADD_PHOTO.equals(item)) {
                            selectPicture();
                        }
                    }
                });
                holder.getView(R.id.ivDelete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the first equal path, then restores the marker if it was
                        // missing. For example, deleting b from [a,b,c] gives [a,c,ADD_PHOTO]. The
                        // delete icon is hidden on the marker cell, so the marker itself is not
                        // removed this way.
                        mData.remove(item);
                        if (!mData.contains(ADD_PHOTO)) {
                            mData.add(ADD_PHOTO);
                        }
                        pictureAdapter.notifyDataSetChanged();
                    }
                });
            }
        };
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvPicture.setLayoutManager(layoutManager);
        rvPicture.setAdapter(pictureAdapter);
    }

    private void selectPicture() {
        PermissionX.init(activity)
                .permissions(permissions)
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                        // If any of the three permissions is denied, nothing happens and no
                        // message is shown.
                        if (allGranted) {
                            Intent intent = new Intent(activity, ImageSelectorActivity.class);
                            intent.putExtra("MaxSelectNum", MAX_PICTURE);
                            intent.putExtra("ShowCamera", true);
                            // The current paths, without the marker, are handed over because the
                            // answer replaces the whole list rather than adding to it.
                            intent.putExtra("selectedImages", (Serializable) getPictures());
                            // The request is started on the host activity, so the answer arrives
                            // in the host's onActivityResult and only reaches this grid if
                            // forwarded.
                            activity.startActivityForResult(intent, SELECT_IMAGE);
                        }
                    }
                });
    }

    /**
     * Takes the selector's answer, from the screen's onActivityResult.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled selection or null data leaves the current list untouched.
        if (requestCode == SELECT_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> select = (ArrayList<String>) data.getSerializableExtra("outputList");
            // The list is rebuilt from the answer. [a,b] becomes [a,b,ADD_PHOTO], [a,b,c] gets no
            // marker, and a null outputList leaves only the marker.
            mData.clear();
            if (select != null) {
                mData.addAll(select);
            }
            if (mData.size() < MAX_PICTURE) {
                mData.add(ADD_PHOTO);
            }
            pictureAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The chosen paths without the add marker.
     */
    public ArrayList<String> getPictures() {
        // Works on a copy, so callers cannot change the grid's list. Only one marker is ever
        // added, so a single remove clears it.
        ArrayList<String> pictures = new ArrayList<>(mData);
        pictures.remove(ADD_PHOTO);
        return pictures;
    }
}
