/*
 * Backs the photo grid for a car butler order. It keeps local image paths in a list whose final
 * entry is always null, and that entry renders as the add-photo button. New paths go in just ahead
 * of that null through addPic, and getData returns the paths with the null filtered out. Each
 * photo cell carries a delete icon that removes its path and deletes the file on disk, and
 * removeCacheFiles repeats that removal for every photo, leaving only the button entry.
 */
package com.bellabex.carwaitor.carbutler;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.bellabex.carwaitor.R;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**创建车管家订单 照片处理适配器
 * 列表最后一项固定为 null，显示添加图片按钮
 */
public class CreateCarButlerOrderPhotoAdapter extends BaseAdapter {

    /**
     * Paths in display order with the constructor's null kept last, so getCount is the photo count
     * plus one.
     */
    private List<String> mDataList = new LinkedList<>();  //数据列表
    private LayoutInflater mInflater;
    /**
     * Reassigned on every getView call, so it only refers to the row being bound at that moment.
     */
    private ViewHolder mHolder;

    public CreateCarButlerOrderPhotoAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mDataList.add(null);
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**add img before the add button
     *
     * @param path local image file path
     */
    public void addPic(String path) {
        // Inserting at size minus one keeps the null last: with [a, null], adding b gives [a, b,
        // null].
        mDataList.add(mDataList.size() - 1, path);
        notifyDataSetChanged();
    }

    /**get img list without the add button entry
     *
     * @return image file paths
     */
    public List<String> getData() {
        List<String> notNullData = new LinkedList<>();
        for (int i = 0; i < mDataList.size(); i++) {
            String temp = mDataList.get(i);
            if (temp != null) {
                notNullData.add(temp);
            }
        }
        return notNullData;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.record_pic_item, null);
            mHolder.picIv = (ImageView) convertView.findViewById(R.id.record_pic_item_iv);
            mHolder.deleteIv = (ImageView) convertView.findViewById(R.id.record_pic_item_delete_iv);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        String picUrl = (String) getItem(position);
        if (picUrl != null) {
            ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(picUrl), mHolder.picIv);
        }else{
            ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.DRAWABLE.wrap(R.drawable.add_photo+""), mHolder.picIv);
        }

        // The last position is the null button entry, so only photo cells get a delete icon and
        // delete is never handed the null entry from a click.
        if (position != (getCount() - 1))
            mHolder.deleteIv.setVisibility(View.VISIBLE);
        else
            mHolder.deleteIv.setVisibility(View.GONE);

        // The position is captured when the row is bound; notifyDataSetChanged rebinds the rows,
        // so later clicks use the shifted positions.
        mHolder.deleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete(position);
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**remove the entry and delete its image file
     *
     * @param position index in the data list
     */
    private void delete(int position) {
        // Exceptions are swallowed, so a file that cannot be deleted does not undo or block
        // removing its path from the list.
        try{
            String tempFilePath = mDataList.remove(position);
            File tempImgFile = new File(tempFilePath);
            FileUtils.forceDelete(tempImgFile);
        }catch (Exception e){

        }
        notifyDataSetChanged();

        Log.e("dataSize","dataSize:" + getData().size() + ",mDataList:" + mDataList.size());
    }

    /**remove cache files
     *
     */
    public void removeCacheFiles() {

        // Counted once up front because each delete shrinks the list: for [a, b, null], dataSize
        // is 2, and two delete(0) calls remove a and then b, leaving [null].
        int dataSize = getData().size();

        // each delete shifts the remaining images to the front
        for (int i = 0; i < dataSize; i++) {
            delete(0);
        }

    }

    private class ViewHolder {
        public ImageView picIv;
        public ImageView deleteIv;
    }

}
