/*
 * Backs a grid of files, each cell showing a name and, when the item has a thumbnail path, an
 * image that Glide fetches from the events server with a PDF icon as placeholder and fallback. The
 * constructor points both the shown list and the filter's source list at the caller's list.
 * Filtering then swaps in a new shown list and notifies the grid, while the source list stays
 * whole, so each later query searches every item again.
 */
package com.telvira.xiaojuzi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.model.FilesPojo;

import java.util.ArrayList;
import java.util.List;

public class GridviewAdapter extends BaseAdapter implements Filterable{

	private Context mContext;
	private List<FilesPojo> filesPojos = new ArrayList();
	/**
	 * Source list for every filter pass; it is assigned only in the constructor, so filtering
	 * never shrinks it.
	 */
	private List<FilesPojo> orginalfilesPojos = new ArrayList();
	public GridviewAdapter(Context c, List<FilesPojo> filesPojo) {
		mContext = c;
		filesPojos=filesPojo;
		orginalfilesPojos=filesPojo;
	}

	@Override
	public int getCount() {
		return filesPojos.size();
	}

	@Override
	public Object getItem(int position) {
		return filesPojos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every cell reports id 0, so positions, not ids, tell items apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View grid_item;
		grid_item = new View(mContext);
		FilesPojo pojo=filesPojos.get(position);
		grid_item = layoutInflater.inflate(R.layout.grid_list_item, null);
		TextView textView = grid_item.findViewById(R.id.text);
		ImageView imageView = grid_item.findViewById(R.id.image);
		textView.setText(pojo.getName());
		// With no thumbnail no load starts, and the image view keeps whatever the inflated layout
		// gives it.
		if(pojo.getThumbnail()!=null){
			Glide.with(mContext).load("https://events-server.example/eventapp/"+pojo.getThumbnail())
					.apply(new RequestOptions().placeholder(R.mipmap.pdf_icon).error(R.mipmap.pdf_icon)).into(imageView);
			}
		return grid_item;
	}

	private class PdfFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence charSequence) {
			FilterResults filterResults = new FilterResults();
			String query = charSequence.toString();
			List<FilesPojo> searchfiles = new ArrayList();
			// The literal "All" restores every item; any other text keeps items whose name
			// contains it ignoring case, e.g. "rep" keeps "Annual Report" but not "Agenda", and an
			// empty query keeps everything because every name contains "".
			if (!query.equals("All")){
				for (FilesPojo filesPojo : orginalfilesPojos) {
					if (filesPojo.getName().toLowerCase().contains(query.toLowerCase())) {
						searchfiles.add(filesPojo);
					}
				}
			} else {
				searchfiles.addAll(orginalfilesPojos);
			}
			filterResults.count = searchfiles.size();
			filterResults.values = searchfiles;

			return filterResults;
		}

		@Override
		protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
			// Replaces the shown list with the filtered copy, so getCount, getItem, getView and
			// getFilesPojos all reflect the latest query.
			filesPojos = (List<FilesPojo>) filterResults.values;
			notifyDataSetChanged();
		}
	}

	@Override
	public Filter getFilter() {
		return new PdfFilter();
	}

	public List<FilesPojo> getFilesPojos() {
		return filesPojos;
	}
}
