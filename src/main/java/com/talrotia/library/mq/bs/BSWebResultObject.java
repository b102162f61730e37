/*
 * Gson-mapped result holding err_code, is_success and remark. Its getters turn null fields into
 * empty strings and read is_success as a flag.
 */
package com.talrotia.library.mq.bs;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BSWebResultObject {
	@Expose
	@SerializedName("err_code")
	private String err_code;

	@Expose
	@SerializedName("is_success")
	private String isSuccess;

	@Expose
	@SerializedName("remark")
	private String remark;

	public String getErr_code() {
		return err_code == null ? "" : err_code;
	}

	public boolean getIsSuccess() {
		// "Y" or "y" gives true; null, "N" or any other value gives false.
		return "Y".equalsIgnoreCase(isSuccess) ? true : false;
	}

	public String getRemark() {		
		return remark == null ? "" : remark;
	}
}
