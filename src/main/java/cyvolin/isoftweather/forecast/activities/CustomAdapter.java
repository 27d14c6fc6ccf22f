/*
 * Adapter for a ListView of news items. Each row shows a title, a publish time and a description,
 * plus an image that Picasso loads from the item's image URL. Tapping a row opens
 * Activity_NewsPage with that item's link in the "url" extra. The list given to the constructor is
 * kept by reference and read on each call, so getCount and getView always reflect its current
 * contents.
 */
package cyvolin.isoftweather.forecast.activities;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import vintageappstudio.ajkamausamkijankari.R;

public class CustomAdapter extends BaseAdapter {

	Context context;
	ArrayList<NewsData> array;
	String url;
	 /**
	  * Because this is static, the inflater from the most recently built adapter is shared by
	  * every instance.
	  */
	 private static LayoutInflater inflater = null;

	 public CustomAdapter(NewsActivity newsActivity,
			 ArrayList<NewsData> newsData) {
		
		context = newsActivity;
		array= newsData;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return array.size();
	}

	@Override
	public Object getItem(int position) {
		// This returns the position itself, not the NewsData at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	 public class Holder
	    {
	        TextView txt,title,description,publishedAt;
	        LinearLayout llad;
	        ImageView img_news;
	       
	        
	    }
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		
		 // A new Holder and a new row are made on every call and convertView is ignored, so rows
		 // are never recycled.
		 final Holder holder = new Holder();
	        View rowView;
	        
	                rowView = inflater.inflate(R.layout.list_item_news, null);
	                
	                holder.img_news=rowView.findViewById(R.id.img_news);
	                holder.title=rowView.findViewById(R.id.title);
	                holder.publishedAt=rowView.findViewById(R.id.publishedAt);
	                holder.description=rowView.findViewById(R.id.description);
	                
	                holder.title.setText(array.get(position).getTitle());
	                holder.publishedAt.setText(array.get(position).getPublishAt());
	                holder.description.setText(array.get(position).getDescription());
	                // Picasso loads the image asynchronously, so the row is returned before the
	                // picture appears.
	                Picasso.get().load(array.get(position).getUrlToImage()).into(holder.img_news);
	                
	                rowView.setOnClickListener(new View.OnClickListener() {
	                    @Override
	                    public void onClick(View v) {
	                    	Intent i = new Intent(context, Activity_NewsPage.class);
	                    	// The link is read at click time using the position captured for this
	                    	// row. It is then stored in a field shared by all rows.
	                    	url = array.get(position).getUrl();
	                    	i.putExtra("url", url);
	                    	context.startActivity(i);
	                    	Log.e("Url: ", "Clicked to go to "+url.toString());
	                    }
	                	
	                });
	          return rowView;
	}

}
