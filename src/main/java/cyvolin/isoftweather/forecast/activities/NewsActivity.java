/*
 * Screen that fetches news articles over HTTP on a background AsyncTask, parses the JSON into
 * NewsData items and shows them in a ListView through CustomAdapter. The task runs in order:
 * onPreExecute creates and shows pDialog on the UI thread, doInBackground fills newsArray off the
 * UI thread, and onPostExecute dismisses the dialog and sets the adapter. The fetch starts once
 * from onCreate.
 */
package cyvolin.isoftweather.forecast.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vintageappstudio.ajkamausamkijankari.R;

public class NewsActivity extends Activity {
	
	ListView lv;
	Context con = this;
	 private ProgressDialog pDialog;
	 /**
	  * Replaced with a new list at the start of each fetch and filled on the worker thread. The UI
	  * thread reads it only in onPostExecute, after the fill is done.
	  */
	 ArrayList<NewsData> newsArray;
	 ImageView imgnews;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		lv = findViewById(R.id.lv);
		imgnews = findViewById(R.id.img_news);
		 new AdDataStartFetch().execute();

	}

	@Override
	protected void onDestroy() {
		// A fetch still running does not keep its dialog on a screen that is gone.
		pDialog.dismiss();
		super.onDestroy();
	}
	private void getAdDataStart() {

        HttpClient hc = new DefaultHttpClient();
        // The link comes from the system property "weather.news" and falls back to the built-in
        // newsapi address when the property is unset.
        String link = System.getProperty("weather.news", "https://newsapi.org/v1/articles?source=google-news&sortBy=top&apiKey=YOUR_NEWSAPI_KEY");
        HttpGet get = new HttpGet(link);
        HttpResponse rp;
        String Response = null;
        
        String author,title,description,url,urlToImage,publishedAt;
        newsArray = new ArrayList<NewsData>();
        JSONArray arrArticles;
        NewsData newsdata;
        try {
            // If execute or reading the body throws, the catch blocks below drop the error and
            // newsArray stays empty, so the list shows no rows.
            rp = hc.execute(get);
            Response = EntityUtils.toString(rp.getEntity());
            Log.e("Response : ", "" +Response);
            if (Response != null && Response.length() != 0) {
                try {
                    JSONObject jObject = new JSONObject(Response);
                    String status = jObject.getString("status");
                    // Articles are parsed only when status is "ok". Any other status leaves
                    // newsArray empty.
                    if(status.equals("ok"))
                    {
                    	arrArticles = jObject.getJSONArray("articles");

                        for (int i = 0; i < arrArticles.length(); i++) {
                             final JSONObject obj = arrArticles.getJSONObject(i);
                             // getString throws JSONException when a key is missing. That ends the
                             // loop but keeps the items already added. For example, if the third
                             // article lacks "author", only the first two appear.
                             author = obj.getString("author");
                             title = obj.getString("title");
                             description = obj.getString("description");
                             url = obj.getString("url");
                             urlToImage = obj.getString("urlToImage");
                             publishedAt = obj.getString("publishedAt");
                             
                             newsdata = new NewsData();
                             newsdata.setAuther(author);
                             newsdata.setTitle(title);
                             newsdata.setDescription(description);
                             newsdata.setUrl(url);
                             newsdata.setUrlToImage(urlToImage);
                             newsdata.setPublishAt(publishedAt);
                             newsArray.add(newsdata);
                             
                        }

                    }


                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (ClientProtocolException e1) {
        } catch (IOException e1) {
        }
    }

    private class AdDataStartFetch extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(NewsActivity.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // Runs on the worker thread, so it touches no views.
            getAdDataStart();
            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog is not cancelable, so it stays until the fetch finishes or the screen
            // goes.
            if (pDialog.isShowing())
                pDialog.dismiss();
            
            // The adapter is built with whatever newsArray holds, which may be an empty list.
            lv.setAdapter(new CustomAdapter(NewsActivity.this, newsArray));
            
        }
    }

}
