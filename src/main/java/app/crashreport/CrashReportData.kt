/*
 * Holds crash report fields in one JSONObject, built empty or parsed from JSON text. Every put
 * method is synchronized on the instance, and a JSONException from put is caught instead of
 * thrown, mostly with a warning. The ReportField variants use the field's toString() as the key.
 */
package app.crashreport

import org.acra.ACRA
import org.acra.ReportField
import org.json.JSONException
import org.json.JSONObject

class CrashReportData{
	constructor(){
		this.content = JSONObject()
	}

	/**
	 * Malformed text throws JSONException to the caller.
	 */
	@Throws(JSONException::class)
	constructor(json: String){
		this.content = JSONObject(json)
	}

	val content: JSONObject

	/**
	 * putInt and putLong take the value before the key, unlike the other put methods.
	 */
	@Synchronized fun putInt(value: Int, key: String){
		try{
			this.content.put(key, value)
		}catch(e0: JSONException){
			ACRA.log.w(ACRA.LOG_TAG, "Failed to put value into CrashReportData: " + value)
		}
	}

	@Synchronized fun putLong(value: Long, key: String){
		try{
			this.content.put(key, value)
		}catch(e0: JSONException){
			ACRA.log.w(ACRA.LOG_TAG, "Failed to put value into CrashReportData: " + value)
		}
	}

	@Synchronized fun putString(key: String, value: String?){
		// A null value is stored as the string "N/A", so the key still appears in the report.
		if(value == null){
			try{
				this.content.put(key, "N/A")
			}catch(e1: JSONException){}
			return
		}
		try{
			this.content.put(key, value)
		}catch(e0: JSONException){
			ACRA.log.w(ACRA.LOG_TAG, "Failed to put value into CrashReportData: " + value)
		}
	}

	@Synchronized fun putJson(key: String, value: JSONObject?){
		if(value == null){
			try{
				this.content.put(key, "N/A")
			}catch(e1: JSONException){}
			return
		}
		try{
			this.content.put(key, value)
		}catch(e0: JSONException){
			ACRA.log.w(ACRA.LOG_TAG, "Failed to put value into CrashReportData: " + value)
		}
	}

	@Synchronized fun putBoolean(key: String, value: Boolean){
		try{
			this.content.put(key, value)
		}catch(e0: JSONException){
			ACRA.log.w(ACRA.LOG_TAG, "Failed to put value into CrashReportData: " + value)
		}
	}

	@Synchronized fun putLongByField(key: ReportField, value: Long){
		this.putLong(value, key.toString())
	}

	@Synchronized fun putStringByField(key: ReportField, value: String?){
		this.putString(key.toString(), value)
	}

	@Synchronized fun putJsonByField(key: ReportField, value: JSONObject?){
		this.putJson(key.toString(), value)
	}

	/**
	 * Values come from opt, so nested objects and arrays stay as org.json types in the map.
	 */
	fun toMap(): Map<String, Any?>{
		val m0 = this.content.keys()
			.asSequence()
			.map { Pair(it, this.content.opt(it)) }
			.toMap()

		return m0
	}
}
