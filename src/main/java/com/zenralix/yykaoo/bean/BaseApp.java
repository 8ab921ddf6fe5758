/*
 * Serializable base for the beans, holding an optional list of name-value spare parameters and
 * flattening it into a map on request.
 */
package com.zenralix.yykaoo.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基础Bean，带备用字段
 */
public class BaseApp implements Serializable{
	private static final long serialVersionUID = 3416892111410011963L;
	
	private List<SpareParam> spareParams;//备用字段

	public List<SpareParam> getSpareParams() {
		return spareParams;
	}

	public void setSpareParams(List<SpareParam> spareParams) {
		this.spareParams = spareParams;
	}

	/**
	 * 备用字段转为 名称-值 的Map
	 */
	public Map<String,String> getMap(){
        Map<String,String> map = new HashMap<String, String>();

        // A null or empty list yields an empty, non-null map.
        if (null==getSpareParams()||0>= getSpareParams().size()){
            return map;
        }
		// Repeated names keep the last value.
		for(SpareParam spareParam : getSpareParams()) {
			map.put(spareParam.getName(),spareParam.getValue());
		}
		return map;
	}
}
