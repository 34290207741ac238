/*
 * Shows the user's chat groups in a list with a search header, and opens a chat or a group search
 * screen from it. On creation it registers a refresh callback with the chat manager's data-changed
 * listener and removes it on destroy. The groups come from a network call whose results are
 * de-duplicated by chat group id, appended to the shared list, cached, and shown through the
 * adapter. A refresh signal clears the list and repeats the same load.
 */
package com.torbelio.dream.chat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.torbelio.dream.R;
import com.torbelio.dream.chat.activity.ChatActivity;
import com.torbelio.dream.chat.activity.GroupSearchActivity;
import com.torbelio.dream.chat.adapter.GroupAdapter;
import com.torbelio.dream.chat.http.ChatHttpUtil;
import com.torbelio.dream.chat.listener.DataChangedListener;
import com.torbelio.dream.chat.manager.ChatEMManager;
import com.torbelio.dream.chat.manager.ChatUserManager;
import com.torbelio.dream.chat.model.Group;
import com.torbelio.dream.view.MyToast;
import com.dalsanex.arocklite.network.LYNetWorkUtils;
import com.dalsanex.arocklite.user.view.LYOnResponseDataListener;
import com.dalsanex.arocklite.view.LYCustomToolbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GroupFragment extends Fragment{

    String TAG = "GroupFragment";

    private LYCustomToolbar toolbar;
    private ListView listView;
    private GroupAdapter adapter;
    /**
     * The adapter, the item click handler and the search header all read this same instance, so
     * any change here must be followed by notifyDataSetChanged.
     */
    private ArrayList<Group> list = new ArrayList<>();
    /**
     * Passed as the request code when a chat is opened for a result.
     */
    private static final int RESULT_CODE = 12;
    private LinearLayout search_layout;

    /**
     * Any refresh signal reloads the whole list; the flag and group are only logged.
     */
    private DataChangedListener.GroupRefreshCallBack groupRefreshCallBack = new DataChangedListener.GroupRefreshCallBack() {
        @Override
        public void sendResult(boolean flag, Group group) {
            Log.i(TAG, "sendResult== flag ==" + flag + "===group==" + group.toString());
            refresh();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChatEMManager.getInstance().getDataChangedListener().setGroupRefreshCallBack(groupRefreshCallBack);
    }

    @Override
    public void onDestroy() {
        DataChangedListener listener = ChatEMManager.getInstance().getDataChangedListener();
        // The callback is cleared only if it is still this fragment's, so one registered later by
        // another instance stays in place.
        if (listener.getGroupRefreshCallBack() == groupRefreshCallBack) listener.setGroupRefreshCallBack(null);
        super.onDestroy();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.em_activity_group_layout,null);
        initToolbar(view);
        initView(view);

        return view;
    }

    public void initToolbar(View view){
         toolbar = (LYCustomToolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitle("群组");
        toolbar.setNavigationIcon(R.drawable.back_blue);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    private void initView(View view){
        listView = (ListView) view.findViewById(R.id.chat_listview);
        //添加头部搜索view
        setHeader(listView);
        // The adapter holds the list object itself rather than a snapshot, which is why later
        // appends show up after a notify.
        adapter = new GroupAdapter(getActivity(),list);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                // The search header takes row 0, so list rows are shifted by one; tapping the
                // first group gives position 1 and reads index 0.
                Group group = list.get(position-1);
                intent.putExtra("id",group.getGroupId());
                intent.putExtra("isGroup",true);
                intent.putExtra("name",group.getGroupName());
                intent.putExtra("chatId",group.getChatGroupId());
                startActivityForResult(intent,RESULT_CODE);
            }
        });

        //默认加载数据
        getData();
    }

   private void getData(){
        loadGroupList();
    }

    private void loadGroupList(){
        // With no network, a toast is shown and the list is left as it is.
        if (LYNetWorkUtils.checkEnable(getActivity())){
            ChatHttpUtil.getGroupList(getActivity(), new LYOnResponseDataListener() {
                @Override
                public void responseData(Object result) {
                    // A null or empty result changes nothing, so an earlier list stays on screen.
                    ArrayList<Group> groups = (ArrayList<Group>) result;
                    if (groups!=null && groups.size()>0){
                        //过滤掉重复的
                        list.addAll(getGroups(groups));

                        //将群组信息加入缓存
                        ChatUserManager.getInstance(getActivity()).saveGroupListToCache(groups);
                        Log.i(TAG, "getGroupList----2222--responseData=" + list.toString());
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(int errorCode) {
                    // Only error code 0 shows a toast; any other failure is silent.
                    if (errorCode == 0) {
                        MyToast.showShortToast(getActivity(), "无法连接服务器,加载数据失败！");
                    }
                }
            });
        } else {
            MyToast.showShortToast(getActivity(), "网络异常,请检查网络是否连接！");
        }
    }

    private void setHeader(ListView listView){
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View headView = layoutInflater.inflate(R.layout.header_session_search,null);
        search_layout = (LinearLayout) headView.findViewById(R.id.search_layout);

        search_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GroupSearchActivity.class);
                Bundle bundle = new Bundle();
                // Hands the search screen the groups loaded at the time of the click.
                bundle.putSerializable("group",list);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
        });

        // The header is added before setAdapter is called in initView, an order some older
        // ListView versions require.
        listView.addHeaderView(headView);
    }

    private void refresh(){
        // loadGroupList() only appends to list, so clearing first keeps a refresh from doubling
        // every entry.
        list.clear();
        // Notifying right after the clear empties the screen while the reload is in flight.
        adapter.notifyDataSetChanged();
        getData();
    }

    private ArrayList<Group> getGroups(ArrayList<Group> groups){
        //过滤掉重复的
        ArrayList<Group> uniqueGroups = new ArrayList<>();
        // Keyed by chat group id, so a later entry overwrites an earlier one: A(x), B(y), C(x)
        // yields C and B. HashMap iteration order is unspecified, so the server's ordering is not
        // kept.
        Map<String, Group> map = new HashMap<>();

        for (Group group : groups) {
            map.put(group.getChatGroupId(), group);
        }

        for (Map.Entry<String, Group> entry : map.entrySet()) {
            Group group = entry.getValue();
            uniqueGroups.add(group);
        }

        return uniqueGroups;
    }

}
