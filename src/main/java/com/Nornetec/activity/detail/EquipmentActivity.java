/*
 * Builds a room-facilities screen from four parcelable lists in the launching intent's extras:
 * bath, network, room service and hotel service equipment. onCreate fetches the inflater, binds
 * the four container layouts through initView, reads the lists and passes each one to its own
 * filler method. If the extras or any of the lists is missing, the activity finishes instead. Each
 * filler lays its items out two per row, inflating one row layout per pair and greying out items
 * whose valid field is "0".
 */
package com.Nornetec.activity.detail;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Nornetec.R;
import com.Nornetec.base.QBaseActivity;
import com.Nornetec.model.result.DetailResult.DetailEquipBath;
import com.Nornetec.model.result.DetailResult.DetailEquipNet;
import com.Nornetec.model.result.DetailResult.DetailEquipOther;
import com.Nornetec.utils.OperationLogs;
import com.Nornetec.viewinject.annotation.Find;

import java.util.ArrayList;

/**
 * @功能描述 房间设施介绍页
 */
public class EquipmentActivity extends QBaseActivity {

	
	/**
	 * Obtained in onCreate before any filler runs, because every filler inflates its rows with it.
	 */
	private LayoutInflater inflater;
	/**
	 * Section containers that initView assigns. They must be set before the set* fillers run,
	 * since each filler either hides its container or appends rows to it.
	 */
	private LinearLayout equip_bath_layout;
	private LinearLayout equip_netLayout;
	private LinearLayout equip_roomService_layout;
	private LinearLayout equip_hotel_layout;

	/**
	 * Section titles and divider lines, hidden together with their container when that section's
	 * list is empty.
	 */
	@Find(R.id.atom_gy_equipment_roomservice_line)
	private TextView roomServiceLine;
	@Find(R.id.atom_gy_equipment_bath_title)
	private TextView bath_title;
	@Find(R.id.atom_gy_equipment_net_title)
	private TextView netTitle;
	@Find(R.id.atom_gy_equipment_net_line)
	private TextView netLine;
	@Find(R.id.atom_gy_equipment_roomservice_title)
	private TextView roomServiceTitle;

	protected Bundle myBundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("房间设施");
		setContentView(R.layout.activity_layout_equipment);
		inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Without extras there is nothing to show, so the activity finishes and none of the views
		// are bound.
		myBundle = getIntent().getExtras();
		if (myBundle == null) {
			finish();
		} else {
			// Must run before the fillers below, which dereference the container fields it
			// assigns.
			initView();
			// Each list is looked up under its own key. A missing key yields null, which the check
			// below turns into finish().
			ArrayList<DetailEquipBath> bathDatas = myBundle
					.getParcelableArrayList("BathEquip");
			ArrayList<DetailEquipNet> netDatas = myBundle
					.getParcelableArrayList("NetEquip");
			ArrayList<DetailEquipOther> roomServiceDatas = myBundle
					.getParcelableArrayList("RoomServiceEquip");
			ArrayList<DetailEquipOther> hotelDatas = myBundle
					.getParcelableArrayList("RoomHotelEquip");
			// All four lists are required, so one missing list ends the screen rather than showing
			// partial data. Because of this check, the fillers never receive null from this path,
			// only possibly empty lists.
			if (bathDatas == null || netDatas == null
					|| roomServiceDatas == null 
					|| hotelDatas==null) {
				finish();
			} else {
				setBathData(bathDatas);
				setNetData(netDatas);
				setRoomSerciceData(roomServiceDatas);
				setRoomHotelServiceData(hotelDatas);
				// Records the facilities-view log entry only after all four sections have been
				// filled.
				OperationLogs.addQLogs(EquipmentActivity.this,
						OperationLogs.QRoomFacilities);
			}

		}
	}

	private void initView() {
		equip_bath_layout = (LinearLayout) findViewById(R.id.atom_gy_equipment_bath_layout);
		equip_netLayout = (LinearLayout) findViewById(R.id.atom_gy_equipment_net_layout);
		equip_roomService_layout = (LinearLayout) findViewById(R.id.atom_gy_equipment_roomservice_layout);
		equip_hotel_layout = (LinearLayout) findViewById(R.id.atom_gy_equipment_hotelservice_layout);
	}

	/**
	 * @param bathDatas
	 * @功能描述 set房间浴室设施数据
	 */
	private void setBathData(final ArrayList<DetailEquipBath> bathDatas) {
		// An empty list hides both the bath container and its title, so no blank section is shown.
		if (null == bathDatas || bathDatas.size() == 0) {
			equip_bath_layout.setVisibility(View.GONE);
			bath_title.setVisibility(View.GONE);
		} else {
			// The row count is size/2 rounded up. For example, 5 items give oddOrEven 1 and i = 2
			// + 1 = 3 rows: row 0 holds items 0 and 1, row 1 holds items 2 and 3, and row 2 holds
			// item 4 alone.
			int oddOrEven = bathDatas.size() % 2 == 0 ? 0 : 1;
			int i = (bathDatas.size() / 2) + (oddOrEven == 0 ? 0 : 1);
			for (int j = 0; j < i; j++) {
				LinearLayout bathLayout=(LinearLayout) inflater.inflate(
						R.layout.layout_equipment_detail_item, null);
				TextView equipText1 = (TextView) bathLayout.findViewById(R.id.atom_gy_equipment_wash_text1);
				TextView equipText2 = (TextView) bathLayout.findViewById(R.id.atom_gy_equipment_wash_text2);
				
				// Only the last row of an odd-sized list takes this branch. It fills the left cell
				// and makes the right cell INVISIBLE, so the right cell keeps its space instead of
				// collapsing the row.
				if (j == i - 1 && oddOrEven != 0) {
					equipText1.setText(bathDatas.get(j * 2).name);
					// An item whose valid field is "0" gets the no-equipment icon on its left and
					// the grey text colour 0xffc7cedc. Any other value keeps the layout's default
					// look.
					if (bathDatas.get(j *2).valid.equals("0")) {
						equipText1.setCompoundDrawablesWithIntrinsicBounds(
								R.mipmap.ic_no_equip, 0, 0, 0);
						equipText1.setTextColor(0xffc7cedc);
					}
					equipText2.setVisibility(View.INVISIBLE);
				} else {
					equipText1.setText(bathDatas.get(j * 2).name);
					if (bathDatas.get(j * 2).valid.equals("0")) {
						equipText1.setCompoundDrawablesWithIntrinsicBounds(
								R.mipmap.ic_no_equip, 0, 0, 0);
						equipText1.setTextColor(0xffc7cedc);
					}
					equipText2.setText(bathDatas.get(j * 2 + 1).name);
					if (bathDatas.get(j * 2 + 1).valid.equals("0")) {
						equipText2.setCompoundDrawablesWithIntrinsicBounds(
								R.mipmap.ic_no_equip, 0, 0, 0);
						equipText2.setTextColor(0xffc7cedc);
					}
				}
				// Rows are appended in list order, each as wide as the container and as tall as
				// its content.
				equip_bath_layout.addView(bathLayout, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
			}
		}
	}

	/**
	 * @param netDatas
	 * @功能描述 set房间网络设施数据
	 */
	private void setNetData(final ArrayList<DetailEquipNet> netDatas) {
		// An empty network list hides the container, its title and its divider line.
		if (null == netDatas || netDatas.size() == 0) {
			equip_netLayout.setVisibility(View.GONE);
			netTitle.setVisibility(View.GONE);
			netLine.setVisibility(View.GONE);
		} else {
			// Uses the same pairing as the bath section. For example, 4 items give oddOrEven 0 and
			// i = 2, so both rows hold two cells and the single-cell branch is never taken.
			int oddOrEven = netDatas.size() % 2 == 0 ? 0 : 1;
			int i = (netDatas.size() / 2) + (oddOrEven == 0 ? 0 : 1);
			for (int j = 0; j < i; j++) {
				LinearLayout netLayout=(LinearLayout) inflater.inflate(
						R.layout.layout_equipment_detail_item, null);
				TextView equipText1 = (TextView) netLayout.findViewById(R.id.atom_gy_equipment_wash_text1);
				TextView equipText2 = (TextView) netLayout.findViewById(R.id.atom_gy_equipment_wash_text2);
				
				if (j == i - 1 && oddOrEven != 0) {
					equipText1.setText(netDatas.get(j * 2).name);
					if (netDatas.get(j * 2).valid.equals("0")) {
						equipText1.setCompoundDrawablesWithIntrinsicBounds(
								R.mipmap.ic_no_equip, 0, 0, 0);
						equipText1.setTextColor(0xffc7cedc);
					}
					equipText2.setVisibility(View.INVISIBLE);
				} else {
					equipText1.setText(netDatas.get(j * 2).name);
					if (netDatas.get(j * 2).valid.equals("0")) {
						equipText1.setCompoundDrawablesWithIntrinsicBounds(
								R.mipmap.ic_no_equip, 0, 0, 0);
						equipText1.setTextColor(0xffc7cedc);
					}
					equipText2.setText(netDatas.get(j * 2 + 1).name);
					if (netDatas.get(j * 2 + 1).valid.equals("0")) {
						equipText2.setCompoundDrawablesWithIntrinsicBounds(
								R.mipmap.ic_no_equip, 0, 0, 0);
						equipText2.setTextColor(0xffc7cedc);
					}
				}
				equip_netLayout.addView(netLayout, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
			}
		}
	}
	
	/**
	 * @param roomSerciceDatas
	 * @功能描述 set房间服务设施数据
	 */
	private void setRoomSerciceData(final ArrayList<DetailEquipOther> roomSerciceDatas) {
		// An empty room-service list hides the container, its divider line and its title.
		if(null==roomSerciceDatas||roomSerciceDatas.size()==0){
			equip_roomService_layout.setVisibility(View.GONE);
			roomServiceLine.setVisibility(View.GONE);
			roomServiceTitle.setVisibility(View.GONE);
		}else{
			// Same pairing rule: 3 items make 2 rows, and the second row shows only item 2.
			int oddOrEven=roomSerciceDatas.size()%2==0?0:1;
			int i=(roomSerciceDatas.size()/2)+(oddOrEven==0?0:1);
			for(int j=0;j<i;j++){
				LinearLayout roomSerciceLayout=(LinearLayout) inflater.inflate(
						R.layout.layout_equipment_detail_item, null);
				TextView equipText1 = (TextView) roomSerciceLayout.findViewById(R.id.atom_gy_equipment_wash_text1);
				TextView equipText2 = (TextView) roomSerciceLayout.findViewById(R.id.atom_gy_equipment_wash_text2);
				
				if (j == i - 1 && oddOrEven != 0) {
					equipText1.setText(roomSerciceDatas.get(j * 2).name);
					if (roomSerciceDatas.get(j *2).valid.equals("0")) {
						equipText1.setCompoundDrawablesWithIntrinsicBounds(
								R.mipmap.ic_no_equip, 0, 0, 0);
						equipText1.setTextColor(0xffc7cedc);
					}
					equipText2.setVisibility(View.INVISIBLE);
				} else {
					equipText1.setText(roomSerciceDatas.get(j * 2).name);
					if (roomSerciceDatas.get(j * 2).valid.equals("0")) {
						equipText1.setCompoundDrawablesWithIntrinsicBounds(
								R.mipmap.ic_no_equip, 0, 0, 0);
						equipText1.setTextColor(0xffc7cedc);
					}
					equipText2.setText(roomSerciceDatas.get(j * 2 + 1).name);
					if (roomSerciceDatas.get(j * 2 + 1).valid.equals("0")) {
						equipText2.setCompoundDrawablesWithIntrinsicBounds(
								R.mipmap.ic_no_equip, 0, 0, 0);
						equipText2.setTextColor(0xffc7cedc);
					}
				}
				equip_roomService_layout.addView(roomSerciceLayout, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
			}
		}
	}
	
	/**
	 * @param hotelDatas
	 * @功能描述 set酒店服务设施数据
	 */
	private void setRoomHotelServiceData(final ArrayList<DetailEquipOther> hotelDatas){
		// No null check here, so the list must be non-null. The row count is computed first, and i
		// is 0 exactly when the list is empty.
		int oddOrEven = hotelDatas.size() % 2 == 0 ? 0 : 1;
		int i = (hotelDatas.size() / 2) + (oddOrEven == 0 ? 0 : 1);
		// Only the hotel container is hidden when the list is empty. This section has no title or
		// line field to hide.
		if(i==0){
			equip_hotel_layout.setVisibility(View.GONE);
		}else{
			for (int j = 0; j < i; j++) {
				LinearLayout drawerLayout=(LinearLayout) inflater.inflate(
						R.layout.layout_equipment_detail_item, null);
				TextView equipText1 = (TextView) drawerLayout.findViewById(R.id.atom_gy_equipment_wash_text1);
				TextView equipText2 = (TextView) drawerLayout.findViewById(R.id.atom_gy_equipment_wash_text2);
				
				// With 1 item, i is 1 and oddOrEven is 1, so row 0 takes this branch and shows
				// only item 0.
				if (j == i - 1 && oddOrEven != 0) {
					equipText1.setText(hotelDatas.get(j * 2).name);
					if (hotelDatas.get(j * 2).valid.equals("0")) {
						equipText1.setCompoundDrawablesWithIntrinsicBounds(
								R.mipmap.ic_no_equip, 0, 0, 0);
						equipText1.setTextColor(0xffc7cedc);
					}
					equipText2.setVisibility(View.INVISIBLE);
				} else {
					equipText1.setText(hotelDatas.get(j * 2).name);
					if (hotelDatas.get(j * 2).valid.equals("0")) {
						equipText1.setCompoundDrawablesWithIntrinsicBounds(
								R.mipmap.ic_no_equip, 0, 0, 0);
						equipText1.setTextColor(0xffc7cedc);
					}
					equipText2.setText(hotelDatas.get(j * 2 + 1).name);
					if (hotelDatas.get(j * 2 + 1).valid.equals("0")) {
						equipText2.setCompoundDrawablesWithIntrinsicBounds(
								R.mipmap.ic_no_equip, 0, 0, 0);
						equipText2.setTextColor(0xffc7cedc);
					}
				}
				// Hotel rows use the same full-width, wrap-height params as the other sections.
				equip_hotel_layout.addView(drawerLayout, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
			}

		}
	}
}
