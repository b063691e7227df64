/*
 * Offers sort choices for the room type list and passes the chosen orderType and order to the
 * hosting RoomTypeListActivity. The options are rebuilt from R.array.array_sort each time the
 * fragment is created or shown. When the current param's locationCityCode and cityCode are both
 * set and equal, all four entries are kept; otherwise entry 1 is dropped. A click maps its
 * position to an orderType/order pair according to which list is shown, logs the choice, and
 * reports whether it differs from the current param. getActivity() is cast to
 * RoomTypeListActivity, so the fragment only works inside that activity.
 */
package com.Nornetec.activity.roomType;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.Nornetec.R;
import com.Nornetec.base.BaseFilterFragment;
import com.Nornetec.model.param.RoomTypeParam;
import com.Nornetec.utils.OperationLogs;
import com.Nornetec.viewinject.annotation.Find;

/**
 *	房型列表排序fragment
 */
public class SortFragment extends BaseFilterFragment implements AdapterView.OnItemClickListener{
    @Find(R.id.lv_sort)
    private ListView mListView;

    private String[] sortStr;
    private ArrayAdapter<String> arrayAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sort, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initDate();
        mListView.setSelector(R.drawable.bg_list_null_item);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RoomTypeListActivity roomTypeListActivity = (RoomTypeListActivity)getActivity();
        if(roomTypeListActivity!=null){
            RoomTypeParam roomTypeParam = roomTypeListActivity.getRoomTypeParam();
            String order = null;
            String orderType = "";
            // With four entries, positions 0 to 3 give "0"/null, "3"/"0", "1"/"0" and "1"/"1".
            // With three entries, positions 0 to 2 give "0"/null, "1"/"0" and "1"/"1". Position 3
            // occurs only in the four-entry list.
            switch (position) {
            case 0:
                orderType = "0";
                break;
            case 1:
                if (sortStr.length==4) {
					orderType="3";
					order="0";
                }else {
					orderType="1";
					order="0";
				}
                break;
            case 2:
                
                if (sortStr.length==4) {
					orderType="1";
					order="0";
                }else {
					orderType="1";
					order="1";
				}
        
                break;
            case 3:
                orderType="1";
				order="1";
                break;
            }
            if("3".equals(orderType)){
            	OperationLogs.addLog(getActivity(), OperationLogs.ListClkSortDistance);
            }else if("2".equals(orderType)){
            	// orderType 2 is not logged
            }else if("1".equals(orderType)){
            	// For orderType "1", order "1" logs ListClkSortPrice2 and any other order logs
            	// ListClkSortPrice1.
            	if("1".equals(order)){
            		OperationLogs.addLog(getActivity(), OperationLogs.ListClkSortPrice2);
            	}else{
            		OperationLogs.addLog(getActivity(), OperationLogs.ListClkSortPrice1);
            	}
            }else if("0".equals(orderType)){
            	OperationLogs.addLog(getActivity(), OperationLogs.ListClkSortNormal);
            }
            // The last argument is true when order differs from the current order (null-safe in
            // both directions) or orderType differs. Example: with current order null and
            // orderType "0", tapping position 0 passes false.
            roomTypeListActivity.toSort(order, orderType, position, (order != null && !order.equals(roomTypeParam.order)) || (roomTypeParam.order != null && !roomTypeParam.order.equals(order)) || !orderType.equals(roomTypeParam.orderType));
        }
    }

    @Override
    protected void show() {
        super.show();
        initDate();
    }

    private void initDate() {
    	// Same city keeps all four entries. Otherwise entries 0, 2 and 3 are kept, which requires
    	// array_sort to have at least four items.
    	if(((RoomTypeListActivity)getActivity()).getRoomTypeParam()!=null&&!TextUtils.isEmpty(((RoomTypeListActivity)getActivity()).getRoomTypeParam().locationCityCode)
    			&&!TextUtils.isEmpty(((RoomTypeListActivity)getActivity()).getRoomTypeParam().cityCode)
    			&&((RoomTypeListActivity)getActivity()).getRoomTypeParam().locationCityCode.equals(((RoomTypeListActivity)getActivity()).getRoomTypeParam().cityCode)){
	        sortStr = getResources().getStringArray(R.array.array_sort);
    	}else{
    		sortStr = getResources().getStringArray(R.array.array_sort);
    		sortStr=new String[]{sortStr[0],sortStr[2],sortStr[3]};
    	}
        arrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.item_list_sort, sortStr);
        mListView.setAdapter(arrayAdapter);
    }
}
