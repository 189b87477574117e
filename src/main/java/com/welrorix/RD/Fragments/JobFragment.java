package com.welrorix.RD.Fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrorix.RD.Activities.HomeActivity;
import com.welrorix.RD.Adapters.ListViewJobAdapter;
import com.welrorix.RD.AppController;
import com.welrorix.RD.DataBase.GetFromDataBase;
import com.welrorix.RD.DataBase.MySharedPreference;
import com.welrorix.RD.DataBase.NameTableDataBase;
import com.welrorix.RD.Model.MessageEvent;
import com.welrorix.RD.Model.clsJobs;
import com.welrorix.RD.R;
import com.welrorix.RD.Tools.AttentionDialog;
import com.welrorix.RD.Tools.LogConst;
import com.welrorix.RD.Tools.RefreshDialog;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The host must be a HomeActivity that also implements OnFragmentInteractionListener. onCreateView
 * casts getActivity() to HomeActivity, and onAttach throws for any other context.
 */
public class JobFragment extends Fragment {

    /**
     * The field is static, so one flag is shared by every instance of this class, across both
     * tabs.
     */
    static boolean afterRefresh;            // Set once the list has been reloaded
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    final String TAG = "jobFragment";
    /**
     * Together with nameTextView, this points at the row currently drawn as selected. The next
     * selection can then restore it to the unchecked drawable and primary_dark text. It stays null
     * until some row is highlighted.
     */
    RelativeLayout containerRelativeLayout;  // For Color The Item In List View
    /**
     * Computed in getJobListFragment as the active count plus the other count, for example 3 + 5 =
     * 8. The same total appears in the header whichever tab builds it.
     */
    int sizeAllList;           // Has The Size All List (active And other List)
    ListViewJobAdapter adapter;
    TextView nameTextView;     // For Color The Text In List View
    /**
     * Holds the same list object as activeList or otherList, not a copy, so positions stored for
     * this tab index straight into it.
     */
    private List<clsJobs> jobsList;   // List If activeList Or otherList
    /**
     * Taken from the first factory argument. "active" selects the active list and any other value
     * selects the other list, but the highlight and selection branches act only on exactly
     * "active" or "other".
     */
    private String typeParam;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    LinearLayout emptyLayout;
    ListView jobListView;
    private BroadcastReceiver mMessageReceiver;
    private View view;
    /**
     * Its spinner is stopped by the cancel and busy-notice buttons, or by getJobListFragment after
     * a reload.
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * The cached host activity, cast in onCreateView. It is used for the detail pane through
     * getContentLayout and for the header views it exposes.
     */
    private HomeActivity activity;
    private View view_Group;
    private CardView cv;
    private List<clsJobs> otherList;
    private List<clsJobs> activeList;

    /**
     * param1 becomes typeParam, and later code calls equals on it, so the fragment has to be built
     * here with a non-null first argument. param2 is kept as mParam2.
     */
    public static JobFragment newInstance(String param1, String param2) {

        JobFragment fragment = new JobFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogConst.logMsg(getContext(), "APP::JobFragment", "onCreate", "info");

        // typeParam is set only here, so a fragment created without arguments has no tab type.
        if (getArguments() != null) {
            typeParam = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogConst.logMsg(getContext(), "APP::JobFragment", "onCreateView", "info");

        view = inflater.inflate(R.layout.fragment_job, container, false);

        // Throws ClassCastException unless the host is a HomeActivity.
        activity = (HomeActivity) getActivity();

        // This call must run before init, because init reads jobsList, activeList and otherList.
        // On the first call the adapter is still null, so only the lists and sizeAllList are
        // filled in.
        getJobListFragment(MySharedPreference.getTypeSort(getContext()),
                MySharedPreference.getDirectionSort(getContext()));

        init();
        return view;
    }

    /**
     * Builds the adapter over jobsList and wires pull-to-refresh and row clicks. It then
     * highlights the first row for the matching tab and fills in the host's header and pending
     * button.
     */
    private void init() {
        LogConst.logMsg(getContext(), "APP::JobFragment", "onCreateView  initializedData", "info");

        emptyLayout = (LinearLayout) view.findViewById(R.id.empty_layout);
        jobListView = (ListView) view.findViewById(R.id.job_listView);

        Log.d("IsBusyJobFragment", AppController.getInstance().IsBusy() + "");

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.d("IsBusyJobFragment", AppController.getInstance().IsBusy() + "");
                LogConst.logMsg(getContext(), "APP::JobFragment",
                        "onCreateView  mSwipeRefreshLayout    OnRefreshListener", "info");


                // While the controller reports busy, no refresh starts. A notice is shown instead,
                // and its OK button stops the spinner that the swipe started.
                if (!AppController.getInstance().IsBusy())
                    refreshItems();
                else
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // No dialog is shown once the activity is finishing, and in that case
                            // the spinner is left as it is.
                            if (!getActivity().isFinishing()) {
                                final AttentionDialog attentionDialog = new AttentionDialog(getContext());
                                attentionDialog.showDialog(getString(R.string.sync), getString(R.string.wait),
                                        getString(R.string.ok), null);
                                attentionDialog.okButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        attentionDialog.dismiss();
                                        mSwipeRefreshLayout.setRefreshing(false);
                                    }
                                });
                            }
                        }
                    });


            }
        });

        // The list is shown by default, then swapped for the empty layout when the loaded tab has
        // no jobs.
        emptyLayout.setVisibility(View.GONE);
        jobListView.setVisibility(View.VISIBLE);
        // The adapter receives the same list object that the fragment keeps in jobsList.
        adapter = new ListViewJobAdapter(getContext(), R.layout.item_card_tab, jobsList);
        jobListView.setAdapter(adapter);

        if (jobsList.size() == 0){
            emptyLayout.setVisibility(View.VISIBLE);
            jobListView.setVisibility(View.GONE);
        }

        // Reset the stored selection
        MySharedPreference.resetSelected(getContext());

        // Posting delays this until the list has handled its pending work, so the rows exist.
        // findViewById on the fragment root then returns the first matching descendant, which is
        // highlighted and paired with position 0. The active tab also shows that job in the detail
        // pane straight away.
        if (typeParam.equals("active") && activeList.size() != 0) {
            jobListView.post(new Runnable() {
                @Override
                public void run() {
                    nameTextView = (TextView) view.findViewById(R.id.name_textView);
                    nameTextView.setTextColor(getResources().getColor(R.color.accent));
                    containerRelativeLayout = (RelativeLayout) view.findViewById(R.id.container_relativeLayout);
                    containerRelativeLayout.setBackground(getContext().getResources().getDrawable(R.drawable.item_check_listview));
                    // Here adapter.item is the fragment's root view, whereas the click listener
                    // stores the tapped row.
                    adapter.item = view;
                    adapter.position = 0;
                    activity.getContentLayout(jobsList.get(adapter.position));

                }
            });


        }

        // The other tab gets the same first-row highlight, but the detail pane changes only when
        // the stored selected tab is "1", meaning the other tab is the selected one.
        if (typeParam.equals("other") && otherList.size() != 0) {
            jobListView.post(new Runnable() {
                @Override
                public void run() {
                    nameTextView = (TextView) view.findViewById(R.id.name_textView);
                    nameTextView.setTextColor(getResources().getColor(R.color.accent));
                    containerRelativeLayout = (RelativeLayout) view.findViewById(R.id.container_relativeLayout);
                    containerRelativeLayout.setBackground(getContext().getResources().getDrawable(R.drawable.item_check_listview));
                    adapter.item = view;
                    adapter.position = 0;
                    if (MySharedPreference.getSelectedTab(getContext()).equals("1"))
                        activity.getContentLayout(jobsList.get(adapter.position));
                }
            });

        }

        if (jobsList != null) {

            // Fills the host's header from preferences and the current counts. The same steps run
            // again in onMessageEvent after each event.
            activity.lastRefreshTextView.setText(getString(R.string.last_refresh) + " " + MySharedPreference.getLastRefresh(getContext()));

            // The user's jobs are counted over three states. For example, 2 pending, 1 processing
            // and 3 failed give 6.
            int pending = GetFromDataBase.GetPendingJobsSizeByStateForUser(getContext(), "pending")
                    + GetFromDataBase.GetPendingJobsSizeByStateForUser(getContext(), "processing")
                    + GetFromDataBase.GetPendingJobsSizeByStateForUser(getContext(), NameTableDataBase.Failed);

            // sizeAllList counts both tabs, not just this one. &#160; keeps the words apart, since
            // Html.fromHtml collapses plain whitespace.
            String htmlString = "<font color=\"#212121\">" + getString(R.string.welcome) + "</font>&#160;"
                    + "<font color=\"#e0048b\">" + MySharedPreference.getCurrentDisplayName(getContext()) + "</font>&#160;"
                    + "<font color=\"#212121\">" + getString(R.string.you_have) + "</font>&#160;"
                    + "<font color=\"#e0048b\">" + sizeAllList + "</font>&#160;"
                    + "<font color=\"#212121\">" + getString(R.string.and) + " " + "</font>&#160;";
            activity.message.setText(Html.fromHtml(htmlString));

            // Two spaces separate the count from the label, so 6 shows as "6  " followed by the
            // pending_job string.
            String  y = pending + "  " + getString(R.string.pending_job);
            activity.pendingButton.setText(y);
        }

        // Moves the highlight to the tapped row. The previous row's views are reset first, then
        // the tapped row's own views are looked up, because the listener's view parameter shadows
        // the fragment's view field.
        jobListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogConst.logMsg(getContext(), "APP::JobFragment",
                        "onCreateView  jobListView    OnItemClickListener", "info");
                // The null checks cover the case where no row has been highlighted yet.
                if (containerRelativeLayout != null) {
                    containerRelativeLayout.setBackground(getContext().getResources().getDrawable(R.drawable.item_uncheck_listview));
                    if (nameTextView != null)
                        nameTextView.setTextColor(getResources().getColor(R.color.primary_dark));
                }
                nameTextView = (TextView) view.findViewById(R.id.name_textView);
                nameTextView.setTextColor(getResources().getColor(R.color.accent));
                containerRelativeLayout = (RelativeLayout) view.findViewById(R.id.container_relativeLayout);
                containerRelativeLayout.setBackground(getContext().getResources().getDrawable(R.drawable.item_check_listview));
                adapter.item = view;
                adapter.position = position;
                // position indexes jobsList directly, which is the same list the adapter holds.
                activity.getContentLayout(jobsList.get(position));
                // Lets the adapter redraw its rows with the new item and position.
                adapter.notifyDataSetChanged();
                // The position is saved per tab as a string, which getSelectedItemAfterRefresh and
                // the sliding_tab receiver parse back with Integer.valueOf. For example, tapping
                // the third active row stores "2" as the active position.
                if (typeParam.equals("active")) {

                    MySharedPreference.setSelectedPositionActive(Integer.toString(position), getContext());
                } else {

                    MySharedPreference.setSelectedPositionOther(Integer.toString(position), getContext());
                }
            }
        });


    }

    /**
     * Asks for confirmation before refreshing. OK opens a RefreshDialog with the host activity and
     * closes the prompt but leaves the spinner running; in this class only a later
     * getJobListFragment call with an adapter turns it off. Cancel stops the spinner and closes
     * the prompt.
     */
    void refreshItems() {

        LogConst.logMsg(getContext(), "APP::JobFragment", "refreshItems  ", "info");

        final AttentionDialog dialog = new AttentionDialog(getContext());
        dialog.showDialog(getContext().getResources().getString(R.string.message_refresh), getContext().getResources().getString(R.string.attention)
                , getContext().getResources().getString(R.string.ok), getContext().getResources().getString(R.string.cancel));
        dialog.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RefreshDialog refreshDialog = new RefreshDialog(getContext(), null, null, null, activity);
                refreshDialog.showDialog();


                dialog.dismiss();

            }
        });
        dialog.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwipeRefreshLayout.setRefreshing(false);
                dialog.dismiss();
            }
        });


    }

    /**
     * Forwards the uri to the host's listener. It does nothing before onAttach or after onDetach,
     * while mListener is null.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context that does not implement the listener fails here with a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to a detached host.
        mListener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        LogConst.logMsg(getContext(), "APP::JobFragment", "onStart  ", "info");
        Log.d("EventBus", "jobFragment onStart");
        // Registration lasts from onStart to onStop, so onMessageEvent is delivered only while the
        // fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        LogConst.logMsg(getContext(), "APP::JobFragment", "onStop  ", "info");
        Log.d("EventBus", "jobFragment onStop");
        EventBus.getDefault().unregister(this);
        super.onStop();

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        LogConst.logMsg(getContext(), "APP::JobFragment", "onDestroy  ", "info");
        Log.d("EventBus", "jobFragment onDestroy");
        EventBus.getDefault().unregister(this);

    }


    /**
     * With no threadMode given, EventBus delivers on the posting thread, so the view updates here
     * assume events are posted on the main thread. "finish", "refresh_jobs" and
     * "refresh_jobs_offline" reload with the saved sort. The four "a_b" messages reload with sort
     * type a and direction b, so "3_1" calls getJobListFragment(3, 1). Any other message reloads
     * nothing.
     */
    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        Log.d(TAG, event.getMessage() + " 1");
        Log.d("EventBus", "jobFragment onMessageEvent");

        LogConst.logMsg(getContext(), "APP::JobFragment", "onMessageEvent  " + event.getMessage(), "info");

        if (event.getMessage() != null) {
            if (event.getMessage().equals("finish") ||
                    event.getMessage().equals("refresh_jobs") ||
                    event.getMessage().equals("refresh_jobs_offline"))
                getJobListFragment(MySharedPreference.getTypeSort(getContext()),
                        MySharedPreference.getDirectionSort(getContext()));

            else if (event.getMessage().equals("1_2"))
                getJobListFragment(1, 2);
            else if (event.getMessage().equals("3_2"))
                getJobListFragment(3, 2);
            else if (event.getMessage().equals("1_1"))
                getJobListFragment(1, 1);
            else if (event.getMessage().equals("3_1"))
                getJobListFragment(3, 1);
            Log.d(TAG, "finish onMessageEvent");
        }
        {

            // This block is not part of the if above. The header and pending count are therefore
            // recomputed for every event, including a null message or one that matched no reload.
            activity.lastRefreshTextView.setText(getString(R.string.last_refresh) + " " + MySharedPreference.getLastRefresh(getContext()));

            int pending = GetFromDataBase.GetPendingJobsSizeByStateForUser(getContext(), "pending")
                    + GetFromDataBase.GetPendingJobsSizeByStateForUser(getContext(), "processing")
                    + GetFromDataBase.GetPendingJobsSizeByStateForUser(getContext(), NameTableDataBase.Failed);

            // sizeAllList here holds the totals from the most recent reload, or from onCreateView
            // if no reload ran.
            String htmlString = "<font color=\"#212121\">" + getString(R.string.welcome) + "</font>&#160;<font color=\"#e0048b\">" + MySharedPreference.getCurrentDisplayName(getContext()) + "</font>&#160;"
                    + "<font color=\"#212121\">" + getString(R.string.you_have) + "</font>&#160;"
                    + "<font color=\"#e0048b\">" + sizeAllList + "</font>&#160;"
                    + "<font color=\"#212121\">" + getString(R.string.and) + " " + "</font>&#160;";
            activity.message.setText(Html.fromHtml(htmlString));

            String y = pending + "  " + getString(R.string.pending_job);

            activity.pendingButton.setText(y);
        }


    }

    /**
     * Reloads both lists from the database with the given sort type and direction, then points
     * jobsList at this tab's list. The view updates run only when the adapter exists, which is
     * never the case on the first call from onCreateView.
     */
    private void getJobListFragment(int typeSort, int directionSort) {
        Log.d(TAG, " 2");
        LogConst.logMsg(getContext(), "APP::JobFragment",
                "getJobListFragment  ", "info");
        otherList = new LinkedList<>();
        activeList = new LinkedList<>();

        // The boolean picks the list: false for the other jobs, true for the active ones.
        otherList = GetFromDataBase.GetJobsListFilter(typeSort, directionSort, false, getContext());
        activeList = GetFromDataBase.GetJobsListFilter(typeSort, directionSort, true, getContext());
        sizeAllList = otherList.size() + activeList.size();

        // Any value other than "active" falls through to the other list.
        if (typeParam.equals("active")) {
            jobsList = activeList;
        } else {
            jobsList = otherList;
        }

        Log.d(TAG, "after init jobList " + 3);

        // update fragment
        if (adapter != null) {

            // Reset the stored selection
            MySharedPreference.resetSelected(getContext());

            // The reset above runs before getSelectedItemAfterRefresh, which reads the selected
            // tab and positions from those same preferences.
            adapter.addItems(jobsList);
            Log.d(TAG, "not null adapter " + 3);
            if (jobsList.size() != 0) {
                Log.d(TAG, "jobsList.size != 0 " + 4);
                emptyLayout.setVisibility(View.GONE);
                jobListView.setVisibility(View.VISIBLE);
            } else {
                Log.d(TAG, "jobsList.size == 0 " + 4);
                emptyLayout.setVisibility(View.VISIBLE);
                jobListView.setVisibility(View.GONE);
            }
            getSelectedItemAfterRefresh();

            afterRefresh = true;
            // Ends a swipe refresh that refreshItems left running.
            mSwipeRefreshLayout.setRefreshing(false);

        }

    }

    /**
     * Restores the saved selection after a reload, but only in the fragment whose tab is the
     * selected one: "other" with tab "1", or "active" with tab "0". The stored position is parsed
     * with Integer.valueOf and passed to jobsList.get, so it must be a numeric string below the
     * new list's size; a saved "4", for example, needs at least five jobs.
     */
    private void getSelectedItemAfterRefresh() {

        Log.d(TAG, "getSelectedItemAfterRefresh " + 5);
        LogConst.logMsg(getContext(), "APP::JobFragment",
                "getSelectedItemAfterRefresh  ", "info");

        if (MySharedPreference.getSelectedTab(getContext()) != null) {
            Log.d(TAG, "getSelectedTab != null " + 6);
            if (typeParam.equals("other") && MySharedPreference.getSelectedTab(getContext()).equals("1")) {
                if (MySharedPreference.getSelectedPositionOther(getContext()) != null) {
                    if (otherList.size() != 0) {

                        Log.d(TAG, "getSelectedItemAfterRefresh other otherList!=0 " + 7);

                        adapter.position = Integer.valueOf(MySharedPreference.getSelectedPositionOther(getContext()));
                        Log.d(TAG, adapter.position + "");

                        // The old highlight is cleared before the first matching row under the
                        // fragment root is highlighted. adapter.position keeps the stored index
                        // for the redraw at the end.
                        if (containerRelativeLayout != null) {

                            Log.d(TAG, "getSelectedItemAfterRefresh containerRelativeLayout != null " + 8);
                            containerRelativeLayout.setBackground(getContext().getResources().getDrawable(R.drawable.item_uncheck_listview));
                        }
                        if (nameTextView != null)
                            nameTextView.setTextColor(getResources().getColor(R.color.primary_dark));

                        Log.d(TAG, "getSelectedItemAfterRefresh  init selected " + 9);
                        nameTextView = (TextView) view.findViewById(R.id.name_textView);
                        nameTextView.setTextColor(getResources().getColor(R.color.accent));
                        containerRelativeLayout = (RelativeLayout) view.findViewById(R.id.container_relativeLayout);
                        containerRelativeLayout.setBackground(getContext().getResources().getDrawable(R.drawable.item_check_listview));
                        adapter.item = view;

                        activity.getContentLayout(jobsList.get(Integer.valueOf
                                (MySharedPreference.getSelectedPositionOther(getContext()))));
                    } else {

                        Log.d(TAG, "getSelectedItemAfterRefresh otherList size==0 " + 7);
                        // With no other jobs, the host's unselected content replaces the detail
                        // pane.
                        activity.getContentLayout(activity.getUnSelected());
                    }

                }

            } else if (typeParam.equals("active") && MySharedPreference.getSelectedTab(getContext()).equals("0")) {

                if (MySharedPreference.getSelectedPositionActive(getContext()) != null) {
                    if (activeList.size() != 0) {

                        Log.d(TAG, "getSelectedItemAfterRefresh active " + 7);

                        // The active branch parses the same stored string again for each use, and
                        // each parse must give the same in-range index.
                        adapter.position = Integer.valueOf(MySharedPreference.getSelectedPositionActive(getContext()));
                        Log.d(TAG, adapter.position + "");
                        activity.getContentLayout(jobsList.get(Integer.valueOf
                                (MySharedPreference.getSelectedPositionActive(getContext()))));
                        Log.d(TAG, "getSelectedItemAfterRefresh active size not 0");
                        if (containerRelativeLayout != null) {
                            Log.d(TAG, "getSelectedItemAfterRefresh containerRelativeLayout != null " + 8);
                            containerRelativeLayout.setBackground(getContext().getResources().getDrawable(R.drawable.item_uncheck_listview));
                        }
                        if (nameTextView != null)
                            nameTextView.setTextColor(getResources().getColor(R.color.primary_dark));

                        Log.d(TAG, "getSelectedItemAfterRefresh  init selected " + 9);
                        nameTextView = (TextView) view.findViewById(R.id.name_textView);
                        nameTextView.setTextColor(getResources().getColor(R.color.accent));
                        containerRelativeLayout = (RelativeLayout) view.findViewById(R.id.container_relativeLayout);
                        containerRelativeLayout.setBackground(getContext().getResources().getDrawable(R.drawable.item_check_listview));
                        adapter.item = view;
                        activity.getContentLayout(jobsList.get(Integer.valueOf
                                (MySharedPreference.getSelectedPositionActive(getContext()))));

                    } else {
                        activity.getContentLayout(activity.getUnSelected());
                        Log.d(TAG, "getSelectedItemAfterRefresh activeList size==0 " + 7);
                    }
                }

            }

            Log.d(TAG, "getSelectedItemAfterRefresh notifyDataSetChanged");
            // Runs whenever a selected tab is stored, even if neither branch matched, so the rows
            // redraw with the current adapter position and item.
            adapter.notifyDataSetChanged();


        }

    }

    @Override
    public void onResume() {
        super.onResume();
        LogConst.logMsg(getContext(), "APP::JobFragment", "onResume  ", "info");
        Log.d("EventBus", "jobFragment onResume");
        // Each resume registers a fresh sliding_tab receiver, and onPause unregisters it and
        // clears the field, so one receiver at a time is registered.
        uncheckedSelected();


    }

    @Override
    public void onPause() {
        // The receiver is registered again on every resume
        if (mMessageReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMessageReceiver);
            mMessageReceiver = null;
        }
        super.onPause();
    }

    /**
     * Creates the receiver that shows the stored selection again when a local "sliding_tab"
     * broadcast arrives. Like getSelectedItemAfterRefresh, it acts only in the fragment that
     * matches the stored tab and indexes jobsList with the parsed stored position.
     */
    private void uncheckedSelected() {
        LogConst.logMsg(getContext(), "APP::JobFragment", "uncheckedSelected  ", "info");


        mMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (typeParam.equals("active") && MySharedPreference.getSelectedTab(context).equals("0")) {

                    if (MySharedPreference.getSelectedPositionActive(context) != null) {
                        if (activeList.size() != 0) {
                            if (MySharedPreference.getSelectedPositionActive(context) != null) {
                                Log.d(TAG, "getSelectedItemAfterRefresh active BroadCast");

                                adapter.position = Integer.valueOf(MySharedPreference.getSelectedPositionActive(context));

                                // The first row under the fragment root is highlighted only when
                                // no row is highlighted yet. A highlight left by a click or a
                                // reload is kept as it is.
                                if (containerRelativeLayout == null) {

                                    Log.d(TAG, "getSelectedItemAfterRefresh containerRelativeLayout != null " + 8);
                                    nameTextView = (TextView) view.findViewById(R.id.name_textView);
                                    nameTextView.setTextColor(getResources().getColor(R.color.accent));
                                    containerRelativeLayout = (RelativeLayout) view.findViewById(R.id.container_relativeLayout);
                                    containerRelativeLayout.setBackground(getContext().getResources().getDrawable(R.drawable.item_check_listview));
                                }

                                adapter.item = view;

                                Log.d(TAG, adapter.position + "");
                                Log.d(TAG, "" + Integer.valueOf(MySharedPreference.getSelectedPositionActive(context)));
                                activity.getContentLayout(jobsList.get(Integer.valueOf
                                        (MySharedPreference.getSelectedPositionActive(context))));

                            }
                        } else {
                            // An empty active list clears the detail pane with the host's
                            // unselected content.
                            activity.getContentLayout(activity.getUnSelected());
                        }
                    }

                } else if (typeParam.equals("other") && MySharedPreference.getSelectedTab(context).equals("1")) {
                    if (MySharedPreference.getSelectedPositionOther(context) != null) {
                        if (otherList.size() != 0) {
                            if (MySharedPreference.getSelectedPositionOther(context) != null) {
                                Log.d(TAG, "getSelectedItemAfterRefresh other BroadCast");

                                // The same steps as the active branch, using the other tab's
                                // stored position.
                                adapter.position = Integer.valueOf(MySharedPreference.getSelectedPositionOther(context));

                                if (containerRelativeLayout == null) {

                                    Log.d(TAG, "getSelectedItemAfterRefresh containerRelativeLayout != null " + 8);
                                    nameTextView = (TextView) view.findViewById(R.id.name_textView);
                                    nameTextView.setTextColor(getResources().getColor(R.color.accent));
                                    containerRelativeLayout = (RelativeLayout) view.findViewById(R.id.container_relativeLayout);
                                    containerRelativeLayout.setBackground(getContext().getResources().getDrawable(R.drawable.item_check_listview));
                                }
                                adapter.item = view;

                                Log.d(TAG, "getSelectedItemAfterRefresh  init selected " + 9);

                                Log.d(TAG, adapter.position + "");
                                Log.d(TAG, "" + Integer.valueOf(MySharedPreference.getSelectedPositionOther(context)));
                                activity.getContentLayout(jobsList.get(Integer.valueOf
                                        (MySharedPreference.getSelectedPositionOther(context))));

                            }
                        } else {
                            // An empty other list clears the detail pane in the same way.
                            activity.getContentLayout(activity.getUnSelected());
                        }
                    }
                }

            }
        };
        // Registered with LocalBroadcastManager, so only broadcasts with action "sliding_tab" sent
        // through that manager in this process reach it.
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(mMessageReceiver, new IntentFilter("sliding_tab"));

    }

    /**
     * The contract the host must implement. onAttach rejects contexts without it, and
     * onButtonPressed is its caller here.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


}
