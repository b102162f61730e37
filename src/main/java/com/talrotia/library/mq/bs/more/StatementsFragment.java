/*
 * Shows a client's account statements for one month picked from the last twelve. The spinner lists
 * months newest first, and each selection calls _refreshUI. That method requests the month's
 * statement through BSWebAPI, parses the JSON on a worker thread and posts it to a LiveData. An
 * observer registered in onCreate updates the account label and redraws the RecyclerView, whose
 * adapter reads the posted response directly. The observer must be registered before onViewCreated
 * triggers the first load.
 */
package com.talrotia.library.mq.bs.more;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrotia.deltaasia.R;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.mq.basefragments.RefreshContentFragment;
import com.talrotia.library.mq.bs.openacc.Common.BSWebAPI;
import com.talrotia.library.volley.Response;
import com.talrotia.library.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class StatementsFragment extends RefreshContentFragment {
    /**
     * The arguments Bundle is empty; the fragment needs no construction parameters.
     */
    public static StatementsFragment newInstance(){
        Bundle args = new Bundle();
        StatementsFragment fragment = new StatementsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private TransTextView clientAccCodeContainer;
    private AppCompatSpinner monthSpinner;
    private ArrayAdapter<String> arrayAdapter;
    /**
     * Holds no list of its own: the count and every bound row come from the response currently
     * held in statementAPIObject, so a notifyDataSetChanged is enough to refresh it.
     */
    private final RecyclerView.Adapter adapter = new RecyclerView.Adapter() {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            StatementItemView statementItemView = new StatementItemView(parent.getContext());
            statementItemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(statementItemView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            try{
                // The map's entries are copied into a list on every bind, so a position indexes
                // the map's iteration order; a null entry value is bound as an empty list.
                ArrayList<Map.Entry> entrySet = new ArrayList<>(statementAPIObject.getValue().getStatementMap().entrySet());
                StatementItemView statementItemView = (StatementItemView) holder.itemView;
                statementItemView.setData((String) entrySet.get(position).getKey(), entrySet.get(position).getValue() == null ? new ArrayList<>() : (List) entrySet.get(position).getValue());
            }catch (Exception ex){
                // Any failure while binding, such as no response yet or a key that is not a
                // String, shows the row with an empty title and no items.
                StatementItemView statementItemView = (StatementItemView) holder.itemView;
                statementItemView.setData("", new ArrayList<>());
            }
        }

        @Override
        public int getItemCount() {
            // Zero rows until a response has been posted.
            return statementAPIObject.getValue() == null ? 0 : statementAPIObject.getValue().getStatementMap().size();
        }
    };
    /**
     * Written from the parsing thread with postValue and read on the main thread by the observer
     * and the adapter.
     */
    private final MutableLiveData<StatementResponse> statementAPIObject = new MutableLiveData<>();
    /**
     * Base date for the month list: the HK trade day parsed as yyyyMMdd when that string is
     * non-empty, otherwise the device's current time. It is evaluated once, when the fragment
     * instance is created.
     */
    private DateTime dateTime = TextUtils.isEmpty(AuxiliaryUtil.getHKTodayTradeDay()) ? DateTime.now() : DateTimeFormat.forPattern("yyyyMMdd").parseDateTime(AuxiliaryUtil.getHKTodayTradeDay());

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createView(inflater.inflate(R.layout.statements_fragment, container, false));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        clientAccCodeContainer = view.findViewById(R.id.acc_no);
        // The session client id is shown until a response replaces it with the response's account
        // code.
        clientAccCodeContainer.setText(session.ClientSession.getClientId());
        //account month
        ((AppCompatTextView) view.findViewById(R.id.month_title)).setText(AuxiliaryUtil.getString(R.string.com_talrotia_connect_quota_list_header_month).concat(" : "));
        monthSpinner = view.findViewById(R.id.month_spinner);
        ArrayList<String> items = new ArrayList<>();
        // Counts down from 11 to 0 and inserts each month at index 0, so the list ends newest
        // first. For a base month of March, the list runs March, February and so on back to the
        // previous April, twelve entries in all.
        for(int minusMonths = 11; minusMonths >= 0; minusMonths--)
        {
            // Anchoring to the first of the month before subtracting keeps the month and year
            // taken from the same normalised date.
            int month = dateTime.withDayOfMonth(1).minusMonths(minusMonths).monthOfYear().get();
            int year = dateTime.withDayOfMonth(1).minusMonths(minusMonths).year().get();
            // A zero-padded month gives the yyyy-MM string that _refreshUI later sends as the
            // request parameter.
            items.add(0, String.format(Locale.getDefault(), "%d-%02d", year, month));
        }
        arrayAdapter = new ArrayAdapter<>(view.getContext(), R.layout.simple_spinner_item_layout, items);
        arrayAdapter.setDropDownViewResource(R.layout.simple_spinner_item_layout);
        monthSpinner.setAdapter(arrayAdapter);
        monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every selection fetches the chosen month again.
                _refreshUI(null);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Falls back to the newest month.
                parent.setSelection(0);
            }
        });

        //recycler view
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerView.setAdapter(adapter);
        // Loads the default selection, position 0, which is the newest month.
        _refreshUI(null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is the lifecycle owner here, so the observer can fire before or after the
        // views exist. That is why the label is null-checked.
        statementAPIObject.observe(this, new Observer<StatementResponse>() {
            @Override
            public void onChanged(StatementResponse statementResponse) {
                if(clientAccCodeContainer != null){
                    clientAccCodeContainer.setText(statementResponse == null ? "" : statementResponse.getClientAccCode());
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void sendRequest(boolean isPush) {

    }

    @Override
    public void _refreshUI(Message msg) {
        // Returns early until onViewCreated has built the spinner and its adapter.
        if(arrayAdapter == null || monthSpinner == null)
            return;
        String yyyyMM = arrayAdapter.getItem(monthSpinner.getSelectedItemPosition());
        FragmentActivity activity = getActivity();
        if(activity != null){
            setLoadingVisibility(true);
            // The loading indicator is shown before the request and hidden in both the response
            // path and the error path.
            BSWebAPI.requestStatementAPI(activity, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    // Only String responses are parsed; they are treated as a JSON body.
                    if(response instanceof String){
                        String json = (String) response;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    // Only StatementResponse fields marked with @Expose are read
                                    // from the JSON.
                                    Gson gson = new GsonBuilder()
                                            .serializeNulls()
                                            .excludeFieldsWithoutExposeAnnotation()
                                            .create();
                                    StatementResponse object = gson.fromJson(json, StatementResponse.class);
                                    // postValue is needed because this runs off the main thread;
                                    // the observer receives the value on the main thread.
                                    statementAPIObject.postValue(object);
                                }catch (Exception ex){

                                }finally{
                                    // Runs whether parsing succeeds or throws, so the indicator is
                                    // cleared either way.
                                    setLoadingVisibility(false);
                                }
                            }
                        }).start();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a request error the previously shown statement stays in place.
                    setLoadingVisibility(false);
                }
            },  yyyyMM, BSWebAPI.getTokenParamsToBSServer());
        }
    }
}
