/*
 * Lists the user's own class-circle posts and lets each one be deleted from the server. Each row
 * is a String[] whose index 0 is the post id sent in the delete request, index 1 the text and
 * index 2 the time shown. Tapping a row's delete view shows a loading dialog and posts {"id": ...}
 * as a "data=" parameter. When the reply's process_state is true, the row is removed from the very
 * list passed into the constructor, and the view is refreshed.
 */
package com.kd591.teacher.wdbj.banjiquan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kd591.teacher.R;
import com.kd591.teacher.util.CommonUtils;
import com.kd591.teacher.util.GetByAsyncTask;
import com.kd591.teacher.util.T;
import com.kd591.teacher.view.LoadDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBanjiquanAdapter extends BaseAdapter{
	
	private LayoutInflater inflater;
	private Context context;
	private List<String[]> data;
	private LoadDialog dialog;
	private final String URL="http://www.banji-app.example/banjiquan/delete.ashx";

	public MyBanjiquanAdapter(Context context,List<String[]> data){
		inflater=LayoutInflater.from(context);
		this.context=context;
		this.data=data;
		dialog=new LoadDialog(context, "正在删除您的动态");
	}
	
	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list shows empty instead of failing.
		return data==null?0:data.size();
	}

	@Override
	public Object getItem(int position) {
		return data==null?null:data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			// Inflated with a null parent; the holder stored in the tag below lets recycled rows
			// skip the findViewById lookups.
			convertView=inflater.inflate(R.layout.lv_item_mybanjiquan, null);
			holder.tv_delete=(TextView) convertView.findViewById(R.id.tv_delete);
			holder.tv_content=(TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		String []array=data.get(position);
		// The listener is replaced on every bind, so a recycled row always deletes the position it
		// now shows.
		holder.tv_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deleteDongtai(position);
			}
		});
		holder.tv_content.setText(array[1]);
		holder.tv_time.setText(array[2]);
		return convertView;
	}
	class ViewHolder{
		private TextView tv_delete,tv_content,tv_time;
	}

	private void deleteDongtai(final int position){
		// With no network, only a toast is shown and no request is made.
		if(CommonUtils.isNetWorkConnected(context)){
			dialog.dialogShow();
			// The row's array reference is captured rather than the position, so the callback
			// removes that exact row even if the list has changed meanwhile.
			final String []array=data.get(position);
			try{
				GetByAsyncTask task=new GetByAsyncTask(URL);
				JSONObject jsonObject=new JSONObject();
				jsonObject.put("id", array[0]);
				task.setParams("data="+jsonObject.toString());
				task.setListencer(new GetByAsyncTask.OnSuccessListencer() {
					
					@Override
					public void success(String result) {
						try{
							JSONObject json=new JSONObject(result);
							if(json.getBoolean("process_state")){
								// Arrays don't override equals, so contains and remove match by
								// identity; the contains check skips a row already removed.
								if(data.contains(array)){
									data.remove(array);
									notifyDataSetChanged();
								}
							}
							// The dialog closes whatever process_state says; on false the list is
							// left unchanged.
							dialog.dismiss();
						}catch (JSONException e) {
							dialog.dismiss();
							e.printStackTrace();
						}
					}
				});
				task.get();
			}catch (Exception e) {
			}
		}else{
			T.showShort(context, R.string.net_error_tip);
		}
	}
	
	
}
