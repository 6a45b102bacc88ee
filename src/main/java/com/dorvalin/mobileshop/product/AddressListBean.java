/*
 * Response model for an address list: the BaseBean fields plus a result list of AddressInfo
 * entries. Each entry holds the recipient name, phone, street address, postcode, an orders integer
 * and three Area references for the region levels. AddressInfo and Area are Serializable so that
 * an entry can travel in an Intent extra, which is how PrdOrderActivity receives it with
 * getSerializableExtra("addressInfo").
 */
package com.dorvalin.mobileshop.product;

import com.dorvalin.mobileshop.bean.BaseBean;
import java.io.Serializable;
import java.util.List;

public class AddressListBean extends BaseBean{

	/**
	 * Stays null until setResult is called or a deserializer fills it; getResult returns it as is.
	 */
	private List<AddressInfo> result;
	public List<AddressInfo> getResult() {
		return result;
	}
	public void setResult(List<AddressInfo> result) {
		this.result = result;
	}

	public static class AddressInfo implements Serializable{
		private String id;
		private String names;
		private String tel;
		private String address;
		private String postCode;
		private int orders;
		/**
		 * Despite the Id suffix, these three fields hold whole Area objects, each with both an id
		 * and a name.
		 */
		private Area provinceId;
		private Area cityId;
		private Area areaId;
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getNames() {
			return names;
		}
		public void setNames(String names) {
			this.names = names;
		}
		public String getTel() {
			return tel;
		}
		public void setTel(String tel) {
			this.tel = tel;
		}
		public String getAddress() {
			return address;
		}
		public void setAddress(String address) {
			this.address = address;
		}
		public String getPostCode() {
			return postCode;
		}
		public void setPostCode(String postCode) {
			this.postCode = postCode;
		}
		public int getOrders() {
			return orders;
		}
		public void setOrders(int orders) {
			this.orders = orders;
		}
		public Area getProvinceId() {
			return provinceId;
		}
		public void setProvinceId(Area provinceId) {
			this.provinceId = provinceId;
		}
		public Area getCityId() {
			return cityId;
		}
		public void setCityId(Area cityId) {
			this.cityId = cityId;
		}
		public Area getAreaId() {
			return areaId;
		}
		public void setAreaId(Area areaId) {
			this.areaId = areaId;
		}
	}

	/**
	 * Must be Serializable because AddressInfo holds Area fields; Java serialization of an
	 * AddressInfo fails on any field type that is not serializable.
	 */
	public static class Area implements Serializable{
		private String id;
		private String name;
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
	}
}
