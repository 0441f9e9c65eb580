/*
 * Lists the non-hidden regular files directly inside the download folder and shows each as a row
 * with a thumbnail and its file name. Tapping a row opens DetailImageActivity with the file's
 * absolute path under the "imgpath" extra. The fragment-level fileList is shared by load(), the
 * adapter and the delete dialog, so a row's position always indexes into it. Deleting confirms
 * through a dialog, removes the file and its thumbnail from disk, drops the entry from fileList,
 * and then refreshes the list.
 */
package com.zalbera.meiyuguanhd.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalbera.meiyuguanhd.R;
import com.zalbera.meiyuguanhd.activity.DetailImageActivity;
import com.zalbera.meiyuguanhd.base.BaseFragment;
import com.zalbera.meiyuguanhd.common.Constants;
import com.zalbera.meiyuguanhd.utiles.BitmapHelp;
import com.zalbera.meiyuguanhd.utiles.Util;

import java.io.File;
import java.util.ArrayList;

public class MyDownloadFragment extends BaseFragment{

	@ViewInject(R.id.downloadList)	
	ListView downloadList;
	
	@ViewInject(R.id.lab)	
	TextView emptyLabel;
	
	
	/**
	 * Filled by load(); positions in the list view, the delete tags and the click handler all
	 * index into this list.
	 */
	ArrayList<File> fileList;
	DownloadAdapter mAdapter;
	@Override
	public void init() {
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view =inflater.inflate(R.layout.fragment_mydownload, null);
		ViewUtils.inject(this,view); 
		load();
		return view;
	}
	
	/**
	 * Rebuilds fileList from scratch; the adapter and click listener are attached only when the
	 * download folder exists.
	 */
	private void load(){
		File downloadFile =new File(Constants.RESOURCE_DOWNLOAD_PATH);
		fileList =new ArrayList<File>();
		if(downloadFile.exists()){
			File list[] =downloadFile.listFiles();
			// listFiles gives null for a path it cannot list, such as a file.
			for(int i=0;list!=null&&i<list.length;i++){
				//过滤隐藏文件和文件夹
				if(!list[i].isHidden()&&list[i].isFile()){ 
					fileList.add(list[i]);
				}
			}
			// A fresh adapter is made on each load, and the delete handler refreshes whichever
			// adapter mAdapter currently holds.
			mAdapter =new DownloadAdapter();
			downloadList.setAdapter(mAdapter);
			downloadList.
			setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					startActivity(new Intent(appContext, DetailImageActivity.class)
					.putExtra("imgpath", fileList.get(position).getAbsolutePath()));
				}
			});
		}
	}
	
	
	/**
	 * Reads fileList directly instead of keeping its own copy, so removing from fileList and
	 * calling notifyDataSetChanged is enough to drop a row.
	 */
	class DownloadAdapter extends BaseAdapter{

		BitmapUtils  bitmapUtils =BitmapHelp.getBitmapUtils(appContext);
		 
		@Override
		public int getCount() {
			// Besides reporting the row count, this shows the empty label when fileList has no
			// entries and hides it otherwise, so every refresh updates it.
			if(fileList.size()>0){
				emptyLabel.setVisibility(View.GONE);
			}else{
				emptyLabel.setVisibility(View.VISIBLE);
			}
			return fileList!=null? fileList.size():0;
		}

		@Override
		public Object getItem(int position) {
			return fileList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a new view is inflated and its holder is stored as the tag only
			// the first time, and later calls reuse that holder.
			if(convertView==null){
				holder =new ViewHolder();
				convertView=LayoutInflater.from(parent.getContext()).inflate(
						  R.layout.item_mydownload_listview, null);
				ViewUtils.inject(holder,convertView);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag(); 
			}
			
			// The position is re-tagged on every bind because a recycled row may have belonged to
			// a different position before.
			holder.delView.setTag(position);
			//显示缩略图
			File thumbFile=new File(fileList.get(position).getParent()+"/.thumbnails/"+fileList.get(position).getName());
			String thumbImg=fileList.get(position).getAbsolutePath();
			if(thumbFile.exists()){
				thumbImg=thumbFile.getAbsolutePath();
			}
			bitmapUtils.configDefaultLoadingImage(R.drawable.default_res);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_res);
			bitmapUtils.display(holder.img, thumbImg);
			holder.title.setText(fileList.get(position).getName());
			
			return convertView;
		}
		class  ViewHolder{
			@ViewInject(R.id.img)
			ImageView img;
			@ViewInject(R.id.title)	
			TextView title;
			@ViewInject(R.id.delete)
			ImageView delView;
			/**
			 * Holds the toast text chosen by the confirm handler.
			 */
			String msg;
			@OnClick(R.id.delete)	
			public void delete(final View v){
				final Dialog dialog =new Dialog(appContext, R.style.Transparent);
				View view=LayoutInflater.from(appContext).inflate(R.layout.dialog_normal_layout, null);
				Util.applyFont(appContext, view);
				TextView title =view.findViewById(R.id.title);
				TextView message =view.findViewById(R.id.message);
				title.setText("确定删除");
				// The position tagged in getView, used to find which file is being deleted.
				final int index =(Integer) v.getTag();
				message.setText("是否要删除"+fileList.get(index).getName()+"？");
				Button negativeButton=view.findViewById(R.id.negativeButton);
				Button positiveButton=view.findViewById(R.id.positiveButton);
				positiveButton.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View button) {
						dialog.dismiss();
						try{
							fileList.get(index).delete();//先删除资源文件
							// Success is judged by the file no longer existing; only then are the
							// thumbnail and list entry removed, so a failed delete leaves the row
							// in place.
							if(!fileList.get(index).exists()){
								File thumbFile=new File(fileList.get(index).getParent()+"/.thumbnails/"+fileList.get(index).getName());
								thumbFile.delete();//再删除缩略图
								fileList.remove(index);//从列表中移除
								msg="删除成功";
								mAdapter.notifyDataSetChanged();//刷新
							}else{
								msg="删除失败";
							}
						}catch(Exception e){
							msg="删除失败";
						}
						Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
					}
				});
				negativeButton.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View button) { 
						dialog.dismiss();
					}
				});
				dialog.setContentView(view);
				dialog.show();
			}
		}
		
	}
}
