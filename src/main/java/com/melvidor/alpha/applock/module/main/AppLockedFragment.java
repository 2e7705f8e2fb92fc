/*
 * Shows only the locked apps from the list passed to newInstance, and unlocks an app on tap or
 * long press by removing it here and announcing the unlock by local broadcast. The receiver
 * registered in onCreate keeps this list equal to the locked set: it adds or drops entries when
 * the A-Z list changes them and when apps are installed or removed. The A-Z fragment's receiver
 * writes unlocks to the database, so no write happens here. updateEmptyState runs after each
 * membership change to switch between the list and the empty label.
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
import com.melvidor.alpha.applock.adapter.AppListAdapter;
import com.melvidor.alpha.applock.bean.CommLockInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the adapter's click listener, so taps arrive in onItemClick and onItemLongClick.
 */
public class AppLockedFragment extends Fragment implements AppListAdapter.OnAppClickListener {
    /**
     * Set by ButterKnife.bind in onCreateView and cleared to null by unbind in onDestroyView.
     */
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;

    private Unbinder unbinder;

    protected MainActivity activity;
    /**
     * Built in onViewCreated only when the arguments hold a list; the receiver, click handlers and
     * menu callbacks call it directly.
     */
    protected AppListAdapter adapter;
    private BroadcastReceiver receiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    switch (intent.getAction()) {
                        // An app was locked or unlocked in the A-Z fragment
                        case "com.thinksimple.applocker.ACTION_AZ_FRAGMENT_ITEM_CHANGED":
                            CommLockInfo az_app = intent.getParcelableExtra("comm_lock_info");
                            // An unlocked app leaves this list and a locked one joins it, so the
                            // list always matches the apps locked in the A-Z list.
                            if (!az_app.isLocked()) {
                               adapter.removeApp(az_app);
                            } else {
                                adapter.addApp(az_app);
                            }
                            // Adding or removing can empty or refill the list, so the label is
                            // checked again.
                            updateEmptyState();
                            break;
                        case "com.thinksimple.applocker.ACTION_TOGGLE_LOCK":
                            // Redraws the rows only; which apps are listed does not change.
                            adapter.notifyDataSetChanged();
                            break;
                        case "com.thinksimple.applocker.ACTION_APP_INSTALLED":
                            CommLockInfo installed_app = intent.getParcelableExtra("comm_lock_info");
                            // Only locked installs belong here; an unlocked install is ignored and
                            // the label is left unchanged.
                            if (installed_app.isLocked()) {
                                adapter.addApp(installed_app);
                                updateEmptyState();
                            }
                            break;
                        case "com.thinksimple.applocker.ACTION_APP_REMOVED":
                            CommLockInfo deleted_app= intent.getParcelableExtra("comm_lock_info");
                            adapter.removeApp(deleted_app);
                            // Removing the last app empties the list, so the label is checked
                            // again.
                            updateEmptyState();
                            break;

                    }
                }
            };
    /**
     * Callers must pass an ArrayList, because the cast throws ClassCastException for other List
     * types; the list is stored under "extra_data" for onViewCreated.
     */
    public static AppLockedFragment newInstance(List<CommLockInfo> data) {
        AppLockedFragment fragment = new AppLockedFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("extra_data", (ArrayList<? extends Parcelable>) data);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Shows the empty label instead of the list when the adapter holds no apps; needs the adapter
     * from onViewCreated, and does nothing while the views are unbound.
     */
    private void updateEmptyState() {
        // Broadcasts can arrive after onDestroyView has cleared the views, because the receiver
        // stays registered until onDestroy.
        if (mRecyclerView == null) {
            return;
        }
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
        // The app is removed first, because this list holds only locked apps; the flag is then
        // cleared so receivers see it as unlocked.
        adapter.removeApp(app);
        app.setLocked(false);
        // The A-Z fragment's receiver records the unlock in the database and refreshes its own
        // row.
        LocalBroadcastManager.getInstance(activity)
                .sendBroadcast(
                        new Intent("com.thinksimple.applocker.ACTION_LOCKED_FRAGMENT_ITEM_CHANGED")
                                .putExtra("comm_lock_info", app));

        updateEmptyState();
    }
    @Override
    public boolean onItemLongClick(View view, CommLockInfo app, int position) {
        // A long press performs the same unlock as a tap; returning true consumes the event.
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
        intentFilter.addAction("com.thinksimple.applocker.ACTION_AZ_FRAGMENT_ITEM_CHANGED");
        intentFilter.addAction("com.thinksimple.applocker.ACTION_TOGGLE_LOCK");
        intentFilter.addAction("com.thinksimple.applocker.ACTION_APP_INSTALLED");
        intentFilter.addAction("com.thinksimple.applocker.ACTION_APP_REMOVED");
        // Stays registered from onCreate to onDestroy, longer than the views live.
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
                // Each text change refilters the list and scrolls to the top so the first match is
                // visible.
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
                // The query listener is attached only while search is open and removed on
                // collapse.
                searchView.setOnQueryTextListener(queryTextListener);
                activity.getAdView().setVisibility(View.GONE);
                activity.getViewPager().setSwipeEnable(false);
                // The empty label is hidden during search; collapse brings it back through
                // updateEmptyState if the list is empty.
                tvEmpty.setVisibility(View.GONE);
                adapter.applyFilter(null);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                searchView.setOnQueryTextListener(null);
                activity.getAdView().setVisibility(View.VISIBLE);
                activity.getViewPager().setSwipeEnable(true);
                // Set default value
                adapter.clearFilter();
                // Once the filter is cleared, the full list decides whether the empty label
                // returns.
                updateEmptyState();
                return true;
            }
        });
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without attaching, because the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.fragment_apps, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters with the activity saved in onCreate, the same context used to register.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
    }

    @Override
    public void onDestroyView() {
        // Clears the bound view fields; later broadcasts then find mRecyclerView null and skip the
        // label update.
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reads the list stored by newInstance; if no list is found, adapter stays null.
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
