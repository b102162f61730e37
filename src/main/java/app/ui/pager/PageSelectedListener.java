package app.ui.pager;

/**
 * 页面响应
 * 
 */
public interface PageSelectedListener {
	/**
	 * 选定哪个页面
	 */
	public void onPageSelectedListener(int position);
}
