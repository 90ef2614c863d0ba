/*
 * Shows a dialog-sized screen where the buyer picks a saved address or fills a form, and hands the
 * chosen or saved address back as the result. At start it loads a region tree from an XML asset
 * into three linked wheels and requests the saved addresses; the reply builds the tab strip and
 * fills the form. The wheels set provinceName, cityName, districtName and districtCode, and
 * picking a saved tab sets them too. Confirming returns an unchanged saved address at once, or
 * sends an add or update request and returns the edited address once the server accepts it.
 */
package com.dalbero.app.ui.shop;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.base.KLSBaseActivity;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.ResultShop;
import com.dalbero.app.ui.shop.adapter.BuyerAddressAdapter;
import com.dalbero.app.ui.shop.bean.AddAddressResultBean;
import com.dalbero.app.ui.shop.bean.ShopAddressBean;
import com.dalbero.app.ui.shop.bean.UserAddressBean;
import com.dalbero.app.widget.HorizontalListView;
import com.dalbero.app.widget.wheelviewlocation.adapter.ListWheelCityAdapter;
import com.dalbero.app.widget.wheelviewlocation.adapter.ListWheelProvinceAdapter;
import com.dalbero.app.widget.wheelviewlocation.adapter.ListWheelZoneAdapter;
import com.dalbero.app.widget.wheelviewlocation.eneity.CityModel;
import com.dalbero.app.widget.wheelviewlocation.eneity.ProvinceModel;
import com.dalbero.app.widget.wheelviewlocation.service.XmlParserHandler;
import com.dalbero.app.widget.wheelviewlocation.widget.OnWheelChangedListener;
import com.dalbero.app.widget.wheelviewlocation.widget.WheelView;
import com.google.gson.Gson;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.xutils.annotation.ViewInject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

/**
 * 收货地址（确认订单页打开）：选择已有地址或新增地址，结果以 "AddressBean" 返回给 OrderConfirmActivity。
 * Tab 0 of the address list is "new address"; tab n is addressList[n - 1], as in ShopCarDialogActivity.
 */
public class AddressDialogActivity extends KLSBaseActivity implements View.OnClickListener, OnWheelChangedListener, ExNetIble {
	private static final String ADDRESS_URL = "https://api.store.example/v1/member/addresses";
	/**
	 * Request codes: each selects its parameters in onStart and its branch in onSuccess.
	 */
	private static final int REQ_ADDRESS_LIST = 1;
	private static final int REQ_ADDRESS_ADD = 2;
	private static final int REQ_ADDRESS_UPDATE = 3;

	@ViewInject(R.id.address_close) private ImageView closeView;
	@ViewInject(R.id.address_horlistview) private HorizontalListView addressListView;
	@ViewInject(R.id.buyer_name) private EditText nameEdit;
	@ViewInject(R.id.buyer_phone) private EditText phoneEdit;
	@ViewInject(R.id.buyer_address1) private EditText regionEdit;
	@ViewInject(R.id.buyer_address2) private EditText addressEdit;
	@ViewInject(R.id.address_ok) private Button okButton;
	@ViewInject(R.id.choose_address_layout) private LinearLayout chooseLayout;
	@ViewInject(R.id.choose_address_ok) private TextView chooseOkView;
	@ViewInject(R.id.choose_address_cancle) private TextView chooseCancelView;
	@ViewInject(R.id.id_province) private WheelView provinceWheel;
	@ViewInject(R.id.id_city) private WheelView cityWheel;
	@ViewInject(R.id.id_district) private WheelView districtWheel;

	/**
	 * Replaced wholesale by the list reply; its indexes are one less than the matching tab
	 * positions.
	 */
	private List<ShopAddressBean> addressList = new ArrayList<>();
	private BuyerAddressAdapter addressAdapter;
	/**
	 * Set by a tab click and by the list reply; saveAddress reads it to choose between add and
	 * update.
	 */
	private int selectedIndex;
	private List<ProvinceModel> provinceList = new ArrayList<>();
	/**
	 * Region of the address being saved, filled by a wheel confirm or from a picked saved address,
	 * then copied into editedAddress.
	 */
	private String provinceName = "", cityName = "", districtName = "", districtCode = "";
	/** The address sent with the add/update request; it is returned when the server accepts it. */
	private ShopAddressBean editedAddress;

	@Override protected int getLayoutId() { return R.layout.activity_address_dialog; }

	@Override
	protected void initView() {
		// Makes the window as wide as the screen and only as tall as its content.
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		setIbles(this, null);
	}

	@Override
	protected void initData() {
		try {
			// If the asset is missing or malformed, the exception is only printed and provinceList
			// stays empty, so the wheels show nothing and updateCities is skipped.
			InputStream input = getAssets().open("province_data.xml");
			XmlParserHandler handler = new XmlParserHandler();
			SAXParserFactory.newInstance().newSAXParser().parse(input, handler);
			input.close();
			provinceList = handler.getDataList();
		} catch (Exception e) {
			e.printStackTrace();
		}
		provinceWheel.setViewAdapter(new ListWheelProvinceAdapter(this, provinceList));
		provinceWheel.setVisibleItems(7);
		cityWheel.setVisibleItems(7);
		districtWheel.setVisibleItems(7);
		if (!provinceList.isEmpty()) {
			updateCities();
		}
		// The reply, handled in onSuccess, builds the tabs and fills the form.
		requestWithOptions(ADDRESS_URL, REQ_ADDRESS_LIST, false, 102, false);
	}

	@Override
	protected void initListeners() {
		closeView.setOnClickListener(this);
		// Not focusable, so a tap opens the region wheels instead of the keyboard; the region can
		// only come from the wheels or from a saved address.
		regionEdit.setFocusable(false);
		regionEdit.setOnClickListener(this);
		okButton.setOnClickListener(this);
		chooseOkView.setOnClickListener(this);
		chooseCancelView.setOnClickListener(this);
		provinceWheel.addChangingListener(this);
		cityWheel.addChangingListener(this);
		districtWheel.addChangingListener(this);
		addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Refills the form from the picked tab, overwriting anything already typed.
				selectedIndex = position;
				showSelectedAddress();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.address_close:
				finish();
				break;
			case R.id.buyer_address1:
				chooseLayout.setVisibility(View.VISIBLE);
				// OK is hidden while the wheels are open, so no address can be saved with a
				// half-chosen region.
				okButton.setVisibility(View.GONE);
				break;
			case R.id.choose_address_ok:
				takeWheelItems();
				// The three names run together, the same form that saveAddress compares with a
				// saved address.
				regionEdit.setText(provinceName + cityName + districtName);
				// fall through: the picker closes either way
			case R.id.choose_address_cancle:
				chooseLayout.setVisibility(View.GONE);
				okButton.setVisibility(View.VISIBLE);
				break;
			case R.id.address_ok:
				saveAddress();
				break;
		}
	}

	private void showSelectedAddress() {
		addressAdapter.selectPosition(selectedIndex);
		// For tab 0 the stored region names keep their last values and only the region text is
		// emptied, so saving a new address first needs a wheel confirm, which overwrites them.
		ShopAddressBean bean = selectedIndex == 0 ? new ShopAddressBean() : addressList.get(selectedIndex - 1);
		nameEdit.setText(bean.name);
		phoneEdit.setText(bean.mobile);
		regionEdit.setText(selectedIndex == 0 ? "" : bean.province + bean.city + bean.zone);
		addressEdit.setText(bean.address);
		if (selectedIndex != 0) {
			provinceName = bean.province;
			cityName = bean.city;
			districtName = bean.zone;
			districtCode = bean.comAreaCode;
		}
	}

	private void saveAddress() {
		String name = nameEdit.getText().toString();
		String phone = phoneEdit.getText().toString();
		String region = regionEdit.getText().toString();
		String address = addressEdit.getText().toString();
		// All four fields must be non-empty; the region text is checked, not the stored names.
		if (Ex.String().isEmpty(name) || Ex.String().isEmpty(phone) || Ex.String().isEmpty(region) || Ex.String().isEmpty(address)) {
			ToastUtils.show(this, "请填写完整的收货信息");
			return;
		}
		ShopAddressBean old = selectedIndex == 0 ? null : addressList.get(selectedIndex - 1);
		// An untouched saved address goes back without a request. E.g. province "A", city "B" and
		// zone "C" give region text "ABC"; if that and the other three fields match exactly, old
		// itself is returned.
		if (old != null && name.equals(old.name) && phone.equals(old.mobile)
				&& region.equals(old.province + old.city + old.zone) && address.equals(old.address)) {
			returnAddress(old);
			return;
		}
		editedAddress = new ShopAddressBean();
		// Id 0 marks a new address; the add reply supplies the real id.
		editedAddress.id = old == null ? 0 : old.id;
		editedAddress.name = name;
		editedAddress.mobile = phone;
		// The region comes from the stored names, not the region text, so it holds the last wheel
		// confirm or the picked saved address.
		editedAddress.province = provinceName;
		editedAddress.city = cityName;
		editedAddress.zone = districtName;
		editedAddress.comAreaCode = districtCode;
		editedAddress.address = address;
		if (old == null) {
			requestWithOptions(ADDRESS_URL, REQ_ADDRESS_ADD, true, 103, false);
		} else {
			// Updates go to the address's own path, with its id appended.
			requestWithOptions(ADDRESS_URL + "/" + old.id, REQ_ADDRESS_UPDATE, true, 105, false);
		}
	}

	private void returnAddress(ShopAddressBean bean) {
		// The caller reads the result under "AddressBean". Since the bean goes in as an intent
		// extra, ShopAddressBean has to be Serializable or Parcelable.
		setResult(RESULT_OK, new Intent().putExtra("AddressBean", bean));
		finish();
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// A province change rebuilds the cities, and through them the districts. A district change
		// needs nothing, since the wheels are only read on confirm.
		if (wheel == provinceWheel) {
			updateCities();
		} else if (wheel == cityWheel) {
			updateDistricts();
		}
	}

	private void updateCities() {
		// Needs a non-empty provinceList. The city wheel is reset to its first item before the
		// districts are rebuilt, so the district list matches the shown city.
		ProvinceModel province = provinceList.get(provinceWheel.getCurrentItem());
		cityWheel.setViewAdapter(new ListWheelCityAdapter(this, province.getCityList()));
		cityWheel.setCurrentItem(0);
		updateDistricts();
	}

	private void updateDistricts() {
		// Reads the current province and city items, so it runs after the city adapter has been
		// set and reset.
		CityModel city = provinceList.get(provinceWheel.getCurrentItem()).getCityList().get(cityWheel.getCurrentItem());
		districtWheel.setViewAdapter(new ListWheelZoneAdapter(this, city.getDistrictList()));
		districtWheel.setCurrentItem(0);
	}

	/** The names and code of the wheels' current items, not those of the address shown. */
	private void takeWheelItems() {
		ProvinceModel province = provinceList.get(provinceWheel.getCurrentItem());
		CityModel city = province.getCityList().get(cityWheel.getCurrentItem());
		provinceName = province.getName();
		cityName = city.getName();
		// A city without districts stands for its own region, as in ShopCarDialogActivity.
		boolean none = city.getDistrictList().isEmpty();
		// E.g. a city with districts [X, Y] and the wheel on 1 gives Y's name and zip code; with
		// no districts the name is empty and the city's zip code is used.
		districtName = none ? "" : city.getDistrictList().get(districtWheel.getCurrentItem()).getName();
		districtCode = none ? city.getZipcode() : city.getDistrictList().get(districtWheel.getCurrentItem()).getZipcode();
	}

	@Override
	public Map<String, String> onStart(int what) {
		switch (what) {
			case REQ_ADDRESS_ADD:
				// editedAddress is assigned in saveAddress before either save request is sent, so
				// both branches can read it.
				return MgrNet.getShopNet().buildAddressParams(this, editedAddress.name, editedAddress.mobile, editedAddress.comAreaCode, editedAddress.address, "");
			case REQ_ADDRESS_UPDATE:
				return MgrNet.getShopNet().buildAddressUpdateParams(this, "" + editedAddress.id, editedAddress.name, editedAddress.mobile, editedAddress.comAreaCode, editedAddress.address, "");
			default:
				// The list request sends only the empty shop parameters.
				return MgrNet.getShopNet().buildEmptyShopParams(this);
		}
	}

	@Override
	public Map<String, Object> onStartNetParam(int what) {
		return null;
	}

	@Override
	public void onSuccess(int what, String result, boolean isCache) {
		ResultShop net = Ex.T().getString2Cls(result, ResultShop.class);
		if (net == null || net.status != 0) {
			// On failure the raw reply is shown when it cannot be parsed, otherwise the server
			// message, and the screen stays open.
			ToastUtils.show(this, net == null ? result : net.message);
			return;
		}
		// data is turned back into JSON so each branch can parse it into its own type.
		String data = new Gson().toJson(net.data);
		switch (what) {
			case REQ_ADDRESS_LIST:
				UserAddressBean list = Ex.T().getString2Cls(data, UserAddressBean.class);
				if (list != null && list.result != null) {
					addressList = list.result;
				}
				// One tab more than there are saved addresses, for the new-address tab at 0.
				addressAdapter = new BuyerAddressAdapter(this, addressList.size() + 1);
				addressListView.setAdapter(addressAdapter);
				// Shows the first saved address when there is one, else the new-address form. E.g.
				// two saved addresses give three tabs, with tab 1 (addressList[0]) shown.
				selectedIndex = addressList.isEmpty() ? 0 : 1;
				showSelectedAddress();
				break;
			case REQ_ADDRESS_ADD:
				AddAddressResultBean added = Ex.T().getString2Cls(data, AddAddressResultBean.class);
				// The server's new id replaces the 0 set in saveAddress before the address goes
				// back.
				editedAddress.id = added.result;
				returnAddress(editedAddress);
				break;
			case REQ_ADDRESS_UPDATE:
				returnAddress(editedAddress);
				break;
		}
	}

	@Override
	public void onSuccess(int what, InputStream stream, HashMap<String, String> cookies, boolean isCache) {
	}

	@Override
	public void onError(int what, int errorCode, String message) {
		// Only the message is shown; the form stays open for another try.
		ToastUtils.show(this, message);
	}

	@Override protected void onCustomMessage(int what, Message msg) { }

	@Override protected String[] getReceiverActions() { return null; }

	@Override protected String getPageName() { return "AddressDialogActivity"; }
}
