/*
 * Shows app entries in a RecyclerView, kept in case-insensitive name order by a SortedList whose
 * callback turns each insert, remove, move and change into the matching notify call. allApps holds
 * the full set and sortedApps holds the visible subset. applyFilter rebuilds the visible set from
 * allApps, clearFilter restores all of it, and addApp, removeApp and updateApp change both lists,
 * matching entries by package name. Each row shows the name with the filter match highlighted, the
 * app icon and a lock image, and passes clicks and long clicks to the one registered
 * OnAppClickListener.
 */
package com.melvidor.alpha.applock.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.util.SortedList;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvidor.alpha.applock.R;
import com.melvidor.alpha.applock.bean.CommLockInfo;
import com.melvidor.alpha.applock.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter {

    private Context context;
    private PackageManager packageManager;
    private String filter;
    /**
     * Rows are ordered by compareToIgnoreCase on the app name, so "camera" comes before "Clock".
     * Identity is the package name and content equality is equals. When add meets an entry with an
     * equal name and the same package, SortedList replaces it instead of inserting a second row.
     */
    private SortedList<CommLockInfo> sortedApps = new SortedList<>(
            CommLockInfo.class,
            new SortedList.Callback<CommLockInfo>() {
                @Override
                public int compare(CommLockInfo o1, CommLockInfo o2) {
                    return compareItems(o1, o2);
                }

                @Override
                public void onInserted(int position, int count) {
                    notifyItemRangeInserted(position, count);
                }

                @Override
                public void onRemoved(int position, int count) {
                    notifyItemRangeRemoved(position, count);
                }

                @Override
                public void onMoved(int fromPosition, int toPosition) {
                    notifyItemMoved(fromPosition, toPosition);
                }

                @Override
                public void onChanged(int position, int count) {
                    notifyItemRangeChanged(position, count);
                }

                public int compareItems(CommLockInfo item1, CommLockInfo item2) {
                    return item1.getAppName().compareToIgnoreCase(item2.getAppName());
                }

                @Override
                public boolean areContentsTheSame(CommLockInfo oldItem, CommLockInfo newItem) {
                    return contentsEqual(oldItem, newItem);
                }

                @Override
                public boolean areItemsTheSame(CommLockInfo item1, CommLockInfo item2) {
                    return sameItem(item1, item2);
                }

                public boolean contentsEqual(CommLockInfo item1, CommLockInfo item2) {
                    return item1.equals(item2);
                }

                public boolean sameItem(CommLockInfo item1, CommLockInfo item2) {
                    return item1.getPackageName().equals(item2.getPackageName());
                }

            }
    );
    private ArrayList<CommLockInfo> allApps = new ArrayList<>();
    private OnAppClickListener listener;

    /**
     * Both lists start with the same entries. The filter is null here, so no name is highlighted
     * until applyFilter runs.
     */
    public AppListAdapter(@NonNull Context context, @NonNull List<CommLockInfo> list) {
        this.context = context;
        packageManager = context.getPackageManager();
        allApps.addAll(list);
        sortedApps.beginBatchedUpdates();
        sortedApps.addAll(list);
        sortedApps.endBatchedUpdates();
    }

    // Colors and bolds the last occurrence of the current filter in the given text.
    private Spannable highlightText(String txt) {
        Spannable str = new SpannableString(txt);
        if (!TextUtils.isEmpty(filter)) {
            // Both sides are upper-cased so the match ignores case. lastIndexOf picks the last
            // hit: with filter "note", "Note Notes" gets its span at 5 to 9, over the second
            // "Note".
            int start = txt.toUpperCase().lastIndexOf(filter.toUpperCase());
            if (start != -1) {
                int colorNormal = ContextCompat.getColor(context, R.color.colorAccent);
                // A ColorStateList with a single empty state set matches every view state, so the
                // accent color always applies.
                ColorStateList csl = new ColorStateList(
                        new int[][]{new int[]{}},
                        new int[]{colorNormal}
                );
                // A null family keeps the font and a size of -1 keeps the text size. Only the bold
                // style and the color change.
                TextAppearanceSpan highlightSpan =
                        new TextAppearanceSpan(null, Typeface.BOLD, -1, csl, null);
                str.setSpan(highlightSpan, start, start + filter.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return str;
    }

    public AppListHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_list, parent, false);
        return new AppListHolder(v);
    }

    /**
     * Positions index the visible, sorted list, not allApps.
     */
    public CommLockInfo getItemAt(int position) {
        return sortedApps.get(position);
    }

    public void bindHolder(AppListHolder holder, final int position) {
        final CommLockInfo info = getItemAt(position);
        holder.name.setText(highlightText(info.getAppName()));
        holder.icon.setImageDrawable(packageManager.getApplicationIcon(info.getAppInfo()));
        // Unlocked entries get the normal icon. Locked entries get the checked icon when
        // "app_lock_state" is true or unset, and the disabled-looking checked icon when it is
        // false.
        if (info.isLocked()) {
            if (PreferenceHelper.getBooleanOrDefault("app_lock_state", true)) {
                holder.lock.setImageResource(R.drawable.cb_lock_checked);
            } else {
                holder.lock.setImageResource(R.drawable.cb_lock_checked_disabled);
            }
        } else {
            holder.lock.setImageResource(R.drawable.cb_lock_normal);
        }
        // The listeners read the holder's current position, as rows above can change without a
        // rebind.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, info, holder.getAdapterPosition());
                }
            }
        };
        View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // With no listener the long click returns false, so the event is not consumed.
                return listener != null
                        && listener.onItemLongClick(v, info, holder.getAdapterPosition());
            }
        };
        // The lock image and the whole row share the same listeners, so tapping either one reports
        // the same entry.
        holder.lock.setOnClickListener(clickListener);
        holder.itemView.setOnClickListener(clickListener);
        holder.lock.setOnLongClickListener(longClickListener);
        holder.itemView.setOnLongClickListener(longClickListener);
    }

    public void setListener(OnAppClickListener listener) {
        this.listener = listener;
    }

    // Shows only apps whose name contains the filter; an empty filter shows nothing.
    public void applyFilter(String str) {
        filter = str;
        // The clear and the adds sit inside one batch, so the RecyclerView gets combined change
        // notices. For example, with Camera, Calendar and Clock and the filter "cal", only
        // Calendar stays, and its "Cal" is highlighted.
        sortedApps.beginBatchedUpdates();
        sortedApps.clear();
        if (!TextUtils.isEmpty(str)) {
            str = str.toUpperCase();
            for (CommLockInfo info : allApps) {
                if (info.getAppName().toUpperCase().contains(str)) {
                    sortedApps.add(info);
                }
            }
        }
        sortedApps.endBatchedUpdates();
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    /**
     * Returns true only when no visible entry has this package. allApps gets the entry only if it
     * lacks the package too, so this path never duplicates a package there.
     */
    public boolean addApp(CommLockInfo info) {
        boolean added = false;
        if (indexOfApp(info) == -1) {
            sortedApps.add(info);
            if (indexOfInAllApps(info) == -1) {
                allApps.add(info);
            }
            added = true;
        }
        return added;
    }

    /**
     * A null filter turns off highlighting on the next bind.
     */
    public void clearFilter() {
        filter = null;
        sortedApps.beginBatchedUpdates();
        sortedApps.clear();
        sortedApps.addAll(allApps);
        sortedApps.endBatchedUpdates();
    }

    public void removeApp(CommLockInfo info) {
        // Both loops run from the end, so removing index i does not shift the indexes still to be
        // checked. Every entry with the package is removed from both lists.
        for (int i = getItemCount() - 1; i >= 0; i--) {
            if (getItemAt(i).getPackageName().equals(info.getPackageName())) {
                sortedApps.removeItemAt(i);
            }
        }
        for (int i = allApps.size() - 1; i >= 0; i--) {
            if (allApps.get(i).getPackageName().equals(info.getPackageName())) {
                allApps.remove(i);
            }
        }
    }

    /**
     * This is a linear scan by package name over the visible list, returning -1 when absent. It
     * does not use SortedList's own lookup, which searches by the name comparison.
     */
    public int indexOfApp(CommLockInfo info) {
        for (int i = 0; i < getItemCount(); i++) {
            if (getItemAt(i).getPackageName().equals(info.getPackageName())) {
                return i;
            }
        }
        return -1;
    }

    private int indexOfInAllApps(CommLockInfo info) {
        for (int i = 0; i < allApps.size(); i++) {
            if (allApps.get(i).getPackageName().equals(info.getPackageName())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Callers must pass a package that is present in both lists. updateItemAt keeps the order and
     * moves the row when the new name sorts elsewhere.
     */
    public void updateApp(CommLockInfo info) {
        int idx = indexOfApp(info);
        sortedApps.updateItemAt(idx, info);
        allApps.set(indexOfInAllApps(info), info);
    }

    @Override
    public int getItemCount() {
        return sortedApps.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates AppListHolder.
        bindHolder((AppListHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * pos is the holder's adapter position at the moment of the click. onItemLongClick's result
     * decides whether the long click is consumed.
     */
    public interface OnAppClickListener {
        void onItemClick(View view, CommLockInfo info, int pos);

        boolean onItemLongClick(View view, CommLockInfo info, int pos);
    }

    /**
     * The three fields are filled by ButterKnife.bind in the constructor through the matching
     * view-binding class.
     */
    public class AppListHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_app_icon)
        ImageView icon;
        @BindView(R.id.tv_app_name)
        TextView name;
        @BindView(R.id.iv_app_lock)
        ImageView lock;

        public AppListHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
