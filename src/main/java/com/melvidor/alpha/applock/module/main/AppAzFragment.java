/*
 * Shows the app list passed to newInstance in a searchable list, where a tap or long press toggles
 * an app's lock flag, stores it through PackageDbHelper and announces the change by local
 * broadcast. This list and the locked-apps list stay in step through LocalBroadcastManager. Taps
 * here send ACTION_AZ_FRAGMENT_ITEM_CHANGED, and the receiver registered in onCreate applies
 * unlocks, installs, removals and lock toggles that come from elsewhere to the adapter. The calls
 * follow the fragment lifecycle: onCreate registers the receiver, onCreateView binds the views,
 * and onViewCreated builds the adapter. onDestroyView and onDestroy undo these steps.
 */
package com.melvidor.alpha.applock.module.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.melvidor.alpha.applock.R;
import com.melvidor.alpha.applock.database.PackageDbHelper;
import com.melvidor.alpha.applock.adapter.AppListAdapter;
import com.melvidor.alpha.applock.bean.CommLockInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the adapter's click listener, so item taps arrive in onItemClick and onItemLongClick.
 */
public class AppAzFragment extends Fragment implements AppListAdapter.OnAppClickListener {
    /**
     * Set by ButterKnife.bind in onCreateView and set back to null by unbind in onDestroyView, so
     * it can only be used while the view exists.
     */
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;

    private Unbinder unbinder;

    /**
     * Cast from getActivity() in onCreate; it is the LocalBroadcastManager context and gives
     * access to the ad view and view pager while searching.
     */
    protected MainActivity activity;
    /**
     * Built in onViewCreated only when the arguments hold a list; the receiver, click handlers and
     * search callbacks all call it directly, so they expect it to exist.
     */
    protected AppListAdapter adapter;

    private BroadcastReceiver receiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    switch (intent.getAction()) {
                        // An app was unlocked from the locked fragment
                        case "com.thinksimple.applocker.ACTION_LOCKED_FRAGMENT_ITEM_CHANGED":
                            // AppLockedFragment.onItemClick clears this entry's lock flag before
                            // sending, and the database write below records that unlock by package
                            // name.
                            CommLockInfo locked_app = intent.getParcelableExtra("comm_lock_info");
                            // update database
                            PackageDbHelper.getInstance().updateLockState(locked_app.getPackageName(), false);
                            // Refreshes the matching row so it shows the app as unlocked.
                            adapter.updateApp(locked_app);
                            break;
                        case "com.thinksimple.applocker.ACTION_TOGGLE_LOCK":
                            // Redraws every row without changing which apps are listed.
                            adapter.notifyDataSetChanged();
                            break;
                        case "com.thinksimple.applocker.ACTION_APP_INSTALLED":
                            CommLockInfo installed_app = intent.getParcelableExtra("comm_lock_info");
                            // Installed apps join this list whatever their lock state, while the
                            // locked list only adds locked ones.
                            adapter.addApp(installed_app);
                            break;
                        case "com.thinksimple.applocker.ACTION_APP_REMOVED":
                            CommLockInfo deleted_app = intent.getParcelableExtra("comm_lock_info");
                            adapter.removeApp(deleted_app);
                            break;
                    }
                }
            };

    /**
     * Stores the list as a parcelable ArrayList under "extra_data" so it survives fragment
     * recreation; callers must pass an ArrayList, because the cast throws ClassCastException for
     * other List types.
     */
    public static AppAzFragment newInstance(List<CommLockInfo> data) {
        AppAzFragment fragment = new AppAzFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("extra_data", (ArrayList<? extends Parcelable>) data);
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * Shows the empty label in place of the list when the adapter holds no apps; it reads adapter
     * and the bound views, so it runs only after onViewCreated.
     */
    private void updateEmptyState() {
        if (adapter.isEmpty()) {
            mRecyclerView.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);
        }
    }
    @Override
    public void onItemClick(View view, CommLockInfo app, int position) {
        // Flips the flag on the same object the adapter holds, so the row shows the new state when
        // notifyItemChanged redraws it below.
        boolean flag = !app.isLocked();
        app.setLocked(flag);
        // Keyed by package name, the same key the receiver uses when it records unlocks coming
        // from the locked list.
        PackageDbHelper.getInstance().updateLockState(app.getPackageName(), flag);

        // notificate data to locked fragment
        LocalBroadcastManager.getInstance(activity)
                .sendBroadcast(
                        new Intent("com.thinksimple.applocker.ACTION_AZ_FRAGMENT_ITEM_CHANGED").putExtra("comm_lock_info", app));

        // Only this row is redrawn; locking never adds or removes entries in this list.
        adapter.notifyItemChanged(position);
    }

    @Override
    public boolean onItemLongClick(View view, CommLockInfo app, int position) {
        // A long press performs the same toggle as a tap; returning true consumes the event.
        onItemClick(view, app, position);
        return true;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws if any activity other than MainActivity hosts this fragment.
        activity = ((MainActivity) getActivity());

        // Required for onCreateOptionsMenu to run and show the search item.
        setHasOptionsMenu(true);

        // create filter & register receiver to fragment
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.thinksimple.applocker.ACTION_LOCKED_FRAGMENT_ITEM_CHANGED");
        intentFilter.addAction("com.thinksimple.applocker.ACTION_TOGGLE_LOCK");
        intentFilter.addAction("com.thinksimple.applocker.ACTION_APP_INSTALLED");
        intentFilter.addAction("com.thinksimple.applocker.ACTION_APP_REMOVED");
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.search_bar, menu);
        final MenuItem menuItem = menu.findItem(R.id.action_search);
        menuItem.setVisible(true);

        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Each text change refilters the list and scrolls back to the top so the first
                // match is visible.
                adapter.applyFilter(newText);
                mRecyclerView.scrollToPosition(0);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView, because filtering already
                // happens as the text changes.
                return false;
            }
        };

        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        // Lets the expanded search field use the full toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        MenuItemCompat.setOnActionExpandListener(menuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // The query listener is attached only while search is open, so text changes reach
                // the filter only during a search.
                searchView.setOnQueryTextListener(queryTextListener);
                activity.getAdView().setVisibility(View.GONE);
                // Paging is disabled during search so the pager stays on this page while the
                // filter is active.
                activity.getViewPager().setSwipeEnable(false);

                adapter.applyFilter(null);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                searchView.setOnQueryTextListener(null);
                // Collapse reverses each expand step: the listener is removed, the ad shows again
                // and paging is re-enabled.
                activity.getAdView().setVisibility(View.VISIBLE);
                activity.getViewPager().setSwipeEnable(true);
                // Set default value
                adapter.clearFilter();
                return true;
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without attaching, because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_apps, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        // Unregisters with the activity saved in onCreate, the same context that was used to
        // register.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Clears the bound view fields once the views are gone; the adapter field is kept.
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reads the list stored by newInstance; if no list is found, adapter stays null and
        // nothing is attached.
        final List<CommLockInfo> data = getArguments().getParcelableArrayList("extra_data");
        Log.d("HNV","data" + data);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (data != null) {
            adapter =
                    new AppListAdapter(getActivity(), data);
            adapter.setListener(this);
            mRecyclerView.setAdapter(adapter);
            updateEmptyState();
        }
    }

}
