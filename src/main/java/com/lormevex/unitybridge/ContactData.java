/*
 * Packs one contact into a JSON object built once in the constructor, with the names under fName
 * and lName and the data values in an array named phones when isPhone is true, or emails
 * otherwise.
 */
package com.lormevex.unitybridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactData  {

	public JSONObject getJsonObj() {
		return _jsonObj;
	}

	private String _fName;
	private String _lName;
	private String[] _data;
	private boolean _isPhone;
	private JSONObject _jsonObj;

	public ContactData(String fName, String lName, String[] data, boolean isPhone){
		_fName = fName;
		_lName = lName;
		_data = data;
		_isPhone = isPhone;

		try {
			_jsonObj = new JSONObject();
			_jsonObj.put("fName", _fName);
			_jsonObj.put("lName", _lName);

			JSONArray jsonArr = new JSONArray();
			for(int i = 0; i < _data.length; i++){
				jsonArr.put(_data[i]);
			}

			String arrName = _isPhone ? "phones" : "emails";

			_jsonObj.put(arrName, jsonArr);

		} catch (JSONException ex) {
			ex.printStackTrace();
		}

	}

}
