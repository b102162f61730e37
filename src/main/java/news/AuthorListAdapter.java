/*
 * Shows a list in which each row has a title and, under it, a grid of the articles stored for that
 * title. getCount and getView walk the titles list in order, and each title is also the key into
 * authorMap for that row's articles. Each row builds its own inner AuthorGridAdapter and passes it
 * the article list. The click listener given to the constructor is attached to every row's grid,
 * so taps on articles reach the caller.
 */
package news;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.MyGridView;
import com.talrotia.library.components.TransTextView;

import java.util.List;
import java.util.Map;

import app.resources3.LayoutIds;
import app.resources3.ViewIds;
import model.NewsArticle;

public class AuthorListAdapter extends BaseAdapter {
	/**
	 * Keys are the strings in titles; getView looks up each row's article list here by its title.
	 */
	private Map authorMap;
	private List titles;
	
	private OnItemClickListener itemClickListener;
	public AuthorListAdapter(Map<String,List<NewsArticle>> author, List<String> authorTitles, OnItemClickListener onItemClickListener) {
		this.authorMap = author;
		this.itemClickListener = onItemClickListener;
		this.titles = authorTitles;
	}

	@Override
	public int getCount() {
		return titles.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position; row data is read straight from titles and authorMap in
		// getView.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused, so every call inflates a new row and creates a new grid
		// adapter for it.
		AuthorRowHolder rowHolder = new AuthorRowHolder();
		convertView = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_news_authors_title_item, null);
		rowHolder.titleTV = (TransTextView) convertView.findViewById(ViewIds.title);
		rowHolder.gv = (MyGridView) convertView.findViewById(ViewIds.myGridView1);
		rowHolder.gv.setOnItemClickListener(itemClickListener);
		rowHolder.authorAdapter = new AuthorGridAdapter();
		rowHolder.gv.setAdapter(rowHolder.authorAdapter);
		convertView.setTag(rowHolder);
		// If position is past the end of titles, the row is returned with a blank title and an
		// empty grid.
		if(titles!=null&&titles.size()>position){
			String title = (String) titles.get(position);
			rowHolder.titleTV.setText("  "+title);
			rowHolder.authorAdapter.setAuthorList((List)authorMap.get(title));
		}
		return convertView;
	}

	class AuthorRowHolder{
		TransTextView titleTV;
		MyGridView gv; 
		AuthorGridAdapter authorAdapter;
	}
	class AuthorGridAdapter extends BaseAdapter{
		private List authors;
		@Override
		public int getCount() {
			int size = 0;
			if(authors != null){
				size = authors.size();
				// An odd count is rounded up by one, so 5 articles give 6 cells. The extra cell
				// fails the size check in getView and is shown with empty texts.
				if(size % 2 != 0)
					size++;
			}
			return size;
		}

		@Override
		public Object getItem(int position) {
			if(authors == null)
				return null;
			return authors.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = LayoutInflater.from(LibUiUtils.currentActivity).inflate(LayoutIds.com_talrotia_news_author_name_grid_item, null);
			name = (TransTextView) convertView.findViewById(ViewIds.name);
			topic = (TransTextView) convertView.findViewById(ViewIds.topic);
			if(authors!=null && authors.size() > position){
				NewsArticle newsArticle = (NewsArticle) authors.get(position);
				String author = newsArticle.getAuthor();
				name.setText(author);
				topic.setText(newsArticle.getTitle());
			}
			return convertView;
		}
		/**
		 * Replaces the list by reference, and notifyDataSetChanged makes the grid redraw with it.
		 */
		public void setAuthorList(List<NewsArticle> authorList){
			authors = authorList;
			notifyDataSetChanged();
		}
		/**
		 * These fields are overwritten on each getView, so they only hold the views of the last
		 * cell that was inflated.
		 */
		TransTextView name; 
		TransTextView topic;
	}
}
