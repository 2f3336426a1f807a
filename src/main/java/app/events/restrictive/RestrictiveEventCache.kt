/*
 * Holds restrictive event rules parsed from the Facebook app settings' restrictiveDataSetting JSON
 * and answers lookups by event name and parameter name. loadData must run first; it clears and
 * rebuilds both the rule list and the processEvents set. getUseKeyRestrictValue scans a copy of
 * that list.
 */
package app.events.restrictive

import com.facebook.internal.Utility
import com.facebook.FacebookSdk
import app.crash.CrashReporter
import com.facebook.internal.FetchedAppSettingsManager
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArraySet

/**
 * 限制事件缓存
 *
 * 缓存从应用设置中读取的限制事件规则，
 * 并按事件名和参数名查询对应的限制值。
 */
object RestrictiveEventCache {

    // 功能开关（默认 false）
    @JvmField
    var isEnable: Boolean = false

    // 限制事件规则列表
    @JvmField
    val resTriEventEntityList: MutableList<RestrictiveEvent> = ArrayList()

    // 带有 process_event_name 字段的事件名集合
    @JvmField
    val processEvents: MutableSet<String> = CopyOnWriteArraySet()

    /**
     * 查询单个事件参数的限制值
     *
     * @param eventName 事件名
     * @param paramName 参数名
     * @return 若该参数有限制规则，返回对应的值；否则返回 null
     */
    fun getUseKeyRestrictValue(eventName: String?, paramName: String?): String? {
        if (CrashReporter.isTracked(this)) return null
        return try {
            // Scans a copy, so loadData rebuilding the list does not change this loop midway. For
            // {"e1":{"restrictive_param":{"p1":"v1"}}}, ("e1","p1") gives "v1" and ("e1","p2")
            // gives null.
            for (event in ArrayList(resTriEventEntityList)) {
                if (event != null && eventName == event.eventName) {
                    for (f in event.resTriParamMap.keys) {
                        if (paramName == f) {
                            return event.resTriParamMap[f]
                        }
                    }
                }
            }
            null
        } catch (e: Exception) {
            null
        } catch (e: Throwable) {
            CrashReporter.report(e, this)
            null
        }
    }

    /**
     * 从应用设置中加载限制事件规则
     */
    fun loadData() {
        if (CrashReporter.isTracked(this)) return
        try {
            val shelf = FetchedAppSettingsManager.queryAppSettings(FacebookSdk.getApplicationId(), false)
            // Returns before clearing, so rules from an earlier load stay in place when the
            // settings are missing or empty.
            if (shelf == null || shelf.restrictiveDataSetting.isNullOrEmpty()) return
            val restrictiveEvents = JSONObject(shelf.restrictiveDataSetting)
            // Clearing comes after the JSON parses, so a malformed string throws first and leaves
            // the old rules intact.
            this.resTriEventEntityList.clear()
            this.processEvents.clear()
            val fromJson = ArrayList<String>()
            val keys = restrictiveEvents.keys()
            while (keys.hasNext()) {
                fromJson.add(keys.next())
            }
            for (event in fromJson) {
                // A value that is not a JSON object throws here, and the outer catch ends the load
                // with only the entries added so far.
                val searchBaseInfoObj = restrictiveEvents.getJSONObject(event)
                if (searchBaseInfoObj != null) {
                    val restrictiveParamJSON = searchBaseInfoObj.optJSONObject("restrictive_param")
                    val res = RestrictiveEvent(event, HashMap<String, String>())
                    // Events without restrictive_param are left out of the list but can still
                    // enter processEvents.
                    if (restrictiveParamJSON != null) {
                        res.resTriParamMap = Utility.convertJSONObjectToStringMap(restrictiveParamJSON)
                        this.resTriEventEntityList.add(res)
                    }
                    // Only the key's presence counts; its value is never read.
                    if (searchBaseInfoObj.has("process_event_name")) {
                        this.processEvents.add(res.eventName)
                    }
                }
            }
        } catch (e: Exception) {
        } catch (e: Throwable) {
            CrashReporter.report(e, this)
        }
    }

    /**
     * 单条限制事件规则模型
     */
    class RestrictiveEvent(
        var eventName: String,
        var resTriParamMap: Map<String, String>
    )
}
