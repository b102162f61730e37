package app.watchlist2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.AuxiliaryUtil;

import app.resources3.LayoutIds;
import app.resources3.ViewIds;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a fixed menu of titled rows, with the row count taken from titles. Optional boolean
 * arrays, indexed by position, choose for each row whether the icon is hidden, the more arrow is
 * hidden, the clickable "more" text shows and the provider remark shows. Each array must be at
 * least as long as titles. Passing null to a setter builds an all-true array of titles.length.
 * Setters do not refresh the list, so their effect appears on the next bind.
 */
public class MoreListAdapter extends BaseAdapter {
    private String[] titles;
    private Context context;
    private Drawable[] icons;
    private boolean[] hideIcons;
    private boolean[] hideMoreIcons;
    private boolean[] clickableMore;
    private boolean[] showInfoRemark;
    /**
     * Positions whose more arrow is made invisible. contains(position) boxes the position, so
     * entries must be Integer values.
     */
    private List arrowHidden = new ArrayList();

    public MoreListAdapter(String[] titles, FragmentActivity context, Drawable[] icons) {
        this.titles = titles;
        this.context = context;
        this.icons = icons;
    }
    /**
     * The only constructor that sets clickableMore. With the other constructors, every row's
     * "more" text stays hidden.
     */
    public MoreListAdapter(String[] titles, FragmentActivity context, Drawable[] icons, boolean[] clickableMore) {
        this.titles = titles;
        this.context = context;
        this.icons = icons;
        this.clickableMore = clickableMore;
    }
    /**
     * Leaves icons null, so icon images are never set for rows.
     */
    public MoreListAdapter(String[] titles, Context context) {
        this.titles = titles;
        this.context = context;
    }

    @Override public int getCount() {
        return titles.length;
    }

    /**
     * The item is the position itself, boxed.
     */
    public Object getItem(int i) {
        return i;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        MoreItemHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(AuxiliaryUtil.getCurActivity()).inflate(LayoutIds
                    .com_talrotia_morelist_item, parent, false);
            holder = new MoreItemHolder();
            holder.title = (TransTextView) convertView.findViewById(ViewIds.more_title);
            holder.icon = (ImageView) convertView.findViewById(ViewIds.icon);
            holder.moreIcon = (ImageView) convertView.findViewById(ViewIds.icon_more);
            holder.moreClick = (TransTextView) convertView.findViewById(ViewIds.more_click);
            holder.itemLayout = (LinearLayout) convertView.findViewById(ViewIds.more_item_layout);
            holder.providerRemark = (TransTextView) convertView.findViewById(ViewIds.more_information_provided_by_talrotia);
            // The icon is resized to 20 by 20 once, when the row is inflated.
            AuxiliaryUtil.reSizeView(holder.icon, 20, 20);
            convertView.setTag(holder);
        } else {
            holder = (MoreItemHolder) convertView.getTag();
        }
        holder.title.setText(titles[position]);
        // hideIcons takes priority over icons. When neither applies, the icon keeps whatever
        // visibility the recycled row had.
        if(hideIcons!=null && hideIcons[position]){
            holder.icon.setVisibility(View.GONE);
        }else if (icons != null) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageDrawable(icons[position]);
        }
        if (hideMoreIcons!=null && hideMoreIcons[position]) {
            holder.moreIcon.setVisibility(View.GONE);
        }else{
            holder.moreIcon.setVisibility(View.VISIBLE);
        }
        if(clickableMore!=null && clickableMore[position]){
            holder.moreClick.setVisibility(View.VISIBLE);
        }else {
            holder.moreClick.setVisibility(View.GONE);
        }
        // This runs after the hideMoreIcons check so it can override that result. INVISIBLE keeps
        // the arrow's space in the row.
        if(arrowHidden.contains(position)){
            holder.moreIcon.setVisibility(View.INVISIBLE);
        }
        if(showInfoRemark !=null && showInfoRemark[position]){
            holder.providerRemark.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps space for the remark even on rows that do not show
            // it.
            holder.providerRemark.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Null means hide every icon. For example, with four titles the array becomes {true, true,
     * true, true}.
     */
    public void setHideIcons(boolean[] hideIcons) {
        if(hideIcons==null){
            this.hideIcons = new boolean[titles.length];
            for(int i=0;i<this.hideIcons.length;i++){
                this.hideIcons[i] = true;
            }
            return;
        }
        this.hideIcons = hideIcons;
    }

    /**
     * Null means hide the more arrow on every row.
     */
    public void setHideMoreIcons(boolean[] hideMoreIcons) {
        if(hideMoreIcons==null){
            this.hideMoreIcons = new boolean[titles.length];
            for(int i=0;i<this.hideMoreIcons.length;i++){
                this.hideMoreIcons[i] = true;
            }
            return;
        }
        this.hideMoreIcons = hideMoreIcons;
    }

    /**
     * Null means show the remark on every row.
     */
    public void setShowInformationProviderRemark(boolean[] showInfoRemark) {
        if(showInfoRemark==null){
            this.showInfoRemark = new boolean[titles.length];
            for(int i=0;i<this.showInfoRemark.length;i++){
                this.showInfoRemark[i] = true;
            }
            return;
        }
        this.showInfoRemark = showInfoRemark;
    }

    class MoreItemHolder {
        TransTextView title;
        TransTextView moreClick;
        ImageView moreIcon;
        ImageView icon;
        LinearLayout itemLayout;
        TransTextView providerRemark;
    }
}
