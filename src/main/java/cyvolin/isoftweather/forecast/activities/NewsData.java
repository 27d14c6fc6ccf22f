/*
 * Plain holder for one news article's fields as strings. NewsActivity fills it from the JSON
 * response and CustomAdapter reads it. The fields are public, so they can be read or set directly
 * as well as through the accessors.
 */
package cyvolin.isoftweather.forecast.activities;

public class NewsData {
	/**
	 * Each value is stored exactly as given and stays null until its setter is called.
	 */
	public String Auther,Title,Description,Url,UrlToImage,PublishAt;

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

	public String getUrlToImage() {
		return UrlToImage;
	}

	public void setUrlToImage(String urlToImage) {
		UrlToImage = urlToImage;
	}

	public String getPublishAt() {
		return PublishAt;
	}

	public void setPublishAt(String publishAt) {
		PublishAt = publishAt;
	}

	public void setAuther(String auther) {
		Auther = auther;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getAuther() {
		return Auther;
	}

	public String getTitle() {
		return Title;
	}
	
}
